/*
 * Robolectric tests that start the older screens directly and drive their controls as a user
 * would, then check which screen comes next, what toast or dialog appears, or what state was
 * saved. The helpers pair up: tap clears the app's queue of started activities before clicking, so
 * nextStarted reads only what that click started. routeFromSplash runs the splash screen for its
 * full delay and drains every intent it started. The fields and helpers app, server, login,
 * grantLockPermissions and stopLocks come from AppTestBase and are shared by all tests. endLocks
 * runs after each test.
 */
package com.soldabex.safe;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.api.guide.model.PermissionType;
import com.soldabex.safe.module.commonpage.CommonLoadUrlActivity;
import com.soldabex.safe.module.commonpage.ui.AboutUsActivity;
import com.soldabex.safe.module.commonpage.ui.FeedbackActivity;
import com.soldabex.safe.module.guard.notification.NotificationListener;
import com.soldabex.safe.module.home.activity.HomeActivity;
import com.soldabex.safe.module.home.activity.MineActivity;
import com.soldabex.safe.module.home.activity.SplashActivity;
import com.soldabex.safe.module.theme.ui.ThemeMainActivity;
import com.soldabex.safe.module.user.activity.LoginActivity;
import com.soldabex.safe.module.user.ui.UserLoginActivity;
import com.soldabex.safe.module.whitelist.activity.AppWhitelistActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppPaths;
import unnamed.AppVersion;
import unnamed.AppWhitelistApiProvider;
import unnamed.LockRecord;
import unnamed.LockTaskApiProvider;
import unnamed.PermissionStateHelper;
import unnamed.ThemeApiProvider;
import unnamed.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of the older version, started directly as Android would start them, with their controls
 * used as a user would: splash routing, home (lock of the chosen minutes, settings sheet, menu, back twice),
 * the older "mine" rows, the older login buttons, the whitelist picker, the lock word page and the
 * older permission guide.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends AppTestBase {
    /**
     * The order matters: olderLoginButtons passes this array as the request result, with grant
     * codes matched by position, so {0, -1, -1} grants phone state and refuses both storage
     * permissions.
     */
    private static final String[] PHONE_AND_STORAGE = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Stops any lock a test started, such as the 25-minute lock in the home test, so it does not
     * carry into the next test.
     */
    @After
    public void endLocks() {
        stopLocks();
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs any work those callbacks posted before the test asserts on the screen.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A tap; the screens it starts are the next ones started. */
    private void tap(View v) {
        // Without this, a screen started earlier, for example by open or a previous tap, would be
        // returned by nextStarted as if this click had started it.
        shadowOf(app).clearNextStartedActivities();
        click(v);
    }

    /**
     * Each call takes one intent off the queue. It returns null when nothing was started or when
     * the intent names no component, as with an action-only intent.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** The screens the splash screen starts within its 2 s. */
    private List<String> routeFromSplash() {
        // Clears the queue so only the intents started by this splash run are collected.
        shadowOf(app).clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the looper clock by the splash delay so its delayed routing runs and the splash
        // finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        List<String> started = new ArrayList<>();
        // Each getNextStartedActivity call removes one intent, so the loop ends at null once every
        // started screen has been collected, in start order.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Implicit intents have no component, so they are recorded by their action instead.
            started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void splashRoutesAndHomeStartsLockOpensSettingsAndMenuAndExitsOnBackTwice() throws Exception {
        // Logged out, the splash must route to the older login screen. After login it must route
        // to home instead.
        UserApi.get().logout();
        assertTrue(routeFromSplash().contains(LoginActivity.class.getName()));
        login("13800000066");
        assertTrue(routeFromSplash().contains(HomeActivity.class.getName()));

        grantLockPermissions();
        shadowOf(app).grantPermissions(PHONE_AND_STORAGE);
        HomeActivity home = open(HomeActivity.class);
        SeekBar minutes = home.findViewById(R.id.home_duration_sb);
        // Progress 25 must give a lock of 25 minutes, so end minus start must be exactly 1,500,000
        // ms.
        minutes.setProgress(25);
        tap(home.findViewById(R.id.bt_start));
        LockRecord lock = LockTaskApiProvider.get().getCurrentModel();
        assertEquals(TimeUnit.MINUTES.toMillis(25), lock.end - lock.start);
        // with the lock running, the splash screen continues it instead of opening a screen
        List<String> started = routeFromSplash();
        assertFalse(started.contains(HomeActivity.class.getName()));
        assertFalse(started.contains(LoginActivity.class.getName()));
        // inDiscipline confirms that the lock is still the active state after the splash ran, not
        // just that no screen opened.
        assertTrue(LockTaskApiProvider.get().inDiscipline());

        // the settings sheet opens the lock settings
        tap(home.findViewById(R.id.home_setting_detail_ll));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Choosing the lock entry must dismiss the sheet as well as start the theme screen.
        sheet.findViewById(R.id.home_setting_lock_tv).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(ThemeMainActivity.class.getName(), nextStarted());

        // the menu opens the older "mine" screen
        assertTrue(shadowOf(home).clickMenuItem(R.id.selfdiscipline_mine));
        assertEquals(MineActivity.class.getName(), nextStarted());

        // back: a tip, then after 2 s a tip again; twice within 2 s closes
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(home.getString(R.string.back_exit), ShadowToast.getTextOfLatestToast());
        // Moves both the looper clock and real time past the 2 s window, so the first press counts
        // as expired whichever clock the screen compares against.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        // Resetting makes the next assertion depend on a fresh toast rather than the one from the
        // first press.
        ShadowToast.reset();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(home.getString(R.string.back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // This press comes right after the previous one, inside the window, so the screen must
        // finish.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void mineRowsOpenTheirScreensUpdateAndLogOut() throws Exception {
        login("13800000066");
        MineActivity mine = open(MineActivity.class);
        tap(mine.findViewById(R.id.layout_about_us));
        assertEquals(AboutUsActivity.class.getName(), nextStarted());
        tap(mine.findViewById(R.id.layout_feed_back));
        assertEquals(FeedbackActivity.class.getName(), nextStarted());
        tap(mine.findViewById(R.id.layout_permission_setting));
        assertEquals(com.soldabex.safe.module.guide.presenter.PermissionGuideActivity.class.getName(), nextStarted());
        tap(mine.findViewById(R.id.layout_use_helper));
        // The intent is peeked first because nextStarted consumes it; the peeked reference keeps
        // the extras available for the checks below.
        Intent help = shadowOf(app).peekNextStartedActivity();
        assertEquals(CommonLoadUrlActivity.class.getName(), nextStarted());
        assertEquals(AppPaths.getHelpUrl(), help.getStringExtra("load_url"));
        assertEquals("使用帮助", help.getStringExtra("title"));

        // The fake server reports the installed version code, so the update row must answer with
        // the same-version toast rather than an update.
        server.setAppVersion(AppVersion.getAppVersionCode(), "1.0", null, false, null, null);
        tap(mine.findViewById(R.id.layout_soft_update));
        // The version check finishes asynchronously, so the toast is polled for instead of
        // asserted right after the tap.
        waitFor("same version toast", () -> mine.getString(R.string.update_the_same_version_toast)
                .equals(ShadowToast.getTextOfLatestToast()));

        tap(mine.findViewById(R.id.layout_logout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The btn_p button confirms the dialog. Logout and the move to the user login screen then
        // happen asynchronously, so both are polled.
        confirm.findViewById(R.id.btn_p).performClick();
        waitFor("logout", () -> !UserApi.get().isLogin());
        waitFor("login screen", () -> UserLoginActivity.class.getName().equals(nextStarted()));
    }

    @Test
    public void olderLoginButtons() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // the permissions are asked first; refused: a toast
        tap(login.findViewById(R.id.login_weixin));
        // Delivers the result directly with request code 0x1000 (4096) and grant codes 0 (granted)
        // and -1 (denied). A partial grant must still produce the refusal toast.
        login.onRequestPermissionsResult(0x1000, PHONE_AND_STORAGE, new int[]{0, -1, -1});
        assertEquals("您拒绝了权限申请！", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(PHONE_AND_STORAGE);
        tap(login.findViewById(R.id.login_weixin));
        // With all permissions granted, the WeChat button gets past the permission step and must
        // report the missing client. It must leave no dialog open.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the QQ button starts no login
        ShadowToast.reset();
        tap(login.findViewById(R.id.login_qq));
        // The shown-toast list is checked rather than the latest toast, because reset cleared it
        // and any toast from the QQ tap would appear there.
        assertEquals(0, shadowOf(app).getShownToasts().size());
        // a QQ login result comes back cancelled
        login.onActivityResult(11101, Activity.RESULT_CANCELED, null);
        assertEquals("QQ登录取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whitelistPickerListsLaunchableAppsAndTogglesOne() throws Exception {
        // Installs a fake package with a fixed label, so the picker has exactly one known app to
        // list and name.
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = "com.example.reader";
        appInfo.nonLocalizedLabel = "阅读器";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = appInfo.packageName;
        pkg.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ActivityInfo main = new ActivityInfo();
        main.packageName = appInfo.packageName;
        main.name = "com.example.reader.Main";
        main.applicationInfo = appInfo;
        // LauncherActivityInfo has no public constructor, so it is built by reflection from the
        // test context and an internal info object wrapping the main activity and the current
        // user.
        LauncherActivityInfo launchable = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        main, new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())));
        // Registers the launchable activity for the current user so a LauncherApps query from the
        // picker returns this app.
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(Process.myUserHandle(), launchable);

        AppWhitelistActivity picker = open(AppWhitelistActivity.class);
        RecyclerView list = picker.findViewById(R.id.rv_app_list);
        // The list loads asynchronously; one row means only the fake app was found as launchable.
        waitFor("app list", () -> list.getAdapter().getItemCount() == 1);
        // The loading dialog must be gone once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("阅读器", ((TextView) row.findViewById(R.id.white_app_name)).getText().toString());
        // Clicking the same row twice toggles the app: the first click adds it to the whitelist
        // and the second removes it.
        row.performClick();
        assertTrue(AppWhitelistApiProvider.get().existsApp("com.example.reader"));
        row.performClick();
        assertFalse(AppWhitelistApiProvider.get().existsApp("com.example.reader"));
    }

    @Test
    public void lockWordPagePreviewsAndSavesTheWord() throws Exception {
        // A word saved beforehand must be shown in the edit field when the page opens.
        ThemeApiProvider.get().saveScreenLockWord("好好学习");
        com.soldabex.safe.module.screenlock.ui.ScreenLockWordChoiceActivity page =
                open(com.soldabex.safe.module.screenlock.ui.ScreenLockWordChoiceActivity.class);
        EditText word = page.findViewById(R.id.screen_lock_word_ed);
        assertEquals("好好学习", word.getText().toString());
        // The surrounding spaces test that both the preview and the saved word are trimmed to
        // "专心做题".
        word.setText(" 专心做题 ");
        tap(page.findViewById(R.id.screen_lock_style_preview_tv));
        View preview = page.findViewById(R.id.descipline_content_layout);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("专心做题", ((TextView) page.findViewById(R.id.discipline_slogan)).getText().toString());
        // Tapping the preview hides it again, so it does not stay over the page.
        preview.performClick();
        assertEquals(View.GONE, preview.getVisibility());
        tap(page.findViewById(R.id.screen_lock_style_commit_btn));
        assertEquals("专心做题", ThemeApiProvider.get().getScreenLockWord());
        assertTrue(page.isFinishing());
    }

    @Test
    public void olderPermissionGuideListsPermissionsAndClosesWhenAllAreOpen() throws Exception {
        grantLockPermissions();
        // An empty listener setting means no notification listener is enabled, which is the one
        // permission this test leaves closed.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // MULTI_TASK is marked granted through the helper so that it does not block the guide from
        // finishing.
        PermissionStateHelper.setPermission(PermissionType.MULTI_TASK.getName(), true);
        com.soldabex.safe.module.guard.guide.presenter.PermissionGuideActivity guide =
                open(com.soldabex.safe.module.guard.guide.presenter.PermissionGuideActivity.class);
        RecyclerView list = guide.findViewById(R.id.rv_permission_list);
        // The guide must list five permission rows.
        assertEquals(5, list.getAdapter().getItemCount());
        // the notification listener is still closed: a reminder, the guide stays
        guide.findViewById(R.id.btn_guide_finish).performClick();
        // With the listener still closed, finishing must show a reminder dialog and keep the guide
        // open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(guide.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        // The setting holds flattened component names, so writing NotificationListener's name
        // marks it as enabled and the next finish click closes the guide.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        guide.findViewById(R.id.btn_guide_finish).performClick();
        assertTrue(guide.isFinishing());
    }
}

/*
 * Exercises the main screen as the launcher reaches it: launch() sets up SplashActivity, idles two
 * seconds, and builds NavigationMainActivity from the intent the splash started. Tests store data
 * through the app's APIs, DAOs, package shadows and the stub server. They then make the Home tab
 * reload with pause().resume() and use waitFor until background loads reach the views. Methods run
 * in name order, so the use-report test is the first in the JVM. RxJava errors that reach the
 * global handler are collected in unhandled and asserted empty in some tests; endLocks stops
 * locks, clears settings and resets RxJavaPlugins after every test.
 */
package com.soldabex.safe;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.soldabex.safe.api.locktask.model.QuickLockInfo;
import com.soldabex.safe.api.locktask.model.TomatoLockInfo;
import com.soldabex.safe.module.commonpage.ui.AboutUsActivity;
import com.soldabex.safe.module.commonpage.ui.FeedbackActivity;
import com.soldabex.safe.module.guard.GuardService;
import com.soldabex.safe.module.guide.presenter.PermissionGuideActivity;
import com.soldabex.safe.module.home.ui.HomeFragment;
import com.soldabex.safe.module.home.ui.HomeMyFragment;
import com.soldabex.safe.module.home.ui.NavigationMainActivity;
import com.soldabex.safe.module.home.ui.SplashActivity;
import com.soldabex.safe.module.locktask.ui.ConvenientLockEditActivity;
import com.soldabex.safe.module.locktask.ui.ConvenientLockMainActivity;
import com.soldabex.safe.module.locktask.ui.ManualLockActivity;
import com.soldabex.safe.module.locktask.ui.TimeLockActivity;
import com.soldabex.safe.module.theme.ui.ThemeMainActivity;
import com.soldabex.safe.module.update.ui.UpdateActivity;
import com.soldabex.safe.module.user.ui.UserInfoActivity;
import com.soldabex.safe.utils.DateFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import unnamed.AppWhitelistApiProvider;
import unnamed.Event;
import unnamed.EventBus;
import unnamed.HomeViewModel;
import unnamed.LockRecord;
import unnamed.LockSettings;
import unnamed.LockTaskApiProvider;
import unnamed.LockTaskDao;
import unnamed.PermissionStateHelper;
import unnamed.ServiceFactory;
import unnamed.UpdateApi;
import unnamed.UserApi;
import unnamed.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and its Home and My tabs as a logged-in user reaches them from the launcher,
 * against the stub backend and data made here (lock records, quick locks, an allowed app).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTabsTest extends AppTestBase {
    /**
     * Path of the stub server's use-report endpoint, used to fail the first report and to count
     * reports.
     */
    private static final String USE = "/eversunshine-discipline/statistics/use";
    /**
     * Filled from RxJava's global error handler, which can run on worker threads while the test
     * thread reads it, hence the copy-on-write list.
     */
    private final List<Throwable> unhandled = new CopyOnWriteArrayList<>();

    /** The lock permissions granted. */
    @Before
    public void setUp() {
        grantLockPermissions();
        // Collects errors instead of leaving them to RxJava's default handling, so a test can
        // assert that none occurred.
        RxJavaPlugins.setErrorHandler(unhandled::add);
    }

    @After
    public void endLocks() {
        stopLocks();
        LockSettings.clearSettings();
        // Removes the error handler and any scheduler handler a test installed, so the next test
        // gets RxJava's defaults.
        RxJavaPlugins.reset();
    }

    /** Runs first (by name): the app reports use at most once a day per process, this class's JVM. */
    @Test
    public void appStartChecksUpdateStartsGuardAndReportsUseOncePerDay() throws Exception {
        // The user id identifies this user's reports among all those the stub server received.
        long me = login("13800000041").getId();
        File apk = new File(app.getCacheDir(), "new.apk");
        // A 4096-byte file that the stub server offers as the new version's package.
        Files.write(apk.toPath(), new byte[4096]);
        // Version 99 is offered as newer, so the update check opens UpdateActivity, which is
        // awaited below.
        server.setAppVersion(99, "2.0", apk, false, "新版本", "修复问题");
        // The automatic update check runs at most hourly: the phone has been on for two hours.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        // The first start is offline for the use report.
        server.failNextHttp(USE, 503);
        ActivityController<NavigationMainActivity> main = launch();

        boolean guard = false;
        // Drains every started service and sets the flag if any one of them is GuardService,
        // whatever the start order.
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            guard |= GuardService.class.getName().equals(s.getComponent().getClassName());
        }
        assertTrue(guard);
        waitForStarted(UpdateActivity.class);
        // The wait and the idle let the failed (503) report's result be handled; the server has
        // recorded nothing for this user.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, useDays(me));

        // Back to the main screen: the failed report is sent again.
        main.pause().resume();
        waitFor("use report", () -> useDays(me) == 1);
        Thread.sleep(300); // the app notes the report when the answer is read
        // Later the same day no report goes out: one now would count as the server's next day.
        server.advanceClock(TimeUnit.DAYS.toMillis(1));
        // With the server a day ahead, any report sent now would count as a second day, so the
        // count staying at 1 proves none went out. The clock is set back afterwards.
        main.pause().resume();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        server.advanceClock(-TimeUnit.DAYS.toMillis(1));
        assertEquals(1, useDays(me));
        assertTrue(unhandled.toString(), unhandled.isEmpty());
    }

    @Test
    public void homeTabShowsLiveValuesOnResume() throws Exception {
        login("13800000042");
        ActivityController<NavigationMainActivity> controller = launch();
        NavigationMainActivity main = controller.get();
        // Nothing made yet: no lock today, no timed lock, no allowed app, no quick lock.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("0", text(main, R.id.home_today_lock_times_tv));
        assertEquals(main.getString(R.string.home_regular_lock_none), text(main, R.id.home_regular_lock_tips_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_white_app_empty_tv).getVisibility());

        // Two locks ended today (25 and 45 minutes), a timed lock in two hours, a daily limit of
        // two hours, one allowed launcher app beside one not allowed.
        long now = System.currentTimeMillis();
        // Both locks end within the last two seconds. Their 25 + 45 = 70 minutes show as 1 h 10
        // min below.
        finishedLock(now - 1000, 25);
        finishedLock(now - 2000, 45);
        LockRecord timed = new LockRecord();
        timed.name = "auto_lock";
        timed.uuid = UUID.randomUUID() + "#today";
        // The timed lock starts in two hours; Home shows its start as HH:mm in the next-lock tip.
        timed.start = now + TimeUnit.HOURS.toMillis(2);
        timed.end = timed.start + TimeUnit.HOURS.toMillis(1);
        LockTaskDao.getInstance().replace(timed);
        LockTaskApiProvider.get().getDurationLock().saveDurationSetting(TimeUnit.HOURS.toMillis(2), false, true);
        installLauncherApp("com.example.reader", "阅读");
        installLauncherApp("com.example.game", "游戏");
        // Only one of the two installed launcher apps is allowed, so exactly one row must appear.
        AppWhitelistApiProvider.get().addApp("com.example.reader");

        controller.pause().resume();
        waitFor("today's locks", () -> "2".equals(text(main, R.id.home_today_lock_times_tv)));
        assertEquals("1小时10分钟", text(main, R.id.home_today_lock_duration_tv));
        assertEquals(main.getString(R.string.home_regular_lock_next, DateFormatUtil.format("HH:mm", timed.start)),
                text(main, R.id.home_regular_lock_tips_tv));
        assertTrue(text(main, R.id.home_duration_lock_state_tv).endsWith("/ 2小时"));
        LinearLayout apps = main.findViewById(R.id.home_white_app_ll);
        waitFor("allowed apps", () -> apps.getChildCount() == 1);
        assertEquals("阅读", ((TextView) apps.getChildAt(0).findViewById(R.id.home_white_app_name)).getText().toString());
        android.graphics.drawable.Drawable icon = ((ImageView) apps.getChildAt(0).findViewById(R.id.home_white_app_icon)).getDrawable();
        // assertSame shows the row's bitmap is the very object in the app's icon cache for the
        // package, not a copy.
        assertSame(unnamed.AppInfoCache.getAppIcon("com.example.reader"), ((android.graphics.drawable.BitmapDrawable) icon).getBitmap());
        assertEquals(View.GONE, main.findViewById(R.id.home_white_app_empty_tv).getVisibility());
    }

    @Test
    public void homeQuickLockTilesStartEditDeleteAndTheTomatoCountsDownAndStops() throws Exception {
        login("13800000045");
        ActivityController<NavigationMainActivity> controller = launch();
        NavigationMainActivity main = controller.get();
        RecyclerView tiles = main.findViewById(R.id.home_fast_lock_rv);
        // Quick locks saved elsewhere show once their screens post the refresh event.
        TomatoLockInfo rounds = new TomatoLockInfo();
        rounds.setId(UUID.randomUUID().toString());
        // A 2-second round ends during the test. The 1-minute rest then makes the countdown to
        // round 2 start near 60 s, which is why it is checked against 50.
        rounds.setDuration(2000);
        rounds.setRestDuration(TimeUnit.MINUTES.toMillis(1));
        rounds.setRepeatTimes(3);
        rounds.setTitle("读书");
        QuickLockInfo tomato = new QuickLockInfo("番茄锁");
        tomato.setTomatoLockInfo(rounds);
        QuickLockInfo work = new QuickLockInfo("工作", TimeUnit.MINUTES.toMillis(30));
        LockTaskApiProvider.get().saveQuickDisciplineList(Arrays.asList(work, tomato));
        EventBus.getInstance().post(new Event("refreshconvenientlock_msg"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // after the recent manual lock's tile
        assertEquals(3, tiles.getAdapter().getItemCount());

        // Tap the tomato tile and confirm: the rounds are made and the first one locks.
        click(tile(tiles, 2));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_p));
        assertEquals("tomato_lock", LockTaskApiProvider.get().getCurrentModel().name);
        // Long-press the work tile: edit opens its editor; delete drops it from the stored list.
        assertTrue(tile(tiles, 1).performLongClick());
        // In the long-press dialog the positive button opens the editor; further down, the
        // negative button deletes.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_p));
        // (The first 2-second round may have ended meanwhile and brought the main screen back.)
        Intent edit = waitForStarted(ConvenientLockEditActivity.class);
        // The editor receives the very work entry that was stored.
        assertEquals(work, edit.getSerializableExtra("convenient_lock_bean"));
        assertTrue(tile(tiles, 1).performLongClick());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_n));
        List<QuickLockInfo> stored = LockTaskApiProvider.get().getAllQuickDiscipline();
        assertEquals(1, stored.size());
        assertEquals("番茄锁", stored.get(0).getTypename());
        assertEquals(2, tiles.getAdapter().getItemCount());

        // After the first 2-second round the user is back: the next round counts down each second.
        Thread.sleep(2100);
        controller.pause().resume();
        View tomatoLayout = main.findViewById(R.id.home_tomato_layout);
        waitFor("tomato countdown", () -> tomatoLayout.getVisibility() == View.VISIBLE
                && seconds(main) > 50);
        assertEquals(main.getString(R.string.home_tomato_count, 2), text(main, R.id.home_tomato_count_tv));
        assertEquals("读书", text(main, R.id.home_tomato_title_tv));
        // Reads the countdown, waits just over a second, then polls until it drops. This proves it
        // ticks rather than showing a fixed value.
        long first = seconds(main);
        Thread.sleep(1100);
        waitFor("one second less", () -> seconds(main) < first);
        // Stop ends the tomato lock: no round is left.
        click(main.findViewById(R.id.home_tomato_stop_btn));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, tomatoLayout.getVisibility());
        // Stopping from Home removes every later round, so no next tomato record remains.
        assertNull(LockTaskApiProvider.get().getNextTomatoLockModel());
        assertTrue(unhandled.toString(), unhandled.isEmpty());
    }

    @Test
    public void homeTabLeftWhileItLoadsIsNotTouchedAfterwards() throws Exception {
        login("13800000047");
        ActivityController<NavigationMainActivity> controller = launch();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.home_nav_host_fragment);
        HomeViewModel model = new ViewModelProvider(host.getChildFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName())).get(HomeViewModel.class);
        View tomatoLayout = controller.get().findViewById(R.id.home_tomato_layout);
        // A tomato round starts in a minute; the Home tab loads it again, and the user leaves
        // before the loads (held on the io scheduler) are done.
        LockRecord round = new LockRecord();
        round.name = "tomato_lock";
        round.uuid = UUID.randomUUID() + "#读书#3#1";
        round.start = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1);
        round.end = round.start + TimeUnit.MINUTES.toMillis(25);
        LockTaskDao.getInstance().replace(round);
        TestScheduler io = new TestScheduler();
        // Schedulers.io() goes through this handler each time it is read, so only the loads
        // subscribed during the lifecycle calls below are queued on the TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        controller.pause().resume().pause().stop().destroy();
        // Restores the real io scheduler before the queued actions run, so any new work they start
        // is not held.
        RxJavaPlugins.setIoSchedulerHandler(null);
        // Runs the held loads only now, after destroy, which is the case under test.
        io.triggerActions();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // No countdown starts and the left screen is not shown the round.
        assertEquals(-10000L, (long) model.getCountdownLiveData().getValue());
        assertEquals(View.GONE, tomatoLayout.getVisibility());
    }

    @Test
    public void homeQuickLocksStartWithTheRecentManualLock() throws Exception {
        // Before any manual lock, tile 0 shows a 10-minute default. After a 45-minute manual lock
        // from its screen, tile 0 becomes that lock, and tapping it starts a manual lock of the
        // same length.
        login("13800000046");
        // Before any manual lock the tile is the 10-minute default.
        ActivityController<NavigationMainActivity> controller = launch();
        RecyclerView tiles = controller.get().findViewById(R.id.home_fast_lock_rv);
        TextView time = tile(tiles, 0).findViewById(R.id.home_fast_lock_time_tv);
        assertEquals("00:10:00", time.getText().toString());
        // A manual lock from its screen (45 minutes), stopped; the main screen comes back.
        click(controller.get().findViewById(R.id.layout_manual_lock));
        // The manual screen is built from the intent Home started, so it gets whatever extras Home
        // passed.
        ManualLockActivity manual = Robolectric.buildActivity(ManualLockActivity.class,
                waitForStarted(ManualLockActivity.class)).setup().get();
        click(manual.findViewById(R.id.manual_lock_start_btn));
        // Stopping the lock brings the main screen back. The tiles are read from that new instance
        // because the earlier RecyclerView belongs to the old one.
        stopLocks();
        Intent next = waitForStarted(NavigationMainActivity.class);
        tiles = Robolectric.buildActivity(NavigationMainActivity.class, next).setup().get().findViewById(R.id.home_fast_lock_rv);
        ShadowLooper.idleMainLooper();
        View tile = tile(tiles, 0);
        assertEquals("手动锁", ((TextView) tile.findViewById(R.id.home_fast_lock_typename_tv)).getText().toString());
        // Its tap starts a manual lock of that length.
        click(tile);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_p));
        LockRecord record = LockTaskApiProvider.get().getCurrentModel();
        assertEquals("manual_lock", record.name);
        assertEquals(TimeUnit.MINUTES.toMillis(45), record.end - record.start);
    }

    @Test
    public void homeButtonsOpenTheirScreensAndMissingPermissionsAsk() throws Exception {
        login("13800000043");
        PermissionStateHelper.setPermission("AUTO_BOOT", false);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        NavigationMainActivity main = launch().get();

        Dialog guide = shownDialog(main.getString(R.string.permission_guide_message));
        Dialog notify = shownDialog(main.getString(R.string.home_notify_permission_message));
        click(guide.findViewById(R.id.btn_p));
        waitForStarted(PermissionGuideActivity.class);
        click(notify.findViewById(R.id.btn_p));
        waitForStarted(PermissionGuideActivity.class);

        // Pairs of the view to click and the activity it must start, checked one at a time in
        // order.
        Object[][] buttons = {
                {R.id.layout_manual_lock, ManualLockActivity.class},
                {R.id.layout_regular_lock, TimeLockActivity.class},
                {R.id.home_add_fast_lock_iv, ConvenientLockMainActivity.class},
                {R.id.home_main_enable_app_more_iv, ThemeMainActivity.class},
                {R.id.iv_user_avatar, UserInfoActivity.class},
        };
        for (Object[] button : buttons) {
            click(main.findViewById((Integer) button[0]));
            Intent opened = waitForStarted((Class<?>) button[1]);
            if (button[1] == ThemeMainActivity.class) {
                // Only the theme screen is checked for this extra, which Home sets to true.
                assertTrue(opened.getBooleanExtra("com.soldabex.disciplinelock_screen_theme_enable_app", false));
            }
        }

        // The profile changed elsewhere: the name follows on the event.
        UserInfo user = UserApi.get().getUserInfo();
        user.setNickName("改过的名字");
        UserApi.get().saveUser(user);
        EventBus.getInstance().post(new Event("user_info_state_change"));
        ShadowLooper.idleMainLooper();
        assertEquals("改过的名字", text(main, R.id.home_user_name_tv));
    }

    @Test
    public void myTabShowsTheUserAndOpensEachRow() throws Exception {
        UserInfo user = login("13800000044");
        user.setNickName("小红");
        // The avatar is a picture stored on the server.
        byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        okhttp3.MultipartBody.Part part = okhttp3.MultipartBody.Part.createFormData("file", "me.png",
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), png));
        user.setPortrait(String.valueOf(ServiceFactory.createService(unnamed.FileUploadApi.class)
                .uploadFile("SUN_DEAMON_DESKTOP", part).blockingFirst().getBody().getId()));
        UserApi.get().saveUser(user);
        // The server reports the app's own version code, so the update row ends in the
        // same-version toast.
        server.setAppVersion(unnamed.AppVersion.getAppVersionCode(), "1.0", null, false, null, null);
        NavigationMainActivity main = launch().get();
        ((BottomNavigationView) main.findViewById(R.id.home_bottom_tab_bar)).setSelectedItemId(R.id.home_tab_my);
        ShadowLooper.idleMainLooper();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.home_nav_host_fragment);
        Fragment my = host.getChildFragmentManager().findFragmentByTag(HomeMyFragment.class.getName());
        View root = my.getView();
        assertEquals("小红", ((TextView) root.findViewById(R.id.home_my_name_tv)).getText().toString());
        ImageView avatar = root.findViewById(R.id.iv_user_avatar);
        // Waits until the avatar is no longer the default drawable, which means the uploaded
        // picture was fetched and set.
        waitFor("avatar", () -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.common_default_avatar);

        Object[][] rows = {
                {R.id.iv_user_avatar, UserInfoActivity.class},
                {R.id.layout_permission_setting, PermissionGuideActivity.class},
                {R.id.layout_feed_back, FeedbackActivity.class},
                {R.id.layout_about_us, AboutUsActivity.class},
                {R.id.layout_lock_setting, ThemeMainActivity.class},
        };
        for (Object[] row : rows) {
            click(root.findViewById((Integer) row[0]));
            waitForStarted((Class<?>) row[1]);
        }
        click(root.findViewById(R.id.layout_discipline_pointer));
        assertEquals("market://details?id=com.soldabex.discipline", waitForStarted().getDataString());
        click(root.findViewById(R.id.layout_share_friend));
        // The share row starts a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT, with a
        // text built from the download URL.
        Intent send = waitForStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(String.format(main.getString(R.string.home_my_share_friend_describe), UpdateApi.get().getDownloadUrl()),
                send.getStringExtra(Intent.EXTRA_TEXT));
        click(root.findViewById(R.id.layout_join_qq));
        // The join row asks first; only the positive button opens the URL from resources.
        Dialog qq = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.home_my_join_qq_message), ((TextView) qq.findViewById(R.id.common_dialog_message)).getText().toString());
        click(qq.findViewById(R.id.btn_p));
        assertEquals(main.getString(R.string.home_my_join_qq_url), waitForStarted().getDataString());
        click(root.findViewById(R.id.layout_soft_update));
        waitFor("same version", () -> main.getString(R.string.update_the_same_version_toast)
                .equals(ShadowToast.getTextOfLatestToast()));

        user.setNickName("小红红");
        UserApi.get().saveUser(user);
        EventBus.getInstance().post(new Event("user_info_state_change"));
        ShadowLooper.idleMainLooper();
        assertEquals("小红红", ((TextView) root.findViewById(R.id.home_my_name_tv)).getText().toString());
    }

    /** From the launcher: the splash routes the logged-in user to the main screen after 2 s. */
    private ActivityController<NavigationMainActivity> launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationMainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NavigationMainActivity> main = Robolectric.buildActivity(NavigationMainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private Intent waitForStarted() throws InterruptedException {
        // Peeks first so the intent is only taken once one has been started.
        waitFor("a started screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static long seconds(android.app.Activity a) {
        // Converts the HH:MM:SS countdown to seconds; for example "00:00:58" gives 58. Text with
        // fewer than three parts, such as an empty field, gives -1 and never passes the > 50
        // check.
        String[] hms = text(a, R.id.home_tomato_countdown_tv).split(":");
        return hms.length < 3 ? -1 : Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
    }

    private static View tile(RecyclerView tiles, int position) {
        // The 50 ms idle lets the adapter lay out. findViewHolderForAdapterPosition returns null
        // for a position that is not laid out, and this method would then throw.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.home_fast_lock_item_layout);
    }

    private static Dialog shownDialog(String message) {
        // Searches every dialog shown so far for one still showing with exactly this message. It
        // throws AssertionError when none matches, so callers get the dialog without a null check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(R.id.common_dialog_message);
            if (d.isShowing() && m != null && message.equals(m.getText().toString())) {
                return d;
            }
        }
        throw new AssertionError("no dialog says " + message);
    }

    private static long useDays(long userId) {
        // One report per day from this user, so the count is the number of days reported.
        return server.useReports().stream().filter(r -> r.userId == userId).count();
    }

    private static void finishedLock(long actualEnd, int minutes) {
        // A manual lock of the given length that ended at actualEnd, stored as executed and
        // finished with its duration, so it counts as one of today's completed locks.
        LockRecord r = new LockRecord();
        r.name = "manual_lock";
        r.uuid = UUID.randomUUID().toString();
        r.start = actualEnd - TimeUnit.MINUTES.toMillis(minutes);
        r.end = actualEnd;
        r.actualEndTime = actualEnd;
        r.duration = actualEnd - r.start;
        r.isExecute = true;
        r.isFinished = true;
        LockTaskDao.getInstance().replace(r);
    }

    /** An installed package with one launcher activity, as LauncherApps lists it. */
    private void installLauncherApp(String pkg, String label) throws Exception {
        // Installs the package through the package manager shadow. It then builds a
        // LauncherActivityInfo through reflection on its internal constructor and adds it to the
        // LauncherApps shadow for the current user, so the app's launcher query lists it.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".MainActivity";
        activity.applicationInfo = ai;
        Class<?> states = Class.forName("android.content.pm.IncrementalStatesInfo");
        Class<?> internal = Class.forName("android.content.pm.LauncherActivityInfoInternal");
        Object info = ReflectionHelpers.callConstructor(internal,
                ClassParameter.from(ActivityInfo.class, activity),
                ClassParameter.from(states, ReflectionHelpers.callConstructor(states,
                        ClassParameter.from(boolean.class, false), ClassParameter.from(float.class, 1f),
                        ClassParameter.from(long.class, 0L))),
                ClassParameter.from(UserHandle.class, Process.myUserHandle()));
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(internal, info));
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                .addActivity(Process.myUserHandle(), launcherInfo);
    }
}

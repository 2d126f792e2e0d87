package com.soldabex.safe;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppWhitelistApiProvider;
import unnamed.LockManualStopInfo;
import unnamed.LockScreenApi;
import unnamed.LockRecord;
import unnamed.LockTaskApiProvider;
import unnamed.Preferences;
import unnamed.StatsApiHolder;
import unnamed.ThemeApiProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock overlay job: with the lock permissions granted and a user logged in, a manual lock shows
 * the full-screen overlay (slogan, time left, pages, password popup), and the foreground tracking
 * locks over an app that is not allowed and lets a whitelisted one through, writing the time spent
 * in each app to the usage table.
 */
@RunWith(RobolectricTestRunner.class)
public class LockOverlayTest extends AppTestBase {

    @Before
    public void grantPermissionsAndLogIn() throws Exception {
        grantLockPermissions();
        login("13800000063");
        idle(0);
    }

    /** The app keeps its state between tests (one process): locks still running are ended. */
    @After
    public void endLocks() {
        stopLocks();
        LockScreenApi.get().unlock();
        idle(300);
    }

    @Test
    public void manualLockShowsOverlayWithWorkingControls() throws Exception {
        ThemeApiProvider.get().saveScreenLockWord("专心学习");
        LockTaskApiProvider.get().startManualLock(TimeUnit.MINUTES.toMillis(30));
        idle(200);

        assertTrue(LockTaskApiProvider.get().inDiscipline());
        View overlay = overlay();
        assertNotNull("no overlay window", overlay);
        assertEquals("专心学习", ((TextView) overlay.findViewById(R.id.discipline_slogan)).getText().toString());

        // the time left ticks each second
        waitReal(1500);
        String left = ((TextView) overlay.findViewById(R.id.discipline_lefttime)).getText().toString();
        assertFalse("time left not shown", left.isEmpty());

        // second page (allowed apps) and back
        ViewPager pager = overlay.findViewById(R.id.screenlock_viepager);
        assertEquals(0, pager.getCurrentItem());
        overlay.findViewById(R.id.whiteapp_menu).performClick();
        assertEquals(1, pager.getCurrentItem());
        overlay.findViewById(R.id.appfree_back).performClick();
        assertEquals(0, pager.getCurrentItem());

        // five taps on the back area within a second open the password popup
        View back = overlay.findViewById(R.id.back_view);
        for (int i = 0; i < 5; i++) {
            back.performClick();
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.parent_secret_et)).setText("123456");
        content.findViewById(R.id.btn_p).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.inputresult_textview).getVisibility());

        // the password is a setting: with another one stored, 111111 is turned down
        Preferences.getInstance("theme_bg_setting").putString("force_exit_password", "246810");
        ((EditText) content.findViewById(R.id.parent_secret_et)).setText("111111");
        content.findViewById(R.id.btn_p).performClick();
        assertTrue(popup.isShowing());
        Preferences.getInstance("theme_bg_setting").remove("force_exit_password");

        // the default password ends the lock at once, as a forced exit
        LockRecord record = LockTaskApiProvider.get().getCurrentModel();
        ((EditText) content.findViewById(R.id.parent_secret_et)).setText("111111");
        content.findViewById(R.id.btn_p).performClick();
        idle(300);
        assertFalse(popup.isShowing());
        assertTrue(record.isForceExit);
        assertNull("overlay still shown", overlay());
        waitReal(300);
        assertFalse(LockTaskApiProvider.get().inDiscipline());
    }

    @Test
    public void appNotAllowedIsLockedOverAndAllowedAppIsNot() throws Exception {
        AppWhitelistApiProvider.get().addApp("com.example.reader");
        // both apps count for usage records (the tracker's cached launcher lookup)
        Preferences.getInstance("setting_stats").putBoolean("com.example.reader", true);
        Preferences.getInstance("setting_stats").putBoolean("com.example.game", true);
        long begin = System.currentTimeMillis();
        LockTaskApiProvider.get().startManualLock(TimeUnit.MINUTES.toMillis(30));
        idle(200);
        assertNotNull(overlay());

        // an allowed app comes to the front: the overlay goes
        foreground("com.example.reader", "com.example.reader.Main");
        assertNull("overlay over an allowed app", overlay());

        // an app that is not allowed: the overlay comes back and home is started
        shadowOf(app).clearNextStartedActivities();
        foreground("com.example.game", "com.example.game.Main");
        assertNotNull("no overlay over a blocked app", overlay());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // the time in the reader was written to the usage table when the game came to the front
        long readerTime = 0;
        for (Pair<String, Long> usage : StatsApiHolder.get().getUsageList(begin, System.currentTimeMillis())) {
            if ("com.example.reader".equals(usage.first)) {
                readerTime = usage.second;
            }
        }
        assertTrue("reader time " + readerTime, readerTime > 0);
    }

    @Test
    public void afterTheScreenGoesOffAndOnABlockedAppIsStillCovered() throws Exception {
        AppWhitelistApiProvider.get().addApp("com.example.reader");
        LockTaskApiProvider.get().startManualLock(TimeUnit.MINUTES.toMillis(30));
        idle(200);
        foreground("com.example.reader", "com.example.reader.Main");
        assertNull(overlay());

        // off and on with the allowed app in front, then a blocked app comes to the front
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitReal(500);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitReal(1500);
        foreground("com.example.game", "com.example.game.Main");
        assertNotNull("no overlay over a blocked app", overlay());
    }

    @Test
    public void tenMinuteModeStartsACountdownThatCanBeCancelled() throws Exception {
        ThemeApiProvider.get().saveManualStopModeInfo(LockManualStopInfo.getDefaultMode());
        LockTaskApiProvider.get().startManualLock(TimeUnit.MINUTES.toMillis(30));
        idle(200);
        View overlay = overlay();
        View lockIcon = overlay.findViewById(R.id.lock_imageview);
        waitReal(1200);
        assertEquals(View.VISIBLE, lockIcon.getVisibility());

        lockIcon.performClick();
        PopupWindow countdown = shadowOf(app).getLatestPopupWindow();
        assertTrue(countdown.isShowing());
        waitReal(1500);
        TextView seconds = countdown.getContentView().findViewById(R.id.countdown_time);
        long left = Long.parseLong(seconds.getText().toString());
        assertTrue("countdown " + left, left > 590 && left <= 600);

        countdown.getContentView().findViewById(R.id.countdown_cancel).performClick();
        assertFalse(countdown.isShowing());
        waitReal(300);
        assertTrue(LockTaskApiProvider.get().inDiscipline());
        assertNotNull(overlay());
    }

    @Test
    public void godModeHasNoWayToStop() throws Exception {
        ThemeApiProvider.get().saveManualStopModeInfo(new LockManualStopInfo("mode_god"));
        LockTaskApiProvider.get().startManualLock(TimeUnit.MINUTES.toMillis(30));
        idle(200);
        View lockIcon = overlay().findViewById(R.id.lock_imageview);
        assertEquals(View.GONE, lockIcon.getVisibility());
        waitReal(1200);
        assertEquals(View.GONE, lockIcon.getVisibility());
    }

    @Test
    public void customModeAllowsStoppingOnlyAfterTheLockMinutes() throws Exception {
        LockManualStopInfo custom = new LockManualStopInfo("mode_lock_and_await_minutes");
        custom.setLockDuration(10);
        custom.setWaitDuration(5);
        ThemeApiProvider.get().saveManualStopModeInfo(custom);
        LockTaskApiProvider.get().startManualLock(TimeUnit.MINUTES.toMillis(30));
        idle(200);
        View lockIcon = overlay().findViewById(R.id.lock_imageview);
        waitReal(1200);
        assertEquals(View.GONE, lockIcon.getVisibility());
        // the lock began ten minutes ago: when the screen comes on, the stop icon shows
        LockTaskApiProvider.get().getCurrentModel().start -= TimeUnit.MINUTES.toMillis(10);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitReal(1200);
        assertEquals(View.VISIBLE, lockIcon.getVisibility());
    }

    @Test
    @Config(shadows = OverlayPermissionWindowManager.class)
    public void overlayTurnedDownByTheWindowManagerIsShownOnTheNextLock() throws Exception {
        LockTaskApiProvider.get().startManualLock(TimeUnit.MINUTES.toMillis(30));
        ShadowSettings.setCanDrawOverlays(false);
        idle(200);
        assertTrue(LockTaskApiProvider.get().inDiscipline());
        assertNull(overlay());

        // drawing over other apps allowed again: the next app that is not allowed is covered
        ShadowSettings.setCanDrawOverlays(true);
        foreground("com.example.game", "com.example.game.Main");
        assertNotNull("no overlay over a blocked app", overlay());
    }

    /** As on a device, an overlay window is turned down while the app may not draw over other apps. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class OverlayPermissionWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            if (!Settings.canDrawOverlays(RuntimeEnvironment.getApplication())) {
                throw new WindowManager.BadTokenException("permission denied for window type 2038");
            }
            super.addView(view, params);
        }
    }

    /** Adds a usage event and lets the 250 ms foreground polling and the tracker thread see it. */
    private void foreground(String pkg, String cls) throws Exception {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        ShadowUsageStatsManager shadow = shadowOf(usm);
        shadow.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(cls)
                .setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        waitReal(800);
    }

    private View overlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm);
        List<View> views = shadow.getViews();
        for (View v : views) {
            if (v.findViewById(R.id.screenlock_parentview) != null) {
                return v;
            }
        }
        return null;
    }

    /** Lets real background threads run, then runs what they posted to the main thread. */
    private static void waitReal(long ms) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
            idle(50);
        }
        Thread.sleep(0);
        idle(0);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

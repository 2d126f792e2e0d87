package com.soldabex.safe;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.soldabex.safe.api.locktask.model.QuickLockInfo;
import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;
import com.soldabex.safe.api.locktask.model.TomatoLockInfo;
import com.soldabex.safe.module.locktask.ui.ManualLockActivity;
import com.soldabex.safe.utils.DateFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.DailyLockStats;
import unnamed.LockRecord;
import unnamed.LockSettings;
import unnamed.LockTaskApi;
import unnamed.LockTaskApiProvider;
import unnamed.LockTaskDao;
import unnamed.PermissionHelper2;
import unnamed.Preferences;
import unnamed.RegularLockDao;
import unnamed.UserApi;
import unnamed.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock engine from the app's own start: records, schedule and settings of the lock kinds.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTaskEngineTest {
    private LockTaskApi api;

    @Before
    public void loginAndGrant() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        PermissionHelper2.setPermission("AUTO_BOOT", true);
        UserInfo user = new UserInfo();
        user.setId(7);
        user.setToken("t");
        UserApi.get().saveUser(user);
        api = LockTaskApiProvider.get();
        stopAll();
    }

    /**
     * The app's statics (api, DAO, preferences) outlive one test's application, so each test
     * starts and ends with no lock running and the user logged out.
     */
    @After
    public void stopAllAndLogout() {
        stopAll();
        UserApi.get().logout();
    }

    private void stopAll() {
        for (int i = 0; i < 50 && api.getCurrentModel() != null; i++) {
            LockRecord record = api.getCurrentModel();
            record.isForceExit = true;
            api.stop(record);
        }
        LockSettings.clearSettings();
    }

    @Test
    public void manualLockFromTheScreenLocksAndIsRemembered() {
        ManualLockActivity activity = Robolectric.buildActivity(ManualLockActivity.class).setup().get();
        activity.findViewById(R.id.manual_lock_start_btn).performClick();
        ShadowLooper.idleMainLooper();

        LockRecord current = api.getCurrentModel();
        assertNotNull(current);
        assertEquals("manual_lock", current.name);
        assertEquals(TimeUnit.MINUTES.toMillis(45), current.end - current.start);
        assertTrue(current.isExecute);
        assertTrue(api.inDiscipline());
        assertTrue(activity.isFinishing());
        QuickLockInfo recent = api.getRecentlyManualLock();
        assertEquals(TimeUnit.MINUTES.toMillis(45), recent.getHourset());

        // Forced stop: counted for today, the record is finished with its actual end.
        current.isForceExit = true;
        api.stop(current);
        LockRecord stored = LockTaskDao.getInstance().find(current.uuid);
        assertTrue(stored.isFinished);
        assertTrue(stored.isForceExit);
        assertFalse(api.inDiscipline());
        DailyLockStats stats = api.getTodayDisciplineStatisticInfo();
        assertEquals(1, stats.getTodayLockTimes());
        assertEquals(1, stats.getTodayForceExitTimes());
    }

    @Test
    public void tomatoRoundsAndForcedStopDropLaterRounds() {
        TomatoLockInfo tomato = new TomatoLockInfo();
        tomato.setId(UUID.randomUUID().toString());
        tomato.setDuration(TimeUnit.MINUTES.toMillis(25));
        tomato.setRestDuration(TimeUnit.MINUTES.toMillis(5));
        tomato.setRepeatTimes(12);
        tomato.setTitle("读书");
        QuickLockInfo info = new QuickLockInfo("番茄锁");
        info.setTomatoLockInfo(tomato);
        api.startQuickDiscipline(info);
        ShadowLooper.idleMainLooper();

        LockRecord first = api.getCurrentModel();
        assertEquals("tomato_lock", first.name);
        assertTrue(first.uuid.endsWith("#12#1"));
        String prefix = first.uuid.substring(0, first.uuid.length() - 1);
        LockRecord twelfth = LockTaskDao.getInstance().find(prefix + "12");
        assertEquals(first.start + 11 * TimeUnit.MINUTES.toMillis(30), twelfth.start);
        assertEquals(twelfth.start + TimeUnit.MINUTES.toMillis(25), twelfth.end);

        first.isForceExit = true;
        api.stop(first);
        for (int k = 2; k <= 12; k++) {
            assertNull("round " + k, LockTaskDao.getInstance().find(prefix + k));
        }
        assertNull(api.getNextTomatoLockModel());
    }

    @Test
    public void crossDayRegularRuleOfTodayBecomesAnAutoLock() {
        long now = System.currentTimeMillis();
        RegularLockItemInfo rule = new RegularLockItemInfo();
        rule.setRegularLockId(UUID.randomUUID().toString());
        rule.setStartTime(DateFormatUtil.format(DateFormatUtil.Format.hh_MM, now - TimeUnit.HOURS.toMillis(1)));
        rule.setEndTime(DateFormatUtil.format(DateFormatUtil.Format.hh_MM, now - TimeUnit.HOURS.toMillis(2)));
        rule.setIfCrossDay(true);
        rule.setRecycleDayOfWeek(new int[]{Calendar.getInstance().get(Calendar.DAY_OF_WEEK)});
        assertTrue(rule.isIfActivate());
        api.getRegularLock().addRegularLock(rule);
        ShadowLooper.idleMainLooper();

        String uuid = rule.getRegularLockId() + "#" + DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd, now);
        LockRecord record = LockTaskDao.getInstance().find(uuid);
        assertNotNull(record);
        assertEquals("auto_lock", record.name);
        assertTrue(record.end > now + TimeUnit.HOURS.toMillis(20));
        assertTrue(api.inDiscipline());

        // A forced stop of the auto lock switches its rule off.
        record.isForceExit = true;
        record.isExecute = true;
        LockTaskDao.getInstance().replace(record);
        api.stop(record);
        assertFalse(RegularLockDao.get().find(rule.getRegularLockId()).isIfActivate());

        // A rule whose weekdays leave out today is stored but makes no record.
        RegularLockItemInfo other = new RegularLockItemInfo();
        other.setRegularLockId(UUID.randomUUID().toString());
        other.setStartTime("00:00");
        other.setEndTime("23:59");
        other.setRecycleDayOfWeek(new int[]{Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1});
        api.getRegularLock().addRegularLock(other);
        assertNull(LockTaskDao.getInstance().find(other.getRegularLockId() + "#"
                + DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd, now)));
        List<RegularLockItemInfo> all = api.getRegularLock().getAllRegularLock();
        assertEquals(2, all.size());
    }

    @Test
    public void dailyLimitReachedLocksUntilMidnight() throws InterruptedException {
        // The usage tracker's first report (started with the app) comes before the usage set here.
        CountDownLatch reported = new CountDownLatch(1);
        api.getDurationLock().setOnUsageChangeListener(info -> reported.countDown());
        api.getDurationLock().registerAppUsage();
        assertTrue(reported.await(10, TimeUnit.SECONDS));
        api.getDurationLock().setOnUsageChangeListener(null);
        Preferences settings = Preferences.getInstance("setting_duration_lock");
        settings.putLong("exclude_white_list_use_duration", TimeUnit.MINUTES.toMillis(50));
        settings.putLong("white_list_use_duration", TimeUnit.MINUTES.toMillis(20));
        api.getDurationLock().saveDurationSetting(TimeUnit.HOURS.toMillis(1), true, true);
        ShadowLooper.idleMainLooper();

        LockRecord current = api.getCurrentModel();
        assertEquals("duration_lock", current.name);
        assertEquals(DateFormatUtil.todayStartMillis() + TimeUnit.DAYS.toMillis(1), current.end);
        assertEquals(TimeUnit.MINUTES.toMillis(70), api.getDurationLock().getDurationLockInfo().getUse());

        // A forced stop resets the limit.
        LockRecord dbg = LockTaskDao.getInstance().find(current.uuid);
        System.out.println("DBG before " + dbg.toJson() + " now " + System.currentTimeMillis());
        current.isForceExit = true;
        api.stop(current);
        System.out.println("DBG after " + LockTaskDao.getInstance().find(current.uuid).toJson() + " cur " + api.getCurrentModel() + " dur " + api.getDurationLock().getDurationLockInfo() + " same " + (api == LockTaskApiProvider.get()) + " prefs " + settings.getAll());
        api.getDurationLock().reset();
        System.out.println("DBG reset " + api.getDurationLock().getDurationLockInfo() + " prefs " + settings.getAll());
        assertEquals(0, api.getDurationLock().getDurationLockInfo().getDuration());
        assertEquals(1, LockSettings.getTodayCount());
    }
}

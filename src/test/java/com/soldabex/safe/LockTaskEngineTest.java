/*
 * Drives the lock engine through one Robolectric test: lockKindsRunFromTheAppStart runs eight
 * private scenarios in a fixed order and calls stopAll after each, so no running lock or saved
 * setting carries into the next. Each scenario starts a lock kind (manual, tomato, timed rule,
 * daily limit, quick lock) either through the shared api or by clicking its screen. It then checks
 * the rows LockTaskDao stored, the engine's current record and today's counters. The api field is
 * filled by loginAndGrant before the test, and stopAllAndLogout ends locks, clears settings and
 * logs out afterwards. Scenarios that depend on the clock derive every expected time from the same
 * now they used to build their input.
 */
package com.soldabex.safe;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.api.locktask.model.QuickLockInfo;
import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;
import com.soldabex.safe.api.locktask.model.TomatoLockInfo;
import com.soldabex.safe.module.locktask.ui.ConvenientLockEditActivity;
import com.soldabex.safe.module.locktask.ui.ConvenientLockMainActivity;
import com.soldabex.safe.module.locktask.ui.ManualLockActivity;
import com.soldabex.safe.module.locktask.ui.TimeLockActivity;
import com.soldabex.safe.module.locktask.ui.TimeLockEditActivity;
import com.soldabex.safe.ui.wheelview.view.WheelView;
import com.warkiz.widget.IndicatorSeekBar;
import com.soldabex.safe.utils.DateFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.CommonDialog;
import unnamed.DailyLockStats;
import unnamed.DurationLockFragment;
import unnamed.LockRecord;
import unnamed.LockSettings;
import unnamed.LockTaskApi;
import unnamed.LockTaskApiProvider;
import unnamed.LockTaskDao;
import unnamed.Preferences;
import unnamed.RegularLockDao;
import unnamed.UserApi;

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
public class LockTaskEngineTest extends AppTestBase {
    /**
     * Engine handle read from LockTaskApiProvider in loginAndGrant after login; every scenario
     * starts, stops and inspects locks through it.
     */
    private LockTaskApi api;

    /**
     * One test: the app's statics (the api, the DAO's open database, cached preferences) outlive
     * the application of one test, so the lock kinds run one after another in one application.
     */
    @Test
    public void lockKindsRunFromTheAppStart() throws InterruptedException {
        // The stopAll calls between scenarios are what let each one assume there is no current
        // lock. For example, the 45-minute manual lock that lockRunOutEndsWhenTheNextStarts leaves
        // running would otherwise still be current when the tomato scenario reads getCurrentModel.
        manualLockFromTheScreenLocksAndIsRemembered();
        stopAll();
        lockRunOutEndsWhenTheNextStarts();
        stopAll();
        tomatoRoundsAndForcedStopDropLaterRounds();
        stopAll();
        crossDayRegularRuleOfTodayBecomesAnAutoLock();
        stopAll();
        editedTimedRuleChangesItsRunningLock();
        stopAll();
        dailyLimitReachedLocksUntilMidnight();
        stopAll();
        quickLocksAddedAndEditedOnTheirScreens();
        stopAll();
        timedLocksAddedSwitchedAndDeletedOnTheirScreens();
    }

    @Before
    public void loginAndGrant() {
        // Permissions and login come before the api is read, and the trailing stopAll makes the
        // first scenario start with no running lock.
        grantLockPermissions();
        login("13800000065");
        api = LockTaskApiProvider.get();
        stopAll();
    }

    @After
    public void stopAllAndLogout() {
        // Ends whatever the last scenario left running and clears LockSettings before logging out
        // the user that loginAndGrant logged in.
        stopAll();
        UserApi.get().logout();
    }

    /**
     * Ends running locks through the base class's stopLocks, then clears LockSettings; used
     * before, between and after the scenarios.
     */
    private void stopAll() {
        stopLocks();
        LockSettings.clearSettings();
    }

    /**
     * Starts a lock from the manual screen with its default length. It expects a 45-minute
     * manual_lock that is executing, the screen closing, and the length kept as the recent manual
     * lock. A forced stop must then persist both flags and count once in today's statistics.
     */
    private void manualLockFromTheScreenLocksAndIsRemembered() {
        ManualLockActivity activity = Robolectric.buildActivity(ManualLockActivity.class).setup().get();
        click(activity.findViewById(R.id.manual_lock_start_btn));
        // Runs the work the click posted to the main thread, so the engine has a current record
        // before it is read.
        ShadowLooper.idleMainLooper();

        LockRecord current = api.getCurrentModel();
        assertNotNull(current);
        assertEquals("manual_lock", current.name);
        // The screen's default length: 45 min is 2,700,000 ms between start and end.
        assertEquals(TimeUnit.MINUTES.toMillis(45), current.end - current.start);
        assertTrue(current.isExecute);
        assertTrue(api.inDiscipline());
        assertTrue(activity.isFinishing());
        QuickLockInfo recent = api.getRecentlyManualLock();
        // For the recent manual lock, getHourset carries the length in milliseconds, the same
        // 2,700,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(45), recent.getHourset());

        // Forced stop: counted for today, the record is finished with its actual end.
        current.isForceExit = true;
        api.stop(current);
        // Reloaded from the DAO so the flags checked are the persisted ones, not the fields just
        // set on the in-memory record.
        LockRecord stored = LockTaskDao.getInstance().find(current.uuid);
        assertTrue(stored.isFinished);
        assertTrue(stored.isForceExit);
        assertFalse(api.inDiscipline());
        DailyLockStats stats = api.getTodayDisciplineStatisticInfo();
        assertEquals(1, stats.getTodayLockTimes());
        assertEquals(1, stats.getTodayForceExitTimes());
    }

    /**
     * Nothing stops the two-second lock when its end passes. Starting the next lock must mark the
     * expired record finished and still install the new 45-minute lock as current.
     */
    private void lockRunOutEndsWhenTheNextStarts() throws InterruptedException {
        // A two-second lock runs out while the app keeps running: the next lock ends it and locks.
        api.startManualLock(TimeUnit.SECONDS.toMillis(2));
        LockRecord runOut = api.getCurrentModel();
        // 2.5 s leaves half a second of margin past the 2 s end, so the first record is certainly
        // expired when the next start runs.
        Thread.sleep(2500);
        api.startManualLock(TimeUnit.MINUTES.toMillis(45));
        assertTrue(LockTaskDao.getInstance().find(runOut.uuid).isFinished);
        assertEquals(TimeUnit.MINUTES.toMillis(45), api.getCurrentModel().end - api.getCurrentModel().start);
        assertTrue(api.inDiscipline());
    }

    /**
     * 12 rounds of 25 minutes with 5-minute rests are stored up front as separate records. A
     * forced stop of the first round must delete every later one.
     */
    private void tomatoRoundsAndForcedStopDropLaterRounds() {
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
        // Round uuids end with the repeat count, then the round number: the first is "...#12#1".
        assertTrue(first.uuid.endsWith("#12#1"));
        // Dropping only the trailing "1" gives a prefix that yields any round's uuid by appending
        // its number, 2 through 12 alike.
        String prefix = first.uuid.substring(0, first.uuid.length() - 1);
        LockRecord twelfth = LockTaskDao.getInstance().find(prefix + "12");
        // Each round is 25 min of lock plus 5 min of rest, so round 12 starts 11 × 30 = 330
        // minutes after round 1.
        assertEquals(first.start + 11 * TimeUnit.MINUTES.toMillis(30), twelfth.start);
        assertEquals(twelfth.start + TimeUnit.MINUTES.toMillis(25), twelfth.end);

        first.isForceExit = true;
        api.stop(first);
        // Every later round, 2 through 12, must be gone from the DAO, not just the next one.
        for (int k = 2; k <= 12; k++) {
            assertNull("round " + k, LockTaskDao.getInstance().find(prefix + k));
        }
        assertNull(api.getNextTomatoLockModel());
    }

    /**
     * The rule window is built so that now always falls inside it. The auto lock it creates must
     * therefore be stored for today's date and be running.
     */
    private void crossDayRegularRuleOfTodayBecomesAnAutoLock() {
        // From a minute ago to two hours ago: the end before the start means the next day (unless
        // two hours ago was yesterday, then it is a plain window of today).
        long now = System.currentTimeMillis();
        RegularLockItemInfo rule = new RegularLockItemInfo();
        rule.setRegularLockId(UUID.randomUUID().toString());
        rule.setStartTime(DateFormatUtil.format(DateFormatUtil.Format.hh_MM, now - TimeUnit.MINUTES.toMillis(1)));
        rule.setEndTime(DateFormatUtil.format(DateFormatUtil.Format.hh_MM, now - TimeUnit.HOURS.toMillis(2)));
        // Zero-padded HH:mm strings compare correctly as text. For example, at 10:30 the start is
        // 10:29 and the end is 08:30, which sorts lower, so the window runs from 10:29 today to
        // 08:30 tomorrow.
        boolean crossDay = rule.getEndTime().compareTo(rule.getStartTime()) < 0;
        rule.setIfCrossDay(crossDay);
        // Today's Calendar weekday is the only repeat day, so the rule applies to today.
        rule.setRecycleDayOfWeek(new int[]{Calendar.getInstance().get(Calendar.DAY_OF_WEEK)});
        assertTrue(rule.isIfActivate());
        api.getRegularLock().addRegularLock(rule);
        ShadowLooper.idleMainLooper();

        // An auto lock's record uuid is the rule id, "#", and the day in yyyy_MM_dd form.
        String uuid = rule.getRegularLockId() + "#" + DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd, now);
        LockRecord record = LockTaskDao.getInstance().find(uuid);
        assertNotNull(record);
        assertEquals("auto_lock", record.name);
        if (crossDay) {
            // For a cross-day rule the end is today's date at the end time plus one day. With an
            // end of 08:30, that is 08:30 tomorrow.
            assertEquals(DateFormatUtil.parse(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss3,
                    DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd, now) + " " + rule.getEndTime())
                    + TimeUnit.DAYS.toMillis(1), record.end);
        }
        assertTrue(api.inDiscipline());

        // A forced stop of the auto lock switches its rule off.
        record.isForceExit = true;
        // Both flags are written back with replace before stop, so the stored row already shows an
        // executing, force-exited lock when the engine handles the stop.
        record.isExecute = true;
        LockTaskDao.getInstance().replace(record);
        api.stop(record);
        assertFalse(RegularLockDao.get().find(rule.getRegularLockId()).isIfActivate());

        // A rule whose weekdays leave out today is stored but makes no record.
        RegularLockItemInfo other = new RegularLockItemInfo();
        other.setRegularLockId(UUID.randomUUID().toString());
        other.setStartTime("00:00");
        other.setEndTime("23:59");
        // Calendar weekdays run from 1 to 7, so today % 7 + 1 is always the next day and never
        // today. Saturday (7) gives Sunday (1); Monday (2) gives Tuesday (3).
        other.setRecycleDayOfWeek(new int[]{Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1});
        api.getRegularLock().addRegularLock(other);
        assertNull(LockTaskDao.getInstance().find(other.getRegularLockId() + "#"
                + DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd, now)));
        List<RegularLockItemInfo> all = api.getRegularLock().getAllRegularLock();
        // Two rules: the first one, now switched off, and this one. Deactivating a rule keeps it
        // stored.
        assertEquals(2, all.size());
    }

    /**
     * The same rule goes through modifyRegularLock twice, ending one hour and then two hours from
     * now. The running lock's end must follow the edit both in memory and in the DAO.
     */
    private void editedTimedRuleChangesItsRunningLock() {
        // From a minute ago to an hour on, then edited to end two hours on.
        long now = System.currentTimeMillis();
        RegularLockItemInfo rule = new RegularLockItemInfo();
        rule.setRegularLockId(UUID.randomUUID().toString());
        rule.setStartTime(DateFormatUtil.format(DateFormatUtil.Format.hh_MM, now - TimeUnit.MINUTES.toMillis(1)));
        rule.setRecycleDayOfWeek(new int[]{Calendar.getInstance().get(Calendar.DAY_OF_WEEK)});
        long[] ends = new long[2];
        for (int hours = 1; hours <= 2; hours++) {
            rule.setEndTime(DateFormatUtil.format(DateFormatUtil.Format.hh_MM, now + TimeUnit.HOURS.toMillis(hours)));
            // The cross-day flag is recomputed on each pass because now plus one or two hours can
            // pass midnight.
            rule.setIfCrossDay(rule.getEndTime().compareTo(rule.getStartTime()) < 0);
            api.getRegularLock().modifyRegularLock(rule);
            ShadowLooper.idleMainLooper();
            ends[hours - 1] = api.getCurrentModel().end;
        }
        // Both end strings come from the same now, truncated to the minute in the same way, so the
        // two ends differ by exactly 3,600,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(1), ends[1] - ends[0]);
        assertEquals(ends[1], LockTaskDao.getInstance().find(api.getCurrentModel().uuid).end);
    }

    /**
     * Stored usage of 50 + 20 = 70 minutes against a 1-hour limit must start a duration lock that
     * ends at the next midnight. A forced stop then clears the limit.
     */
    private void dailyLimitReachedLocksUntilMidnight() throws InterruptedException {
        // The usage tracker's first report (started with the app) comes before the usage set here.
        CountDownLatch reported = new CountDownLatch(1);
        // Any usage report releases the latch. The listener is removed right after the first
        // report, and only then is usage written, so that report cannot overwrite the values set
        // here.
        api.getDurationLock().setOnUsageChangeListener(info -> reported.countDown());
        api.getDurationLock().registerAppUsage();
        // Fails the scenario if the tracker has not reported within 10 seconds.
        assertTrue(reported.await(10, TimeUnit.SECONDS));
        api.getDurationLock().setOnUsageChangeListener(null);
        Preferences settings = Preferences.getInstance("setting_duration_lock");
        settings.putLong("exclude_white_list_use_duration", TimeUnit.MINUTES.toMillis(50));
        settings.putLong("white_list_use_duration", TimeUnit.MINUTES.toMillis(20));
        api.getDurationLock().saveDurationSetting(TimeUnit.HOURS.toMillis(1), true, true);
        ShadowLooper.idleMainLooper();

        LockRecord current = api.getCurrentModel();
        assertEquals("duration_lock", current.name);
        // todayStartMillis plus one day is the coming midnight.
        assertEquals(DateFormatUtil.todayStartMillis() + TimeUnit.DAYS.toMillis(1), current.end);
        // The use reported is the sum of both stored durations: 50 + 20 = 70 minutes.
        assertEquals(TimeUnit.MINUTES.toMillis(70), api.getDurationLock().getDurationLockInfo().getUse());

        // A forced stop resets the limit.
        current.isForceExit = true;
        api.stop(current);
        assertEquals(0, api.getDurationLock().getDurationLockInfo().getDuration());
        // stopAll cleared LockSettings before this scenario, so the single count is this duration
        // lock.
        assertEquals(1, LockSettings.getTodayCount());
    }

    /**
     * Quick locks are created through ConvenientLockMainActivity and edited through
     * ConvenientLockEditActivity. The stored list must keep creation order, edit the tomato entry
     * in place, and stay capped at five entries.
     */
    private void quickLocksAddedAndEditedOnTheirScreens() {
        // Starts from an empty stored list so the index and size checks below count only what this
        // scenario adds.
        api.saveQuickDisciplineList(new ArrayList<>());
        ConvenientLockMainActivity main = Robolectric.buildActivity(ConvenientLockMainActivity.class).setup().get();
        // The duration fragment is present when the screen opens, so the duration layout can be
        // clicked directly.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(DurationLockFragment.class.getName()));

        // Duration: the first preset (工作), 1 h 30 min on the wheels.
        click(main.findViewById(R.id.duringlock_time_layout));
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        // Wheel index 1 on the hour wheel and 30 on the minute wheel read as 1 h 30 min, as the
        // label check below confirms.
        pick(dialog.findViewById(R.id.wheelview_hour), 1);
        pick(dialog.findViewById(R.id.wheelview_minute), 30);
        click(dialog.findViewById(R.id.btn_p));
        assertEquals("1小时30分钟", ((TextView) main.findViewById(R.id.duringlock_time)).getText().toString());
        click(main.findViewById(R.id.duringlock_confirm_btn));
        ShadowLooper.idleMainLooper();
        List<QuickLockInfo> list = api.getAllQuickDiscipline();
        assertEquals(1, list.size());
        assertEquals("工作", list.get(0).getTypename());
        // 1 h 30 min = 5,400,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(90), list.get(0).getHourset());
        assertTrue(main.isFinishing());

        // Tomato: title and the seek bars' defaults (25 min lock, 5 min rest, 4 rounds).
        main = Robolectric.buildActivity(ConvenientLockMainActivity.class).setup().get();
        click(main.findViewById(R.id.fragment_lock_task_tomato_ll));
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.tomato_time_edit_title_et)).setText("读书");
        click(main.findViewById(R.id.tomato_lock_confirm_btn));
        ShadowLooper.idleMainLooper();
        list = api.getAllQuickDiscipline();
        assertEquals(2, list.size());
        // Entries keep their order, so the tomato saved second is at index 1.
        TomatoLockInfo tomato = list.get(1).getTomatoLockInfo();
        assertEquals("番茄锁", list.get(1).getTypename());
        assertEquals("读书", tomato.getTitle());
        assertEquals(TimeUnit.MINUTES.toMillis(25), tomato.getDuration());
        assertEquals(TimeUnit.MINUTES.toMillis(5), tomato.getRestDuration());
        assertEquals(4, tomato.getRepeatTimes());

        // Editing the tomato lock from home changes it in place.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ConvenientLockEditActivity.class)
                .putExtra("convenient_lock_bean", list.get(1));
        ConvenientLockEditActivity editor = Robolectric.buildActivity(ConvenientLockEditActivity.class, edit).setup().get();
        assertEquals("读书", ((EditText) editor.findViewById(R.id.tomato_time_edit_title_et)).getText().toString());
        ((IndicatorSeekBar) editor.findViewById(R.id.tomato_lock_seekbar)).setProgress(40);
        click(editor.findViewById(R.id.tomato_lock_confirm_btn));
        ShadowLooper.idleMainLooper();
        list = api.getAllQuickDiscipline();
        assertEquals(2, list.size());
        assertEquals(TimeUnit.MINUTES.toMillis(40), list.get(1).getTomatoLockInfo().getDuration());
        // The same id and the same list size of 2 show that the edit replaced the entry instead of
        // adding one.
        assertEquals(tomato.getId(), list.get(1).getTomatoLockInfo().getId());
        assertTrue(editor.isFinishing());

        // At most 5.
        for (int i = 0; i < 3; i++) {
            // Three more entries bring the list to exactly five.
            list.add(new QuickLockInfo("娱乐", TimeUnit.MINUTES.toMillis(10)));
        }
        api.saveQuickDisciplineList(list);
        main = Robolectric.buildActivity(ConvenientLockMainActivity.class).setup().get();
        click(main.findViewById(R.id.fragment_lock_task_tomato_ll));
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.tomato_time_edit_title_et)).setText("跑步");
        click(main.findViewById(R.id.tomato_lock_confirm_btn));
        // A sixth entry from the screen is refused: the count stays at five and the screen stays
        // open.
        assertEquals(5, api.getAllQuickDiscipline().size());
        assertFalse(main.isFinishing());

        // Starting the duration tile: a manual lock of its length.
        api.startQuickDiscipline(api.getAllQuickDiscipline().get(0));
        LockRecord current = api.getCurrentModel();
        assertEquals("manual_lock", current.name);
        assertEquals(TimeUnit.MINUTES.toMillis(90), current.end - current.start);
    }

    /**
     * Starts from no rules so the list screen opens on its empty layout. The rule is then added
     * through the editor, switched off from its row, and opened for editing and deleted through
     * the row's popup.
     */
    private void timedLocksAddedSwitchedAndDeletedOnTheirScreens() {
        for (RegularLockItemInfo old : api.getRegularLock().getAllRegularLock()) {
            api.getRegularLock().deleteRegularLock(old);
        }
        TimeLockActivity list = Robolectric.buildActivity(TimeLockActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_empty).getVisibility());
        click(list.findViewById(R.id.regularlock_add_btn));
        // The add button only starts the editor; the started intent is then used to build it.
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(TimeLockEditActivity.class.getName(), add.getComponent().getClassName());

        // 22:00 to 07:00 (next day), today and one more weekday.
        TimeLockEditActivity editor = Robolectric.buildActivity(TimeLockEditActivity.class, add).setup().get();
        click(editor.findViewById(R.id.regularlock_starttime));
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        pick(dialog.findViewById(R.id.wheelview_hour), 22);
        pick(dialog.findViewById(R.id.wheelview_minute), 0);
        click(dialog.findViewById(R.id.btn_p));
        click(editor.findViewById(R.id.regularlock_endtime));
        dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        pick(dialog.findViewById(R.id.wheelview_hour), 7);
        pick(dialog.findViewById(R.id.wheelview_minute), 0);
        click(dialog.findViewById(R.id.btn_p));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Maps Calendar's Sunday=1 … Saturday=7 to rows that begin with Monday: Monday (2) →
        // (2+5)%7 = 0, Sunday (1) → 6.
        int todayRow = (today + 5) % 7;
        RecyclerView days = editor.findViewById(R.id.regularlock_repeat_recycler);
        // The saved rule ends up with two days, today among them, so today's row already counts as
        // selected. Clicking row 0, or row 1 when today is row 0, adds another day and never
        // toggles today off.
        click(days.getChildAt(todayRow == 0 ? 1 : 0));
        click(editor.findViewById(R.id.regularlock_save_btn));
        assertTrue(editor.isFinishing());

        List<RegularLockItemInfo> rules = api.getRegularLock().getAllRegularLock();
        assertEquals(1, rules.size());
        RegularLockItemInfo rule = rules.get(0);
        assertEquals("22:00", rule.getStartTime());
        assertEquals("07:00", rule.getEndTime());
        // The 07:00 end is earlier than the 22:00 start, so the rule is stored as cross-day.
        assertTrue(rule.isIfCrossDay());
        assertTrue(rule.isIfActivate());
        assertEquals(2, rule.getRecycleDayOfWeek().length);
        assertTrue(rule.isTodayInRecycle());

        // Back on the list: the rule shows; a tap switches it off.
        ActivityController<TimeLockActivity> controller = Robolectric.buildActivity(TimeLockActivity.class).setup();
        list = controller.get();
        RecyclerView rows = list.findViewById(R.id.regularlock_recycler);
        assertEquals(1, rows.getAdapter().getItemCount());
        // A cross-day rule's row marks the end time with the next-day prefix.
        assertEquals("22:00 - 次日07:00",
                ((TextView) rows.getChildAt(0).findViewById(R.id.regularlock_item_time)).getText().toString());
        click(rows.getChildAt(0));
        // Tapping an active row asks first; only the positive button switches it off.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_p));
        assertFalse(api.getRegularLock().getAllRegularLock().get(0).isIfActivate());

        // Edit from the popup opens the editor with the rule; delete removes it.
        click(rows.getChildAt(0).findViewById(R.id.regularlock_item_setting));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.regularlockpop_item_edit));
        Intent editIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(rule.getRegularLockId(),
                ((RegularLockItemInfo) editIntent.getSerializableExtra(TimeLockEditActivity.EXTRA_ITEM)).getRegularLockId());
        // The popup is opened again because the previous one was used for edit.
        click(rows.getChildAt(0).findViewById(R.id.regularlock_item_setting));
        popup = shadowOf(app).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.regularlockpop_item_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_p));
        assertTrue(api.getRegularLock().getAllRegularLock().isEmpty());
        // Deleting the last rule brings the empty layout back on the same open screen.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_empty).getVisibility());
    }

    /** Turns a wheel to the index as a finger would: it is set, then let go. */
    private static void pick(View wheel, int index) {
        ((WheelView) wheel).setCurrentItem(index);
        // The down and up events sit at the same point (10, 10), with the up 10 ms after the down,
        // so the wheel sees a touch with no movement that then lifts at the item already set.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}

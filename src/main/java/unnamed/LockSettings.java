/*
 * Static accessors over the "setting_guard" preference store. It holds a per-day lock count,
 * per-time-slot loaded flags for regular locks, the quick lock list, the most recent manual and
 * tomato locks, and tomato text. Lists and locks are stored as JSON through JsonCreator. The quick
 * lock list may also sit under the same key in "setting_lock". Reading moves it from there into
 * setting_guard, and writing removes it there.
 */
package unnamed;

import android.text.TextUtils;

import com.soldabex.safe.api.locktask.model.QuickLockInfo;
import com.soldabex.safe.utils.DateFormatUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 锁机相关的设置项
 */
public class LockSettings {

    /**
     * Obtained once, when the class initializes, and shared by every method.
     */
    private static Preferences guardSettings = Preferences.getInstance("setting_guard");

    /**
     * 锁机主题开关
     * @return
     */
    public static boolean isLockThemeEnabled() {
        return guardSettings.getBoolean("use_lock_theme_state", true);
    }

    /**
     * 锁机增1，并清理上日记录（上日判断为上大于24小时）
     */
    public static void countTodayAndPrune() {
        String today = DateFormatUtil.format(
                DateFormatUtil.Format.yyyy_MM_dd,System.currentTimeMillis());
        String lastDay = DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd,
                System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24));

        long val = guardSettings.getLong(today, 0);
        // The pre-increment stores the new value, so the first call of a day stores 1.
        guardSettings.putLong(today,++val);
        if (guardSettings.contains(lastDay)) {
            guardSettings.remove(lastDay);
        }
    }

    /**
     * 标识定时锁已加载，并清除两小时前所在时段的加载标记
     */
    public static void markRegularLockLoaded() {
        // Sets the flag for the current time slot. It removes only the flag of the slot that held
        // the time two hours earlier; older slot flags stay.
        long todayTime = DateFormatUtil.currentTimeSlot();
        String today = "load_regular_lock_state_" + todayTime;
        String lastDay = "load_regular_lock_state_"
                + DateFormatUtil.timeSlotOf(todayTime - TimeUnit.HOURS.toMillis(2));

        guardSettings.putBoolean(today, true);
        if (guardSettings.contains(lastDay)) {
            guardSettings.remove(lastDay);
        }
    }

    /**
     * 定时锁是否已加载
     * @return
     */
    public static boolean isRegularLockLoaded() {
        String today = "load_regular_lock_state_" + DateFormatUtil.currentTimeSlot();

        return guardSettings.getBoolean(today, false);
    }


    /**
     * 获取当日锁机次数
     * @return
     */
    public static long getTodayCount() {
        String today = DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd, System.currentTimeMillis());
        return guardSettings.getLong(today, 0);
    }

    public static void saveConvenientList(List<QuickLockInfo> infoList) {
        // The setting_lock copy is removed first; otherwise a later load would move that older
        // copy over the list saved here.
        Preferences.getInstance("setting_lock").remove("screen_lock_convenient_list_v1");
        guardSettings.putString("screen_lock_convenient_list_v1",
                JsonCreator.get().toJson(infoList));
    }

    /**
     * 读取快捷锁列表：
     *   1. 读取「setting_lock」中的快捷锁并清除，读到则转存到当前存储
     *   2. 若未读取到，则从当前存储中读取
     * @return
     */
    public static List<QuickLockInfo> loadConvenientList() {
        String data = Preferences.getInstance("setting_lock")
                .getString("screen_lock_convenient_list_v1", "");
        // Reading and then removing means the setting_lock copy is moved over only once. Later
        // calls read setting_guard.
        Preferences.getInstance("setting_lock").remove("screen_lock_convenient_list_v1");

        if (!TextUtils.isEmpty(data)) {
            guardSettings.putString("screen_lock_convenient_list_v1", data);
        } else {
            data = guardSettings.getString("screen_lock_convenient_list_v1", "");
        }

        // No data in either store yields a new empty list rather than null.
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        } else {
            return JsonCreator.get().fromJson(data,
                    new TypeToken<List<QuickLockInfo>>(){}.getType());
        }
    }

    public static void saveManualRecent(QuickLockInfo info) {
        guardSettings.putString("screen_lock_manual_recent",JsonCreator.get().toJson(info));
    }

    /**
     * If nothing is stored and the manual lock is not marked deleted, a default ten-minute manual
     * lock is built. It goes through the same JSON path as stored data, but is not saved, so each
     * call returns a fresh default. If it is marked deleted, null is returned.
     */
    public static QuickLockInfo loadManualRecent() {
        String data = guardSettings.getString("screen_lock_manual_recent", "");

        if (TextUtils.isEmpty(data)) {
            //未删除时使用默认的手动锁
            if (isManualRecentDeleted()) {
                return null;
            } else {
                QuickLockInfo info = new QuickLockInfo("手动锁", TimeUnit.MINUTES.toMillis(10));
                info.setTriggerTimestamp(200);
                data = JsonCreator.get().toJson(info);
            }
        }

        return JsonCreator.get().fromJson(data,
                new TypeToken<QuickLockInfo>(){}.getType());
    }

    public static void saveTomatoRecent(QuickLockInfo info) {
        guardSettings.putString("screen_lock_tomato_recent",JsonCreator.get().toJson(info));
    }

    public static QuickLockInfo loadTomatoRecent() {
        String data = guardSettings.getString("screen_lock_tomato_recent", "");

        if (TextUtils.isEmpty(data)) {
            // Unlike the manual lock, there is no default; an empty store gives null.
            return null;
        } else {
            return JsonCreator.get().fromJson(data,
                    new TypeToken<QuickLockInfo>(){}.getType());
        }
    }

    private static boolean isManualRecentDeleted() {
        return guardSettings.getBoolean("screen_lock_manual_recent_deletestate", false);
    }

    public static void setManualRecentDeleted(boolean deletedState) {
        guardSettings.putBoolean("screen_lock_manual_recent_deletestate", deletedState);
    }

    public static void saveTomatoSpecific(String description) {
        guardSettings.putString("screen_lock_tomato_specific", description);
    }

    public static String getTomatoSpecific() {
        return guardSettings.getString("screen_lock_tomato_specific", "");
    }

    /**
     * Clears only setting_guard; any copy left in setting_lock survives.
     */
    public static void clearSettings() {
        guardSettings.clear();
    }
}

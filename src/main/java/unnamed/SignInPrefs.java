/*
 * Reads sign-in data from the "setting_signin" preferences store. The data is a JSON-encoded
 * record plus the start and end of the current lock. clearSignInPrefs wipes the whole store.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 打卡信息临时数据存取
 */
public class SignInPrefs {

    private static final Preferences prefs = Preferences.getInstance("setting_signin");

    /**
     *
     * record.lockCount：锁屏次数
     * record.signTime：打卡时间
     * record.ranking：排名
     */
    public static SignInRecord2 getSignInRecord() {
        // A missing or empty value gives a fresh SignInRecord2 instead of parsing; anything else
        // is parsed as JSON.
        String currRecordStr = prefs.getString("key_rank_and_lock_times", "");
        return (TextUtils.isEmpty(currRecordStr))
                ? new SignInRecord2() : JsonCreator.get().fromJson(currRecordStr, SignInRecord2.class);
    }

    /**
     * 本次 锁屏开始时间
     */
    public static long getCurStart() {
        // 0 when unset; paired with getCurEnd, that gives a duration of 0.
        return prefs.getLong("key_cur_start", 0);
    }

    /**
     * 本次 锁屏结束时间
     */
    public static long getCurEnd() {
        return prefs.getLong("key_cur_end", 0);
    }

    /**
     * 清空数据
     */
    public static void clearSignInPrefs() {
        prefs.clear();
    }

}

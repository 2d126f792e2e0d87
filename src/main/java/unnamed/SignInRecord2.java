/*
 * Holds the result of one sign-in: the lock count, the time and the ranking, kept as JSON. The
 * empty constructor lets Gson build the object.
 */
package unnamed;

import com.google.gson.annotations.Expose;

/**
 * 本次打卡的锁屏次数、打卡时间与排名，以JSON存于setting_signin
 */
public class SignInRecord2 {

    /**
     * 锁屏次数
     */
    @Expose
    private long lockCount;

    /**
     * 打卡时间
     */
    @Expose
    private long signTime;

    /**
     * 排名
     */
    @Expose
    private long ranking;

    public SignInRecord2() {
    }

    public long getLockCount() {
        return lockCount;
    }

    public long getSignTime() {
        return signTime;
    }

    /**
     * Stays 0 when no ranking was stored.
     */
    public long getRanking() {
        return ranking;
    }
}

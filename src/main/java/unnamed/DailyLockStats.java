/*
 * Carries one day's lock count, total lock duration and force-exit count through plain getters and
 * setters, all zero until set, and serializes itself with JsonCreator's shared instance. No logic
 * sits here; callers fill the values and call toJson.
 */
package unnamed;

/**
 * Today's lock count, total lock duration and force-exit count, turned into JSON through
 * JsonCreator.
 */
public class DailyLockStats {

    /**
     * 锁屏次数
     */
    private int todayLockTimes;

    /**
     * 总锁屏时长
     */
    private long todayLockDuration;

    /**
     * 强制退出次数
     */
    private int todayForceExitTimes;

    public int getTodayLockTimes() {
        return todayLockTimes;
    }

    public void setTodayLockTimes(int todayLockTimes) {
        this.todayLockTimes = todayLockTimes;
    }

    public long getTodayLockDuration() {
        return todayLockDuration;
    }

    public void setTodayLockDuration(long todayLockDuration) {
        this.todayLockDuration = todayLockDuration;
    }

    public int getTodayForceExitTimes() {
        return todayForceExitTimes;
    }

    public void setTodayForceExitTimes(int todayForceExitTimes) {
        this.todayForceExitTimes = todayForceExitTimes;
    }

    public String toJson() {
        return JsonCreator.get().toJson(this);
    }
}

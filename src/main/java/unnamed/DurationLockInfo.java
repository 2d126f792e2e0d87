/*
 * Carries a configured lock duration, the time already used, the time used by allow-listed apps,
 * and two flags: whether that allow-list time is counted and whether the allow-list was used. All
 * values start at zero or false and are only stored, never computed here.
 */
package unnamed;

public class DurationLockInfo {
    //设置的锁屏时长
    private long duration;
    //已使用锁屏的时长
    private long use;
    //白名单已使用的时长
    private long whiteListUse;
    //白名单是否参与时长统计
    private boolean isCollectWhiteListUsage;
    //是否使用了白名单
    private boolean isUseWhiteList;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getUse() {
        return use;
    }

    public void setUse(long use) {
        this.use = use;
    }

    public boolean isCollectWhiteListUsage() {
        return isCollectWhiteListUsage;
    }

    public void setCollectWhiteListUsage(boolean collectWhiteListUsage) {
        isCollectWhiteListUsage = collectWhiteListUsage;
    }

    public boolean isUseWhiteList() {
        return isUseWhiteList;
    }

    public void setUseWhiteList(boolean useWhiteList) {
        isUseWhiteList = useWhiteList;
    }

    /**
     * whiteListUse has no getter; in this class it is read back only by toString.
     */
    public void setWhiteListUse(long whiteListUse) {
        this.whiteListUse = whiteListUse;
    }

    @Override
    public String toString() {
        return "DurationLockInfo{" +
                "duration=" + duration +
                ", use=" + use +
                ", whiteListUse=" + whiteListUse +
                ", isCollectWhiteListUsage=" + isCollectWhiteListUsage +
                ", isUseWhiteList=" + isUseWhiteList +
                '}';
    }
}

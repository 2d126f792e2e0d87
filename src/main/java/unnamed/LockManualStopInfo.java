/*
 * Records how a lock was stopped manually: a mode string fixed at construction, the lock duration,
 * and the wait duration, with JSON and string forms. getDefaultMode builds the preset used when no
 * other choice is given.
 */
package unnamed;

public class LockManualStopInfo {
    private String mode;
    //锁屏时长
    private long lockDuration;
    //停止时等待锁屏的时长
    private long waitDuration;

    public LockManualStopInfo(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public long getLockDuration() {
        return lockDuration;
    }

    public void setLockDuration(long lockDuration) {
        this.lockDuration = lockDuration;
    }

    public long getWaitDuration() {
        return waitDuration;
    }

    public void setWaitDuration(long waitDuration) {
        this.waitDuration = waitDuration;
    }

    @Override
    public String toString() {
        return "LockManualStopInfo{" +
                "mode='" + mode + '\'' +
                ", lockDuration=" + lockDuration +
                ", waitDuration=" + waitDuration +
                '}';
    }

    public String toJson() {
        return JsonCreator.get().toJson(this);
    }

    /**
     * Sets only the mode string and a wait duration of 10; lockDuration stays 0.
     */
    public static LockManualStopInfo getDefaultMode() {
        LockManualStopInfo info = new LockManualStopInfo("mode_await_ten_minutes");
        info.setWaitDuration(10L);
        return info;
    }
}

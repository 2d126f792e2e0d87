package unnamed;

/**
 * Named service to initialize, lock, unlock, check a package and activity, and supply a countdown
 * model.
 */
public interface LockScreenService extends NamedApi {

    void initialize();

    void lock();

    void unlock();

    void checkLock(String pkgName, String activityName);

    ScreenLockCountDownModel getScreenLockCountDownModel();
}

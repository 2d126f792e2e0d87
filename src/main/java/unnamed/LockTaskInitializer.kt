/*
 * Registers the lock API, then on start re-checks any running lock and begins usage tracking.
 */
package unnamed

class LockTaskInitializer : StartupTask() {
    override fun start() {

        LockTaskApiProvider.get().checkLockTaskState()
        LockTaskApiProvider.get().getDurationLock().registerAppUsage()
    }

    override fun register() {
        ApiRegistrar.register(LockTaskApiImpl())
    }
}

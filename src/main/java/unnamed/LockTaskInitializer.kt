package unnamed

class LockTaskInitializer : StartupTask() {
    override fun stop() {

        // Refresh lock state before hooking usage updates.
        LockTaskApiProvider.get().checkLockTaskState()
        LockTaskApiProvider.get().getDurationLock().registerAppUsage()
    }

    override fun start2() {
        // A new LockTaskApiImpl with its own managers.
        ApiRegistrar.register(LockTaskApiImpl())
    }
}

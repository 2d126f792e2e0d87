package unnamed

internal class StatisticsModule : StartupTask() {
    private val name: String = "statistics_module"

    override fun start2() {
        ApiRegistrar.register(StatisticsApiImpl())
    }

    override fun stop() {
        // The cache is cleared on the worker handler, not on the caller's thread.
        AppContext.getWorkerHandler().post(ClearLockTaskCache)
    }

    private object ClearLockTaskCache : Runnable {
        override fun run() {
            LockTaskCache.clearCache()
        }
    }
}

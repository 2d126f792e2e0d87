package unnamed

internal class StatisticsModule : StartupTask() {
    private val name: String = "statistics_module"

    override fun register() {
        ApiRegistrar.register(StatisticsApi2())
    }

    override fun start() {
        // The cache is cleared on the worker handler, not on the caller's thread.
        AppContext.getWorkerHandler().post(StatisticsInitRunnable)
    }

    private object StatisticsInitRunnable : Runnable {
        override fun run() {
            LockTaskCache.clearCache()
        }
    }
}

package unnamed

internal class StatisticsModule : StartupTask() {
    private val name: String = "statistics_module"

    override fun register() {
        ApiRegistrar.register(StatisticsApiImpl())
    }

    override fun start() {
        // Crash reporting and statistics start on the worker handler, not on the caller's thread.
        AppContext.getWorkerHandler().post(StatisticsInitRunnable)
    }

    private object StatisticsInitRunnable : Runnable {
        override fun run() {
            StatisticsInit.init()
        }
    }
}

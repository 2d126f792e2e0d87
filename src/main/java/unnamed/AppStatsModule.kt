package unnamed

class AppStatsModule : StartupTask(){
    private val moduleName = "app_stats_module"

    override fun start2() {
        // Makes the stats implementation reachable through ApiRegistrar.
        ApiRegistrar.register(AppStatsApiImpl())
    }

    override fun stop() {
        SystemDialogReceiver.register(AppContextHelper.application)
    }

}

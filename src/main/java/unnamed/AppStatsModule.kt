package unnamed

class AppStatsModule : StartupTask(){
    private val moduleName = "app_stats_module"

    override fun register() {
        // Makes the stats implementation reachable through ApiRegistrar.
        ApiRegistrar.register(AppStatsApiImpl())
    }

    override fun start() {
        SystemDialogReceiver.register(AppContextHelper.application)
    }

}

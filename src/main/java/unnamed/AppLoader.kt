/*
 * Concrete startup loader. onCreate sets up AppContext and registers the screen and network
 * receivers. onInit records version info, configures crash handling and starts the request
 * dispatcher. onStart queues the feature modules, which LoaderHolder.StartDispatcher then
 * registers and starts.
 */
package unnamed

import android.app.Application

class AppLoader : BaseAppLoader() {
    override fun onCreate(application: Application) {
        // Must run before onInit, because AppContextHelper.application and AppPaths read the
        // context that is stored here.
        AppContext.initialize(application)
        AppContext.getInstance().init(-1)
        BroadcastDispatcher.getInstance().register(ScreenStateReceiver())
        BroadcastDispatcher.getInstance().register(NetworkChangeReceiver())
    }

    override fun onInit() {
        AppVersion.setVersionInfo(
            "1.0.5.44",
            15, "kuan"
        )
        CrashInit.configure(false, false)
        // traceDir is computed from the application dirs at this moment, so it depends on the
        // initialization done in onCreate.
        CrashInit.setTraceDir(AppPaths.traceDir)
        CrashHandlerInstaller.install(AppContextHelper.application, AppCrashConfig())
        RequestDispatcher.start(ApiConfig.get())
    }

    override fun onStart() {
        // Modules are added in this order, and StartDispatcher registers and starts them only
        // after this method returns.
        ModuleManager.instance.addModule(HomeEntry())
        ModuleManager.instance.addModule(AppStatsModule())
        ModuleManager.instance.addModule(GuardModule())
        ModuleManager.instance.addModule(GuideModule())
        ModuleManager.instance.addModule(LockTaskInitializer())
        ModuleManager.instance.addModule(LockScreenInitializer())
        ModuleManager.instance.addModule(RegisterDeviceTask())
        ModuleManager.instance.addModule(StatisticsModule())
        ModuleManager.instance.addModule(AppWhitelistInitializer())
        ModuleManager.instance.addModule(UpdatePlugin())
        ModuleManager.instance.addModule(ThemeModule())
        ModuleManager.instance.addModule(SettingModule())
        ModuleManager.instance.addModule(SignInModule())
    }
}

package unnamed

import android.app.Application

class AppLoader : BaseAppLoader() {
    /**
     * The context must be set before init and receiver registration, which may read it.
     */
    override fun onCreate(application: Application) {
        AppContext.setContext(application)
        AppContext.getInstance().init(-1)
        BroadcastDispatcher.getInstance().register(ScreenStateReceiver())
        BroadcastDispatcher.getInstance().register(NetworkChangeReceiver())
    }

    override fun onInit() {
        // Version info is set before the crash handler is installed, so reports can read
        // AppVersion.
        AppVersion.setVersionInfo(
            "1.0.5.44",
            15, "kuan"
        )
        CrashInit.configure(false, false)
        CrashInit.setTraceDir(AppPaths.traceDir)
        CrashHandlerInstaller.install(AppContextHelper.application, DeviceInfoReport())
        val config = ApiConfig.get()
        RequestDispatcher.start(config)
    }

    override fun onStart() {
        // These calls only register modules; LoaderHolder.StartDispatcher starts them once onStart
        // returns.
        ModuleManager.getInstance().addModule(HomeEntry())
        ModuleManager.getInstance().addModule(AppStatsModule())
        ModuleManager.getInstance().addModule(GuardModule())
        ModuleManager.getInstance().addModule(GuideModule())
        ModuleManager.getInstance().addModule(LockTaskInitializer())
        ModuleManager.getInstance().addModule(AppInitializer())
        ModuleManager.getInstance().addModule(RegisterDeviceTask())
        ModuleManager.getInstance().addModule(StatisticsModule())
        ModuleManager.getInstance().addModule(AppWhitelistInitializer())
        ModuleManager.getInstance().addModule(UpdatePlugin())
        ModuleManager.getInstance().addModule(PlaceholderModule())
        ModuleManager.getInstance().addModule(SettingModule())
        ModuleManager.getInstance().addModule(SignInModule())
    }
}

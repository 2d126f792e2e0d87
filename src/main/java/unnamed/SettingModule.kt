package unnamed

internal class SettingModule : StartupTask() {
    private val name: String = "setting_module"

    override fun start2() {
        // Registers the settings API at startup; stop has nothing to release.
        ApiRegistrar.register(SettingApi2())
    }

    override fun stop() {}
}

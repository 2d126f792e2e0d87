package unnamed

internal class SettingModule : StartupTask() {
    private val name: String = "setting_module"

    override fun start2() {
        // Registers the settings API at startup; stop has nothing to release.
        ApiRegistrar.register(SettingApiImpl())
    }

    override fun stop() {}
}

package unnamed

internal class SettingModule : StartupTask() {
    private val name: String = "setting_module"

    override fun register() {
        // Registers the settings API at startup; start has nothing to do.
        ApiRegistrar.register(SettingApiImpl())
    }

    override fun start() {}
}

package unnamed

internal class ThemeModule : StartupTask() {
    override fun register() {
        // Registers ThemeSettings at startup; start does nothing.
        ApiRegistrar.register(ThemeSettings())
    }

    override fun start() {}
}

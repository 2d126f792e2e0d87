package unnamed

internal class PlaceholderModule : StartupTask() {
    override fun start2() {
        // Registers ThemeSettings at startup; stop does nothing.
        ApiRegistrar.register(ThemeSettings())
    }

    override fun stop() {}
}

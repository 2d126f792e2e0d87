package unnamed

class GuideModule : StartupTask() {

    override fun register() {
        ApiRegistrar.register(PermissionGuideApiImpl())
    }

    /**
     * Nothing to do on start; register only registers the guide API.
     */
    override fun start() {}
}

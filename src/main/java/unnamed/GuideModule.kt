package unnamed

class GuideModule : StartupTask() {

    override fun start2() {
        ApiRegistrar.register(PermissionGuideApiImpl())
    }

    /**
     * Nothing to undo on stop; start only registers the guide API.
     */
    override fun stop() {}
}

package unnamed

class GuardModule : StartupTask() {

    private val loginObserver = UserLoginObserver()

    private val moduleName = "guard_module"

    override fun register() {
        ApiRegistrar.register(GuardApiImpl())
    }

    override fun start() {
        // The observer is added before the login check, so a later login still starts the guard.
        UserApi.get().addUserObserver(loginObserver)

        val user = UserApi.get()
        if (user.isLogin()) {
            GuardApiHolder.get().start()
        }
    }
}

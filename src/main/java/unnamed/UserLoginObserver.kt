package unnamed

class UserLoginObserver : UserService.UserObserver {
    override
    fun onLogin() {
        // Login starts the guard and the phone-use report loop; logout stops only the guard.
        GuardApiHolder.get().start()

        StatsApiHolder.get().startStatPhoneUseTime()
    }

    override
    fun onLogout() {
        GuardApiHolder.get().stop()
    }
}

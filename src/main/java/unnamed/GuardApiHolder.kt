package unnamed

/**
 *Guard Api holder
 *
 */
class GuardApiHolder {
    companion object {
        private val provider: ApiProvider<GuardApi> =
            ApiProvider.of("guard_api")

        /**
         * 获取Guard api.
         * @return the Guard api
         */
        @JvmStatic
        fun get(): GuardApi {
            // Throws NullPointerException when nothing is registered as guard_api.
            return provider.get()!!
        }
    }
}

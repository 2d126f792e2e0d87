/*
 * Gives static access to the StatisticsApi registered as "statistics_api". onAppUse forwards to it
 * and throws when the provider returns null.
 */
package unnamed

/**
 * @see StatisticsApi
 */
class StatisticsApiProvider {
    companion object {
        private val provider: ApiProvider<StatisticsApi> = ApiProvider.of("statistics_api")

        fun get(): StatisticsApi {
            return provider.get()!!
        }

        /**
         * 用户使用后台统计
         * 不是用户主动行为的不要调用
         */
        @JvmStatic
        fun onAppUse() {
            get().onAppUse()
        }
    }
}

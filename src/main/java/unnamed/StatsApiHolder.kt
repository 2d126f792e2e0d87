package unnamed

/**
 *Stats Api持有者
 *
 */
class StatsApiHolder {
    companion object {
        private val provider: ApiProvider<StatsApi> =
            ApiProvider.of("app_stats_api")

        /**
         * 获取stats Api
         * @return the stats Api
         */
        @JvmStatic
        fun get(): StatsApi {
            // Throws NullPointerException when nothing is registered as app_stats_api.
            return provider.get()!!
        }
    }
}

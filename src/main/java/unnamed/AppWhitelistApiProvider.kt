/*
 * Gives static access to the AppListService registered as "app_whitelist_api"; get() throws when
 * the provider returns null.
 */
package unnamed

/**
 * @see AppListService
 */
class AppWhitelistApiProvider {
    companion object {
        private val provider = ApiProvider.of<AppListService>("app_whitelist_api")

        @JvmStatic
        fun get(): AppListService {
            return provider.get()!!
        }
    }
}

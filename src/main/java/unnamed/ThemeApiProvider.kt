/*
 * Gives static access to the ThemeApi registered as "theme_api"; get() throws when the provider
 * returns null.
 */
package unnamed

/**
 * @see ThemeApi
 */
class ThemeApiProvider {
    companion object {
        private val provider: ApiProvider<ThemeApi> = ApiProvider.of("theme_api")

        @JvmStatic
        fun get(): ThemeApi {
            return provider.get()!!
        }
    }
}

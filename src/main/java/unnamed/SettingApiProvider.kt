/*
 * Gives static access to the SettingApi registered as "setting_api"; get() throws when the
 * provider returns null.
 */
package unnamed

/**
 * @see SettingApi
 */
class SettingApiProvider {
    companion object {
        private val provider: ApiProvider<SettingApi> = ApiProvider.of("setting_api")

        @JvmStatic
        fun get(): SettingApi {
            return provider.get()!!
        }
    }
}

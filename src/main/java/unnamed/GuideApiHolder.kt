/*
 * Exposes the PermissionGuideApi registered under "guide_api"; get throws NullPointerException
 * while nothing is registered under that name.
 */
package unnamed

/**
 *获取权限引导处理API
 *
 */
class GuideApiHolder {
    companion object {
        private val provider: ApiProvider<PermissionGuideApi> =
            ApiProvider.of("guide_api")

        /**
         * 获取引导处理Api.
         * @return the guide api
         */
        @JvmStatic
        fun get(): PermissionGuideApi {
            return provider.get()!!
        }
    }
}

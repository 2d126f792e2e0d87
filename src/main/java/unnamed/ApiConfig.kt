/*
 * Holds one shared RequestConfig whose form params and headers are this companion's own maps.
 * Later edits to those maps, such as the auth headers, therefore reach every request built from
 * it. The init block wires the maps, Gson and the signing flag, sets the User-Agent, and syncs the
 * auth headers once.
 */
package unnamed

internal class ApiConfig private constructor() {
    companion object {

        /**
         * The base URL comes from a system property, with a built-in fallback when the property is
         * unset.
         */
        private val params: RequestConfig = RequestConfig(System.getProperty("discipline.server", "https://app.example/"))
        private val headers: HashMap<String, String> = HashMap()
        private val commonBody: HashMap<String, String> = HashMap()

        init {
            //params，post请求所有的请求都会保留的参数
            params.formParams = this.commonBody
            //headers，所有请求都会保留的头部参数
            params.headers = this.headers
            //使用统一的Gson实例
            params.gson = JsonCreator.get()
            params.isParentSign = true

            headers["User-Agent"] = "example-discipline(kuan)"

            //全局config初始化
            initConfig()
            // Runs after the headers map is attached to params, because it edits that shared map
            // in place.
            updateProtocolHeader()
        }

        fun get(): RequestConfig {
            return params
        }

        private fun initConfig() {
        }

        /**
         * 根据登录状态更新请求头
         */
        @JvmStatic
        fun updateProtocolHeader() {
            // Call again after login or logout; until then, token and parentId keep their last
            // values.
            val userService = UserApiImpl.getInstance()
            if (userService.isLogin()) {
                val userInfo = userService.getUserInfo()
                headers["token"] = userInfo.getToken()
                headers["parentId"] = userInfo.id.toString()
            } else {
                // Removing a missing key does nothing, so calling this repeatedly while logged out
                // is harmless.
                headers.remove("parentId");
                headers.remove("token");
            }
        }
    }
}

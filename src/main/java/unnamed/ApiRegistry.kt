package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 *api注册表
 *
 */
class ApiRegistry {
    //<api名称,Api对象>
    private val mMap = ConcurrentHashMap<String, NamedApi?>()

    /**
     * 注册api
     * @param key api名称
     * @param api the api object
     */
    fun putApi(key: String, api: NamedApi) {
        // Concurrent map; a repeated key overwrites the earlier api.
        mMap[key] = api
    }

    /**
     * 获取api对象
     * @param key api名称
     * @return the api object (can be null if not registered)
     */
    fun <T : NamedApi?> getApi(key: String): T? {
        // Unchecked cast: a wrong T fails where the caller uses it, not here. Absent keys give
        // null.
        return mMap[key] as T?
    }

    companion object {
        private val instance = ApiRegistry()

        /**
         * 获取api注册表单例
         * @return the instance
         */
        fun get(): ApiRegistry {
            return instance
        }
    }
}

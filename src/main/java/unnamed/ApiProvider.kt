/*
 * Gives lazy, name-bound access to an API held in the ApiRegistry singleton: of builds an
 * anonymous provider for one name, and get fetches the entry and keeps it once found.
 */
package unnamed

/**
 *Api提供者
 *
 */
abstract class ApiProvider<T : NamedApi?> {

    /**
     * 获取api
     */
    abstract fun get(): T?

    companion object {
        /**
         * 获取api提供者
         * @param name api名称
         * @return the provider
         */
        @JvmStatic
        fun <T : NamedApi?> of(name: String): ApiProvider<T> {
            return object : ApiProvider<T>() {
                private var api: T? = null

                private fun getApi(name: String): T? {
                    val api = this.api
                    // A kept non-null value skips the lock; while the registry still yields null,
                    // each call asks again, so an API registered later is still found.
                    if (api != null) {
                        return api
                    }
                    synchronized(this) {
                        this.api = ApiRegistry.get().getApi<T>(name)
                    }
                    return this.api
                }

                override fun get(): T? {
                    return getApi(name)
                }
            }
        }
    }
}

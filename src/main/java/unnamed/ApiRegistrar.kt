package unnamed

/**
 *Api注册器
 *
 */
object ApiRegistrar {
    /**
     * 注册api
     * @param api the api
     */
    @JvmStatic
    fun register(api: NamedApi) {
        // Registering under an existing name replaces the previous api.
        ApiRegistry.get().putApi(api.getName(), api)
    }
}

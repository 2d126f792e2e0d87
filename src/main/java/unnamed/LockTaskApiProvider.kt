/*
 * Gives static access to the LockTaskApi registered as "lock_task_api"; get() throws when the
 * provider returns null.
 */
package unnamed

/**
 * @see LockTaskApi
 */
class LockTaskApiProvider {
    companion object {
        private val provider: ApiProvider<LockTaskApi> = ApiProvider.of("lock_task_api")

        @JvmStatic
        fun get(): LockTaskApi {
            return provider.get()!!
        }
    }
}

/*
 * A named API contract for a monitor that can be started and stopped.
 */
package unnamed

interface GuardApi : NamedApi {
    /**
     * 开始监控
     */
    fun start()

    /**
     * 停止监控
     */
    fun stop()
}

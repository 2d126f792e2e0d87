/*
 * Contract with separate register and start steps; priority is fixed at 0 for every instance.
 */
package unnamed

/**
 * 启动任务 开始任务 及停止任务
 */
abstract class StartupTask {
    abstract fun register()
    abstract fun start()
    val priority: Int
        get() = 0
}

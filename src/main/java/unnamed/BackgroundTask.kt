/*
 * Base for background work. BackgroundTaskAction runs compute(), stores its value and marks the
 * task RUNNING and then FINISHED, even when compute throws.
 */
package unnamed

import com.soldabex.safe.common.task.TaskStatus

/**
 * 后台任务
 */
abstract class BackgroundTask<V> {
    private var status: TaskStatus? = null
    private var result: V? = null

    @Throws(Exception::class)
    abstract fun compute(): V

    internal class BackgroundTaskAction<T>(private val task: BackgroundTask<T>) :
        Action<T> {
        override fun invoke(): T? {
            try {
                task.status = TaskStatus.RUNNING
                task.result = task.compute()
            } finally {
                task.status = TaskStatus.FINISHED
            }
            // Reached only when compute succeeds; an exception propagates after the status has
            // already become FINISHED.
            return task.result
        }

    }

}

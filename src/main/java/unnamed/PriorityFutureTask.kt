/*
 * FutureTask that posts its outcome to a handler on the main looper, so the callback runs on the
 * main thread. Message codes are 1 for success, 3 for failure and 2 for progress. Interruption and
 * cancellation produce no callback, and PriorityComparator reads the priority.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

internal class PriorityFutureTask<V>(callable: Callable<V>) :
    FutureTask<V>(callable) {
    private var priority = 0
    private var callback: ResultCallback<V>? = null

    fun getPriority(): Int {
        return priority
    }

    /**
     * Runs on the thread that completed the task, so get() returns or throws without blocking.
     */
    protected override fun done() {
        try {
            val result = get()
            val message = handler.obtainMessage(1)
            message.obj = TaskResult(this, result)
            message.sendToTarget()
        } catch (e: InterruptedException) {
        } catch (e: ExecutionException) {
            // An interrupted computation is dropped quietly, like a cancellation.
            if (e.cause is InterruptedException) return
            e.printStackTrace()
            val msg = handler.obtainMessage(3)
            // onFailure receives the ExecutionException itself, not its cause.
            msg.obj = TaskResult(this, e)
            msg.sendToTarget()
        } catch (e: CancellationException) {
            // No-op.
        }
    }

    private fun notifySuccess(data: Any?) {
        callback?.onSuccess(data as V)
    }

    private fun notifyFailure(data: Any?) {
        callback?.onFailure(data as Exception)
    }

    private fun notifyProgress(data: Any?) {
        if (callback == null) {
            return
        }
        (callback as ProgressCallback<V>?)!!.onProgress(data as Int)
    }

    private class TaskResult<Data> internal constructor(
        val task: PriorityFutureTask<*>,
        val data: Data
    )

    private class MainThreadHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val t = msg.obj as TaskResult<*>
            // 1: 成功 3: 失败 2: 进度
            when (msg.what) {
                1 -> t.task.notifySuccess(t.data)
                3 -> t.task.notifyFailure(t.data)
                2 -> t.task.notifyProgress(t.data)
            }
        }
    }

    companion object {
        /**
         * One handler is shared by every task and is bound to the main looper, whichever thread
         * first touches it.
         */
        private var handler = MainThreadHandler()
    }
}

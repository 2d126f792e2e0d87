/*
 * A coroutine dispatcher that hands every dispatched block to its DispatchQueue, which either runs
 * the block right away or enqueues it.
 */
package unnamed

import androidx.lifecycle.DispatchQueue
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

internal class QueueDispatcher : CoroutineDispatcher() {

    val queue = DispatchQueue()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.runOrEnqueue(block)
    }
}

package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

internal class QueueDispatcher : CoroutineDispatcher() {

    val queue = kw()

    /**
     * Never runs the block itself; every dispatched block goes to queue.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.a(block)
    }
}

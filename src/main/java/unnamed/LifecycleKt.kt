/*
 * Suspends a block until a Lifecycle reaches a minimum state: the three helpers pick CREATED,
 * STARTED or RESUMED and delegate to whenStateAtLeast. That function moves to the immediate main
 * dispatcher, routes the block through a QueueDispatcher whose queue a LifecycleController drives,
 * and finishes the controller however the block ends.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

suspend fun <T> Lifecycle.whenCreated(block: suspend CoroutineScope.() -> T): T =
    whenStateAtLeast(Lifecycle.State.CREATED, block)

suspend fun <T> Lifecycle.whenStarted(block: suspend CoroutineScope.() -> T): T =
    whenStateAtLeast(Lifecycle.State.STARTED, block)

suspend fun <T> Lifecycle.whenResumed(block: suspend CoroutineScope.() -> T): T =
    whenStateAtLeast(Lifecycle.State.RESUMED, block)

suspend fun <T> Lifecycle.whenStateAtLeast(
    minState: Lifecycle.State,
    block: suspend CoroutineScope.() -> T
): T = withContext(Dispatchers.Main.immediate) {

    // The job is passed to LifecycleController; a context without a Job throws IllegalStateException.
    val job = coroutineContext[Job] ?: error("when[State] methods should have a parent job")

    val dispatchQueue = QueueDispatcher()
    val controller = LifecycleController(this@whenStateAtLeast, minState, dispatchQueue.queue, job)
    try {
        withContext(dispatchQueue, block)
    } finally {
        // This runs in finally so the controller is released even when the block throws or is
        // cancelled.
        controller.finish()
    }
}

/*
 * Wraps a block so that invoking it runs the block once the scope's lifecycle is at least RESUMED.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class LaunchWhenResumed(
    private val scope: LifecycleCoroutineScope,
    private val block: suspend CoroutineScope.() -> Unit
) {

    suspend operator fun invoke() = scope.lifecycle.whenResumed(block)
}

/*
 * Wraps a block so that invoking it runs the block once the scope's lifecycle is at least CREATED.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class LaunchWhenCreated(
    private val scope: LifecycleCoroutineScope,
    private val block: suspend CoroutineScope.() -> Unit
) {

    suspend operator fun invoke() = scope.lifecycle.whenCreated(block)
}

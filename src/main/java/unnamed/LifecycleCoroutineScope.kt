/*
 * A CoroutineScope that also exposes the Lifecycle its work is tied to.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope

abstract class LifecycleCoroutineScope : CoroutineScope {

    internal abstract val lifecycle: Lifecycle
}

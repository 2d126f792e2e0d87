/*
 * Returns the ViewModelStore of a lazily resolved back stack entry; the entry is first resolved
 * when invoke runs.
 */
package unnamed

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

internal class NavBackStackEntryStoreProducer(
    private val backStackEntry: Lazy<NavBackStackEntry>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return backStackEntry.value.viewModelStore
    }
}

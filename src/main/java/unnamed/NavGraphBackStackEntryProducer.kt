/*
 * On each call, fetches the back stack entry for the graph navGraphId from the fragment's
 * NavController; this throws if that graph is not on the back stack.
 */
package unnamed

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry

internal class NavGraphBackStackEntryProducer(
    private val fragment: Fragment,
    @IdRes private val navGraphId: Int
) : () -> NavBackStackEntry {

    override fun invoke(): NavBackStackEntry {
        return fragment.findNavController().getBackStackEntry(navGraphId)
    }
}

/*
 * Finds this fragment's NavController through NavHostFragment, which throws IllegalStateException
 * when none is found.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

internal fun Fragment.findNavController(): NavController {
    return NavHostFragment.findNavController(this)
}

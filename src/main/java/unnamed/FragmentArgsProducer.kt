/*
 * Returns the fragment's arguments Bundle when invoked, throwing IllegalStateException if no
 * arguments were set.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class FragmentArgsProducer(
    private val fragment: Fragment
) : () -> Bundle {

    override fun invoke(): Bundle {
        return fragment.arguments ?: error("Fragment $fragment has null arguments")
    }
}

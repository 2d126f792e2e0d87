/*
 * Lifecycle hooks with empty defaults, which LoaderHolder and its dispatchers call for the single
 * installed loader.
 */
package unnamed

import android.app.Application

open class BaseAppLoader {
    open fun onAttach() {}
    open fun onDetach() {}

    open fun onInit() {}
    open fun onStart() {}

    open fun onCreate(application: Application) {}
    open fun onLevelChanged(oldLevel: Int) {}
}

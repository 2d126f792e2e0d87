/*
 * Exposes the global context as an Application, and adds a Context extension that starts an
 * activity and reports failure instead of throwing.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent

object AppContextHelper {
    val application: Application
        get() {
            // The cast throws when AppContext holds no Application, so AppContext must be
            // initialized first.
            return AppContext.getContext() as Application
        }

    /**
     * 安全地启动 Activity
     * @param intent
     */
    fun Context.startActivitySafely(intent: Intent): Boolean {
        // Any exception from startActivity, such as no matching activity, is printed and turned
        // into false, so callers must check the result.
        return try {
            startActivity(intent)
            true
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

}

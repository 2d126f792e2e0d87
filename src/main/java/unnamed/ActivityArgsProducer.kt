/*
 * Supplies the launching Intent's extras as a Bundle on each call, throwing IllegalStateException
 * when the Intent or its extras are null.
 */
package unnamed

import android.app.Activity
import android.os.Bundle

internal class ActivityArgsProducer(
    private val activity: Activity
) : () -> Bundle {

    override fun invoke(): Bundle {
        val intent = activity.intent
        if (intent != null) {
            return intent.extras ?: error("Activity $intent has null extras in $intent")
        }
        error("Activity $activity has a null Intent")
    }
}

/*
 * Default reply to an update check. Any successful answer records the request time, which
 * throttles automatic checks. A newer version opens UpdateActivity in a new task with the info as
 * an extra. Failures are ignored.
 */
package unnamed;

import android.content.Intent;

import com.soldabex.safe.module.update.ui.UpdateActivity;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

class UpdateCallback implements UpdateServiceApi.Callback {
    UpdateCallback() {
    }

    public void onSameVersion() {
        UpdateSettings.markUpdateRequested();
    }

    public void onNewVersion(UpdateAppInfo info) {
        UpdateSettings.markUpdateRequested();
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity,
        // starts it.
        AppContext.getContext().startActivity((new Intent(AppContext.getContext(), UpdateActivity.class)).putExtra("extra_update_info", info).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onFailure(Throwable t) {
    }
}

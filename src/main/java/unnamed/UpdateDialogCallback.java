/*
 * UpdateCallback for a check the user started. It shows a loading dialog when built and dismisses
 * it on every outcome, adding a toast on failure or when there is no newer version.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.soldabex.safe.R;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

class UpdateDialogCallback extends UpdateCallback {
    private CommonDialog dialog;

    UpdateDialogCallback(Activity activity) {
        this.dialog = DialogUtil.showLoading(activity);
    }

    public void onFailure(Throwable t) {
        this.clearDialog();
        ToastUtil.show(R.string.common_connect_network_tips, Toast.LENGTH_SHORT);
    }

    public void onSameVersion() {
        super.onSameVersion();
        this.clearDialog();
        ToastUtil.show(R.string.update_the_same_version_toast, Toast.LENGTH_SHORT);
    }

    public void onNewVersion(UpdateAppInfo info) {
        // The dialog goes away before the parent launches UpdateActivity.
        this.clearDialog();
        super.onNewVersion(info);
    }

    private void clearDialog() {
        DialogUtil.dismiss(this.dialog);
        this.dialog = null;
    }
}

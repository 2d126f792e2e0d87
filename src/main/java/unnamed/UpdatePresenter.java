/*
 * Entry point for update checks. The automatic path is silent and throttled; the manual path gives
 * toasts and a loading dialog. Both hand the network request to the model set through setModel,
 * and do nothing if none is set.
 */
package unnamed;

import android.app.Activity;

import com.soldabex.safe.R;
import com.soldabex.safe.utils.Network;

public class UpdatePresenter implements UpdateServiceApi {
    private UpdateServiceApi.UpdateModel model;

    public void setModel(UpdateServiceApi.UpdateModel model) {
        this.model = model;
    }

    public UpdateServiceApi.UpdateModel getModel() {
        return this.model;
    }

    public void autoRequestUpdate() {
        // An automatic check runs only when more than an hour has passed since the last recorded
        // request and the network is up.
        if (UpdateSettings.shouldRequestUpdate() && this.model != null && Network.isAvailable(AppContext.getContext())) {
            UpdateCallback callback = new UpdateCallback();
            this.model.requestUpdate(callback);
        }
    }

    public void requestUpdate(Activity activity) {
        if (!Network.isAvailable(activity)) {
            ToastUtil.show(R.string.common_connect_network_tips);
        } else if (UpdateSettings.isDownloading()) {
            ToastUtil.show(R.string.update_processing);
        } else {
            if (this.model != null) {
                UpdateDialogCallback callback = new UpdateDialogCallback(activity);
                this.model.requestUpdate(callback);
            }

        }
    }

    public String getDownloadUrl() {
        // Uses the file id saved by the last check, or UpdateSettings' default.
        return AppPaths.INSTANCE.getDownloadUrl(UpdateSettings.getFileId());
    }

    public String getName() {
        return "update_api";
    }
}

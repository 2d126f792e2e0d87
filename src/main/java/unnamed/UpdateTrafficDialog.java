package unnamed;

import android.app.Activity;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

/**
 * Asks before downloading an update: Cancel only closes the dialog, while the download button
 * closes it and starts the download through UpdateFileHelper with the given info.
 */
public class UpdateTrafficDialog {
    public UpdateTrafficDialog() {
    }

    public static void show(Activity activity, UpdateAppInfo appInfo) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(R.string.update_traffic_title);
        dialog.setMessage(R.string.update_traffic_content);
        dialog.setNegativeButton(R.string.common_dialog_cancel, (v) -> {
            dismissDialog(dialog, v);
        });
        // The lambda captures this call's activity and info, so each dialog downloads the info it
        // was shown with.
        dialog.setPositiveButton(R.string.update_traffic_download, (v) -> {
            confirmDownload(dialog, activity, appInfo, v);
        });
        dialog.show();
    }

    private static void dismissDialog(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void confirmDownload(CommonDialog dialog, Activity activity, UpdateAppInfo appInfo, View view) {
        dialog.dismiss();
        UpdateFileHelper.startDownload(activity, appInfo);
    }
}

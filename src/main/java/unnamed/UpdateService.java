/*
 * Handles two intent actions: the first starts an APK download for the update info in the intent,
 * the second runs an automatic update check. The downloading flag in UpdateSettings is set here
 * and cleared when the task finishes, so a second download isn't started while one runs. The
 * messenger from the latest intent that carried one is kept for progress reports.
 */
package unnamed;

import android.content.Intent;
import android.os.Messenger;
import android.widget.Toast;

import com.soldabex.safe.R;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;
import com.soldabex.safe.utils.Network;

public class UpdateService extends IntentHandler {
    private final String[] actions = new String[]{"com.soldabex.discipline.action.update", "com.soldabex.discipline.action.update.push"};
    private Messenger messenger;

    public UpdateService() {
    }

    @Override
    public String[] getActions() {
        return this.actions;
    }

    @Override
    public void handleIntent(Intent intent, int flags, int startId) {
        if (this.actions[0].equals(intent.getAction())) {
            this.handleUpdateIntent(intent);
        } else if (this.actions[1].equals(intent.getAction())) {
            // The push action checks the network and the download flag first and tells the user by
            // toast why nothing happened.
            if (!Network.isAvailable(AppContext.getContext())) {
                ToastUtil.show(R.string.common_connect_network_tips, Toast.LENGTH_SHORT);
                return;
            }

            if (UpdateSettings.isDownloading()) {
                ToastUtil.show(R.string.update_processing);
                return;
            }

            // autoRequestUpdate still applies its own one-hour throttle.
            UpdateApi.get().autoRequestUpdate();
        }

    }

    private void handleUpdateIntent(Intent intent) {
        UpdateAppInfo info = (UpdateAppInfo)intent.getSerializableExtra("extra_update_info");
        Messenger messenger = intent.getParcelableExtra("extra_messenger");
        // A missing messenger keeps the one from an earlier intent, so a retry without one reports
        // to the same receiver.
        if (messenger != null) {
            this.messenger = messenger;
        }

        // Intents without info, or arriving during a download, are ignored; the flag is set before
        // execute so a second intent can't start another task.
        if (info != null && !UpdateSettings.isDownloading()) {
            UpdateSettings.setDownloading(true);
            String downloadUrl = AppPaths.INSTANCE.getDownloadUrl(info.getFileId());
            ApkDownloadTask task = new ApkDownloadTask(downloadUrl, info.getAppSize(), info.getAppMd5(), AppPaths.INSTANCE.getDownloadDir(), "sunshine_discipline.apk", this.messenger);
            task.execute();
        }

    }
}

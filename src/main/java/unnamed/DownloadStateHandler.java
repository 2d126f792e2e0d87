/*
 * A single process-wide Handler that turns download messages into listener calls or status-bar
 * notifications. Codes 1, 2 and 3 mean progress, success and failure. While a listener is
 * attached, progress goes to it; without one, a notification is shown only after a listener left
 * mid-download. Success clears the state, cancels the notification and installs the file in obj.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.soldabex.safe.R;
import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

import java.io.File;

public class DownloadStateHandler extends Handler {
    private static DownloadStateHandler instance = new DownloadStateHandler();
    private DownloadListener listener;
    private UpdateAppInfo appInfo;
    private int progress = 0;
    /**
     * Set when a listener detached with progress between 1 and 99, so later progress goes to the
     * notification.
     */
    private boolean progressPending;

    public void setListener(DownloadListener newListener) {
        // A new listener gets the current progress at once; attaching at 40% calls onProgress(40).
        if (newListener != null) {
            this.appInfo = newListener.getAppInfo();
            newListener.onProgress(this.progress);
            this.progressPending = false;
        } else if (this.listener != null && this.progress < 100 && this.progress > 0) {
            UpdateNotifier.showProgressNotification(this.appInfo, this.progress);
            this.progressPending = true;
        }

        this.listener = newListener;
    }

    private DownloadStateHandler() {
    }

    public static DownloadStateHandler getInstance() {
        return instance;
    }

    public void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                // Identical repeated percents are dropped, so updates happen only on change.
                if (this.progress != message.arg1) {
                    this.progress = message.arg1;
                    if (this.listener != null) {
                        this.listener.onProgress(this.progress);
                    } else if (this.progressPending) {
                        UpdateNotifier.showProgressNotification(this.appInfo, this.progress);
                    }
                }
                break;
            case 2:
                this.progress = 0;
                this.appInfo = null;
                if (this.listener != null) {
                    this.listener.onSuccess();
                }

                UpdateNotifier.cancelNotification();
                File file = (File)message.obj;
                if (file != null) {
                    UpdateFileHelper.install(file);
                }

                this.progressPending = false;
                break;
            // Failure shows a notification only when no listener is attached, and always shows a
            // toast.
            case 3:
                if (this.listener != null) {
                    this.listener.onFailure();
                    UpdateNotifier.cancelNotification();
                } else {
                    UpdateNotifier.showFailedNotification(this.appInfo);
                }

                this.progress = 0;
                this.progressPending = false;
                this.appInfo = null;
                ToastUtil.show(R.string.update_download_failure_toast, Toast.LENGTH_SHORT);
        }

    }

    public interface DownloadListener {
        void onProgress(int progress);

        UpdateAppInfo getAppInfo();

        void onSuccess();

        void onFailure();
    }
}

/*
 * Fetches the latest app info from the server on an IO thread and saves its version code and file
 * id. On the main thread it compares the server version code with the installed one to call
 * onNewVersion or onSameVersion. A new request disposes one still running, so only the latest
 * callback fires. The last info is kept for isForceUpdate.
 */
package unnamed;

import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UpdateRequester implements UpdateServiceApi.UpdateModel {
    private UpdateAppInfo appInfo;
    private Disposable disposable;

    public UpdateRequester() {
    }

    public void requestUpdate(UpdateServiceApi.Callback callback) {
        // Disposing the older request means its callback never fires.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }

        // Errors anywhere in the chain reach handleError on the main thread.
        this.disposable = ServiceFactory.createService(AppInfoApi.class).getAppInfo().subscribeOn(Schedulers.io()).flatMap(RxTransformers.handleResult()).map((response) -> {
            return extractAppInfo(response);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe((r) -> {
            this.handleResponse(callback, r);
        }, (ee) -> {
            this.handleError(callback, ee);
        });
    }

    private static UpdateAppInfo extractAppInfo(ApiResponse response) throws Exception {
        UpdateAppInfo info = (UpdateAppInfo)response.getBody();
        if (info != null) {
            UpdateSettings.saveCloudVersionCode(info.getLatestAppVersionCode());
            UpdateSettings.saveFileId(info.getFileId());
            return info;
        } else {
            // A missing body becomes an empty UpdateAppInfo instead of null, which RxJava's map
            // does not accept; nothing is saved in that case.
            return new UpdateAppInfo();
        }
    }

    private void handleResponse(UpdateServiceApi.Callback callback, UpdateAppInfo info) throws Exception {
        this.disposable = null;
        this.appInfo = info;
        int cloudVersionCode = info.getLatestAppVersionCode();
        int localVersionCode = AppVersion.getAppVersionCode();
        // Only a strictly greater server code counts as new; equal or lower is reported as the
        // same version.
        if (cloudVersionCode > localVersionCode) {
            callback.onNewVersion(info);
        } else {
            callback.onSameVersion();
        }

    }

    private void handleError(UpdateServiceApi.Callback callback, Throwable e) throws Exception {
        this.disposable = null;
        this.appInfo = null;
        callback.onFailure(e);
    }

    public boolean isForceUpdate() {
        // False before any successful response and after a failure.
        return this.appInfo != null && this.appInfo.isForceUpdate();
    }
}

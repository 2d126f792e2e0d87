package unnamed;

import android.app.Activity;

import com.soldabex.safe.serviceapi.update.model.UpdateAppInfo;

public interface UpdateServiceApi extends NamedApi {

    void requestUpdate(Activity host);

    void autoRequestUpdate();

    UpdateModel getModel();

    /**
     * 获取下载地址
     */
    String getDownloadUrl();

    /**
     * requestUpdate reports through Callback as a same version, a new version with its info,
     * or a failure.
     */
    interface UpdateModel {

        boolean isForceUpdate();

        void requestUpdate(Callback callback);

    }

    interface Callback {

        void onSameVersion();

        void onNewVersion(UpdateAppInfo appInfo);

        void onFailure(Throwable throwable);

    }
}

/*
 * Uploads sign-in words together with the current lock's start and end times. It runs the request
 * on the io scheduler and handles the result on the main thread. On success it can share the
 * sign-in card, then closes SignInDialogActivity. A new upload disposes any unfinished one, and
 * cancelUpload stops a pending one.
 */
package unnamed;

import android.content.Context;

import com.soldabex.safe.module.signin.ui.SignInDialogActivity;
import com.soldabex.safe.utils.Network;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SignInUploader extends BaseViewModel {

    private Disposable uploadDisposable;

    public void upload(String words, boolean share, Context context) {
        // With no network it returns without a request or a toast.
        if (!Network.isAvailable(AppContext.getContext())) {
            return;
        }
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        long curStart = SignInPrefs.getCurStart();
        long curEnd = SignInPrefs.getCurEnd();
        uploadDisposable = ServiceFactory.createService(SignInApi.class)
                .uploadSignInContent(curStart + "", curEnd + "", words)
                .subscribeOn(Schedulers.io())
                .flatMap(RxTransformers.handleResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> this.handleUploadResult(share, context, response),
                        this::handleUploadError);
    }

    private void handleUploadResult(boolean share, Context context, ApiResponse responseWrap) throws Exception {
        // Only code 200 counts as success. Any other code shows nothing and leaves the disposable
        // set and the dialog open.
        if (responseWrap.getCode() == 200) {
            ToastUtil.show("打卡成功");
            if (share) {
                SignInApiProvider.get().shareSignIn(context);
            }
            // Closes every open SignInDialogActivity once the sign-in is accepted.
            ActivityStackManager.getInstance().finishActivitiesOf(SignInDialogActivity.class);
            uploadDisposable = null;
        }
    }

    private void handleUploadError(Throwable e) throws Exception {
        uploadDisposable = null;
        ToastUtil.show("打卡失败：" + e.getMessage());
    }

    /**
     * Disposing stops the callbacks, so no toast, share or finish follows.
     */
    public void cancelUpload() {
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
    }
}

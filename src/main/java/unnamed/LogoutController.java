/*
 * Logs the user out on the server, then signs out locally and opens the login screen whether the
 * request succeeds or fails. The disposable field holds the single running request. The subscribe
 * step shows a loading dialog. Each outcome clears the local login, refreshes the fragment, starts
 * the login activity, finishes the main navigation activities and dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.soldabex.safe.module.home.ui.NavigationMainActivity;
import com.soldabex.safe.module.user.ui.UserLoginActivity;
import com.soldabex.safe.utils.Network;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LogoutController extends BaseViewModel {
    private Disposable disposable;
    private CommonDialog loadingDialog;

    public void logout(final MineFragment fragment, final Context context) {

        // Without network the call does nothing: no dialog is shown and there is no local logout.
        if (!Network.isAvailable(AppContext.getContext())) {
            return;
        }
        if (fragment == null) {
            return;
        }
        // A repeated call while a request is in flight drops the earlier request and its dialog,
        // so only one request and one dialog exist at a time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            DialogUtil.dismiss(loadingDialog);
        }
        // The request runs on the io scheduler and handleResult turns the response into success or
        // error. Callbacks run on the main thread, where views and activities can be touched.
        disposable = ServiceFactory.createService(FeedbackService.class)
                .logout()
                .subscribeOn(Schedulers.io())
                .flatMap(RxTransformers.handleResult())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable ->
                        onLogoutStart(context, disposable))
                .subscribe(response ->
                        onLogoutSuccess(fragment, response), error ->
                        onLogoutError(fragment, error));
    }

    private void onLogoutStart(Context context, Disposable d) throws Exception {
        loadingDialog = DialogUtil.showLoading(context);
    }

    private void onLogoutSuccess(MineFragment fragment, ApiResponse<Object> response) throws Exception {
        UserApi.get().logout();
        fragment.initViews();
        Intent intent = new Intent(AppContext.getContext(), UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        ActivityStackManager.getInstance().finishActivitiesOf(NavigationMainActivity.class);
        DialogUtil.dismiss(loadingDialog);
        disposable = null;
    }

    /**
     * Same steps as the success path, so a failed server call still signs the user out locally.
     */
    private void onLogoutError(MineFragment fragment, Throwable error) throws Exception {
        UserApi.get().logout();
        fragment.initViews();
        Intent intent = new Intent(AppContext.getContext(), UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        ActivityStackManager.getInstance().finishActivitiesOf(NavigationMainActivity.class);
        DialogUtil.dismiss(loadingDialog);
        disposable = null;
        error.getMessage();
    }

    /**
     * The dialog is still null here if the start callback never ran.
     */
    public void cancel(){
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        DialogUtil.dismiss(loadingDialog);
    }
}

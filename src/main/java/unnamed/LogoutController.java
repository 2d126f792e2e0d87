package unnamed;

import android.content.Context;
import android.content.Intent;

import com.soldabex.safe.module.home.ui.NavigationMainActivity;
import com.soldabex.safe.module.user.ui.UserLoginActivity;
import com.soldabex.safe.utils.Network;

public class LogoutController extends BaseViewModel {
    private auk disposable;
    private PrivacyDialog session;

    /**
     * Does nothing when the network is unavailable or the fragment is null.
     */
    public void logout2(final MineFragment fragment, final Context context) {

        if (!Network.isNetworkAvailable(AppContext.getContext())) {
            return;
        }
        if (fragment == null) {
            return;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.isDisposed();
        }
        // The request runs on the IO scheduler and results arrive on the main thread; the start
        // callback shows the progress dialog.
        disposable = ServiceFactory.createService(UserService.class)
                .logout()
                .b(IoScheduler.get())
                .a(RxTransformers.handleResult())
                .a(MainSchedulerProvider.get())
                .a((ConsumerAction<auk>) disposable ->
                        onLogoutStart(context, disposable))
                .a((ConsumerAction<RegisterDeviceResponse>) response ->
                        onLogoutSuccess(fragment, response), (ConsumerAction<Throwable>) error ->
                        onLogoutError(fragment, error));
    }

    private void onLogoutStart(Context context, auk d) throws Exception {
        session = DialogManager.show(context);
    }

    private void onLogoutSuccess(MineFragment fragment, RegisterDeviceResponse response) throws Exception {
        UserManager.get().logout();
        fragment.initViews();
        Intent intent = new Intent(AppContext.getContext(), UserLoginActivity.class);
        // NEW_TASK lets the start work from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        ActivityStack.getInstance().finishActivitiesOf(NavigationMainActivity.class);
        DialogManager.dismiss(session);
        disposable = null;
    }

    /**
     * This repeats the success steps, so the user is logged out locally and sent to login whether
     * or not the request succeeds.
     */
    private void onLogoutError(MineFragment fragment, Throwable error) throws Exception {
        UserManager.get().logout();
        fragment.initViews();
        Intent intent = new Intent(AppContext.getContext(), UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        ActivityStack.getInstance().finishActivitiesOf(NavigationMainActivity.class);
        DialogManager.dismiss(session);
        disposable = null;
        error.getMessage();
    }

    /**
     * The session is still null here if the start callback never ran.
     */
    public void cancel(){
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        DialogManager.dismiss(session);
    }
}

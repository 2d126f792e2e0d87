/*
 * Fetches one page of sign-in records and passes it to SignInFragment, tracking one request at a
 * time. With code 200 and a body, the fragment's onDataLoaded receives the total and the records.
 * With no network, another code, or an error, it only stops the refresh spinner or hides the
 * footer, depending on mode.
 */
package unnamed;

import com.soldabex.safe.utils.Network;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 用于获取签到广场的数据单列表
 */

public class SignInListPresenter extends BaseViewModel {

    private Disposable disposable;

    /**
     * Sends the start position and lastId with a fixed page size of 20, matching the fragment's
     * paging.
     */
    public void loadSignInList(final SignInFragment fragment, long startPosition, final int mode, final long lastId) {
        // A null fragment ends the call here: no request is made and the running one is kept.
        if (fragment == null) {
            return;
        }

        if (!Network.isAvailable(AppContext.getContext())) {
            if (mode == SignInFragment.REFRESH_MODE){
                fragment.scheduleStopRefresh();
            }else if (mode == SignInFragment.LOAD_MORE_MODE){
                fragment.hideFooter();
            }
            return;
        }

        // Disposing the previous request means only the latest request's response reaches the
        // fragment.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        disposable = ServiceFactory.createService(SignInApi.class)
                .obtainSignInList(startPosition, 20, lastId)
                .subscribeOn(Schedulers.io())
                .flatMap(RxTransformers.handleResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->
                        onSignInListResponse(fragment, mode, response), error ->
                        onSignInListError(mode, fragment, error));
    }


    private void onSignInListResponse(SignInFragment fragment, int mode, ApiResponse<SignInPage> response) throws Exception {
        if (response.getCode() == 200){
            // A 200 response with no body changes nothing, so the spinner or footer stays as it
            // was.
            if (response.getBody() != null){
                fragment.onDataLoaded(response.getBody().getTotalRecord(), response.getBody().getResultData(), mode);
            }
        }else{
            if (mode == SignInFragment.REFRESH_MODE){
                fragment.scheduleStopRefresh();
            }else if (mode == SignInFragment.LOAD_MORE_MODE){
                fragment.hideFooter();
            }
        }
        // Clearing the field lets cancel and the next load see that no request is in flight.
        disposable = null;
    }

    private void onSignInListError(int mode, SignInFragment fragment, Throwable error) throws Exception {
        if (mode == SignInFragment.REFRESH_MODE){
            fragment.scheduleStopRefresh();
        }else if (mode == SignInFragment.LOAD_MORE_MODE){
            fragment.hideFooter();
        }
        disposable = null;
    }

    public void cancel(){
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}

/*
 * Sends the feedback question and contact through FeedbackService, composed with
 * RxTransformers.io2main, and shows a toast for success or failure. Only one request is tracked at
 * a time: a new submit disposes any unfinished earlier one.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public class FeedbackPresenter extends BaseViewModel {

    private Disposable submitDisposable;

    public void submitFeedback(String question, String contact) {
        // Disposing an unfinished earlier request keeps its callbacks from firing after the new
        // one starts.
        if (submitDisposable != null && !submitDisposable.isDisposed()) {
            submitDisposable.dispose();
        }
        submitDisposable = ServiceFactory.createService(FeedbackService.class)
                .feedback(question, contact)
                .compose(RxTransformers.io2main())
                .subscribe(this::onSubmitSuccess, this::onSubmitError);
    }

    private void onSubmitSuccess(ApiResponse response) throws Exception {
        ToastUtil.show("已提交");
        // Clearing the field marks that no request is pending; the error path does the same.
        submitDisposable = null;
    }

    private void onSubmitError(Throwable e) throws Exception {
        ToastUtil.show("提交失败");
        submitDisposable = null;
    }
}

/*
 * Drives the phone-binding screen: it asks the server for a verify code, binds the typed phone to
 * the given UserInfo and runs a resend countdown. Each network call keeps its Disposable in its
 * own field, disposes a still-running earlier call before it starts, and clears the field in its
 * result or error handler. Countdown values are posted as Long events through countdownSender
 * rather than written to the page, and cancelAll stops all three.
 */
package unnamed;

import com.soldabex.safe.utils.Network;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PhoneBindPresenter extends BaseViewModel {

    /**
     * Used when the server reports success and when a countdown of 0 is asked for.
     */
    public final int countdownSeconds = 180;

    private Disposable verifyCodeDisposable;
    private Disposable bindDisposable;
    private Disposable countdownDisposable;

    private Event<Long> countdownSender = new Event<>("countdown_sender_handler2");

    public void requestVerifyCode(final BindPhoneFragment page) {
        if (!Network.isAvailable(AppContext.getContext())) {
            ToastUtil.show("请检查网络连接是否可用！");
            return;
        }
        if (verifyCodeDisposable != null && !verifyCodeDisposable.isDisposed()) {
            verifyCodeDisposable.dispose();
        }
        verifyCodeDisposable = ServiceFactory.createService(FeedbackService.class)
                .getVerifyCode(page.getPhoneText(), "DISCIPLINE")
                .subscribeOn(Schedulers.io())
                .flatMap(RxTransformers.handleResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleVerifyCodeResult(page, response),
                        e -> handleVerifyCodeError(page, e));
    }

    private void handleVerifyCodeResult(BindPhoneFragment page, ApiResponse response) throws Exception {
        verifyCodeDisposable = null;
        if (response != null && response.getBody() != null) {
            VerifyCodeResult result = (VerifyCodeResult) response.getBody();
            // Both branches lock the obtain-code view and start a countdown; on a false flag the
            // server's message is shown and its validTime sets the length, with 0 falling back to
            // 180 seconds.
            if (result.isFlag()) {
                ToastUtil.show("验证码发送成功!");
                page.getObtainCodeView().setClickable(false);
                startCountdown(countdownSeconds);
            } else {
                ToastUtil.show(result.getMsg());
                page.getObtainCodeView().setClickable(false);
                startCountdown(result.getValidTime());
            }
        } else {
            // When the body is missing, the view is made clickable again so the user can ask for a
            // code once more.
            ToastUtil.show(response.getMessage());
            page.getObtainCodeView().setClickable(true);
        }
    }

    private void handleVerifyCodeError(BindPhoneFragment page, Throwable e) throws Exception {
        ToastUtil.show("验证码发送失败：" + e.getMessage());
        page.getObtainCodeView().setClickable(true);
        verifyCodeDisposable = null;
    }

    public void bindPhone(final BindPhoneFragment page, final UserInfo userInfo) {
        if (!Network.isAvailable(AppContext.getContext())) {
            ToastUtil.show("请检查网络连接是否可用！");
            return;
        }
        if (bindDisposable != null && !bindDisposable.isDisposed()) {
            bindDisposable.dispose();
        }
        // Sends the typed phone and code along with the nickname, portrait and WeChat open id
        // taken from userInfo.
        bindDisposable = ServiceFactory.createService(FeedbackService.class)
                .phoneBind(page.getPhoneText(), userInfo.getNickName(), userInfo.getPortrait(), page.getCodeText(), userInfo.getWechatOpenid(), "DISCIPLINE")
                .subscribeOn(Schedulers.io())
                .flatMap(RxTransformers.handleResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleBindResult(page, response),
                        e -> handleBindError(e));
    }

    private void handleBindResult(BindPhoneFragment page, ApiResponse response) throws Exception {
        bindDisposable = null;
        // A null response or body does nothing and shows no toast.
        if (response != null && response.getBody() != null) {
            UserInfo userInfo = (UserInfo) response.getBody();
            if(userInfo != null){
                UserApi.get().saveUser(userInfo);
                ToastUtil.show("绑定成功");
                page.goToHomeAndFinish();
                Logger.dump("#####", response.getBody());

            }else {
                ToastUtil.show("绑定失败!");
            }
        }
    }

    private void handleBindError(Throwable e) throws Exception {
        ToastUtil.show("绑定失败：" + e.getMessage());
        bindDisposable = null;
    }

    /**
     * Restarts rather than stacks, because a running countdown is disposed first. intervalRange
     * emits 0 to countdownTime - 1, the first at once and then one each second, so 180 posts 180,
     * 179 … 1 over about 179 seconds and then completes.
     */
    public void startCountdown(int countdownTime) {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (countdownTime == 0) {
            countdownTime = countdownSeconds;
        }
        final int current = countdownTime;
        countdownDisposable = Observable.intervalRange(0L, countdownTime, 0L, 1L, TimeUnit.SECONDS)
                .subscribe(l -> postCountdownTick(current, l),
                        e -> ignoreError(e),
                        () -> scheduleCountdownReset());
    }

    private void postCountdownTick(int current, Long l) throws Exception {
        // Ticks arrive on the RxJava computation scheduler, so each one is re-posted to the main
        // handler before the event is sent.
        AppContext.getMainHandler().post(() -> updateCountdownTick(current, l));
    }

    private void updateCountdownTick(int current, Long l) {
        countdownSender.post(current - l);
    }

    private void scheduleCountdownReset() throws Exception {
        // Completion waits one more second, so the last value 1 stays in place for a full second
        // before stopCountdown runs.
        AppContext.getMainHandler().postDelayed(() -> finishCountdown(), 1000);
    }

    private void finishCountdown() {
        stopCountdown();
    }

    public void stopCountdown(){
        // Posts -30000 in place of a seconds count; tick values always lie between 1 and the start
        // count, so this value differs from every tick.
        countdownSender.post(-30000L);
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    public void cancelAll(){
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (bindDisposable != null) {
            bindDisposable.dispose();
            bindDisposable = null;
        }
        if (verifyCodeDisposable != null) {
            verifyCodeDisposable.dispose();
            verifyCodeDisposable = null;
        }
    }

    private static void ignoreError(Throwable e) throws Exception {
        // ignore error
    }
}

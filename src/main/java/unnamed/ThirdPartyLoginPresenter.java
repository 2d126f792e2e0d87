/*
 * Handles login by WeChat, by QQ and by phone number with a verify code, plus the resend countdown
 * for that code. Failures and cancellations on the QQ and WeChat paths set loginResult to
 * idleState (100) for observers of getLoginResult. The QQ path runs handleQqResult, then
 * onComplete, parseQqUserInfo and loginWithQq, which asks QQ for the user's info; the phone path
 * runs requestVerifyCode and then loginWithPhone against a LoginPage. Each request keeps its
 * Disposable in a field, disposes a running earlier one first and clears the field when it ends,
 * and cancelAll disposes all three.
 */
package unnamed;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.soldabex.safe.utils.Network;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ThirdPartyLoginPresenter extends BaseViewModel implements IUiListener {

    public final int idleState = 100;
    private final int countdownSeconds = 180;
    private MutableLiveData<Integer> loginResult = new MutableLiveData<>();
    private Disposable countdownDisposable;
    private Disposable verifyCodeDisposable;
    private Disposable loginDisposable;
    /**
     * Created with the presenter from the app id and the application context; parseQqUserInfo
     * later stores the open id and token on it.
     */
    private Tencent qqLoginHelper = Tencent.createInstance("YOUR_QQ_APP_ID", AppContext.getContext());
    private Event<Long> countdownSender = new Event<>("countdown_sender_handler");

    public LiveData<Integer> getLoginResult() {
        return loginResult;
    }

    public void loginWithWechat() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(AppContext.getContext(), "YOUR_WECHAT_APP_ID", false);
        // Without the WeChat client installed, the result goes back to idleState and no request is
        // sent.
        if (!wxApi.isWXAppInstalled()) {
            loginResult.setValue(idleState);
            ToastUtil.show("您还未安装微信客户端");
            return;
        }
        // The app id is registered before sendReq; the request asks for the snsapi_userinfo scope
        // and carries a fixed state string.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        wxApi.sendReq(req);
    }

    private void loginWithQq(Tencent tencent) {
        QQToken newToken = tencent.getQQToken();
        // Builds the user-info request from the token held by the given Tencent instance, so
        // setOpenId and setAccessToken must have run first.
        com.tencent.connect.UserInfo qqLoginRequest = new com.tencent.connect.UserInfo(AppContext.getContext(), newToken);
        qqLoginRequest.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            // Errors and cancellations of the user-info request end the same way as those of the
            // login itself.
            @Override
            public void onError(UiError qqError) {
                ToastUtil.show(qqError.errorDetail);
                loginResult.setValue(idleState);
            }

            @Override
            public void onCancel() {
                ToastUtil.show("QQ登录取消");
                loginResult.setValue(idleState);
            }
        });
    }

    private void parseQqUserInfo(Object o) {
        // The result is taken as a JSONObject; a missing openid, access_token or expires_in key
        // throws JSONException, which is only printed, so no user-info request is sent and
        // loginResult stays unchanged.
        JSONObject info = (JSONObject) o;
        String openId;
        String accessToken;
        String expireIn;
        try {
            openId = info.getString("openid");
            accessToken = info.getString("access_token");
            expireIn = info.getString("expires_in");
            qqLoginHelper.setOpenId(openId);
            qqLoginHelper.setAccessToken(accessToken, expireIn);
            loginWithQq(qqLoginHelper);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes this presenter as the listener, so the result arrives in onComplete, onError or onCancel.
     */
    public void handleQqResult(Intent intent) {
        Tencent.handleResultData(intent, this);
    }

    @Override
    public void onComplete(Object o) {
        parseQqUserInfo(o);
    }

    @Override
    public void onError(UiError qqError) {
        ToastUtil.show(qqError.errorDetail);
        loginResult.setValue(idleState);
    }

    @Override
    public void onCancel() {
        ToastUtil.show("QQ登录取消");
        loginResult.setValue(idleState);
    }

    /**
     * The same countdown as in the phone-binding flow: a countdownTime of 0 becomes 180, and
     * intervalRange then posts 180 down to 1, the first at once and then one each second.
     */
    private void startCountdown(int countdownTime) {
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
        // Ticks come from the RxJava computation scheduler and are moved to the main handler
        // before they are posted.
        AppContext.getMainHandler().post(() -> updateCountdownTick(current, l));
    }

    private void updateCountdownTick(int current, Long l) {
        countdownSender.post(current - l);
    }

    private void scheduleCountdownReset() throws Exception {
        // Waits one second after the last tick, so the value 1 stays in place for a full second.
        AppContext.getMainHandler().postDelayed(() -> finishCountdown(), 1000);
    }

    private void finishCountdown() {
        // Posts -20000 once the countdown ends; tick values always lie between 1 and the start
        // count, so this value differs from every tick.
        countdownSender.post(-20000L);
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    public void requestVerifyCode(final LoginPage page) {
        if (!Network.isAvailable(AppContext.getContext())) {
            ToastUtil.show("请检查网络连接是否可用！");
            return;
        }
        if (verifyCodeDisposable != null && !verifyCodeDisposable.isDisposed()) {
            verifyCodeDisposable.dispose();
        }
        verifyCodeDisposable = ServiceFactory.createService(FeedbackService.class)
                .getVerifyCode(page.getPhone(), "DISCIPLINE")
                .subscribeOn(Schedulers.io())
                .flatMap(RxTransformers.handleResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleVerifyCodeResult(page, response),
                        e -> handleVerifyCodeError(page, e));
    }

    private void handleVerifyCodeResult(LoginPage page, ApiResponse response) throws Exception {
        verifyCodeDisposable = null;
        if (response != null && response.getBody() != null) {
            VerifyCodeResult result = (VerifyCodeResult) response.getBody();
            // Both branches lock the obtain-code view and start a countdown; on a false flag the
            // server's message is shown and its validTime sets the length.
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
            // Reached when the body is null; the view is made clickable again so the code can be
            // requested once more.
            assert response != null;
            ToastUtil.show(response.getMessage());
            page.getObtainCodeView().setClickable(true);
        }
    }

    private void handleVerifyCodeError(LoginPage page, Throwable e) throws Exception {
        ToastUtil.show("验证码发送失败：" + e.getMessage());
        page.getObtainCodeView().setClickable(true);
        verifyCodeDisposable = null;
    }

    public void loginWithPhone(final LoginPage page) {
        if (!Network.isAvailable(AppContext.getContext())) {
            ToastUtil.show("请检查网络连接是否可用！");
            return;
        }
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
        loginDisposable = ServiceFactory.createService(FeedbackService.class)
                .phoneNumLogin(page.getPhone(), page.getVerifyCode(), "DISCIPLINE")
                .subscribeOn(Schedulers.io())
                .flatMap(RxTransformers.handleResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleLoginResult(page, response),
                        e -> handleLoginError(e));
    }

    private void handleLoginResult(LoginPage page, ApiResponse response) throws Exception {
        loginDisposable = null;
        // A null response or body leaves the user on the page with no toast; otherwise the user is
        // saved before navigateToMain leaves the login screen.
        if (response != null && response.getBody() != null) {
            UserInfo userInfo = (UserInfo) response.getBody();
            UserApi.get().saveUser(userInfo);
            ToastUtil.show("登录成功");
            page.navigateToMain();
        }
    }

    private void handleLoginError(Throwable e) throws Exception {
        ToastUtil.show("登录失败：" + e.getMessage());
        loginDisposable = null;
    }

    /**
     * Disposes the countdown and both requests, so no further ticks or request results arrive
     * after this call.
     */
    public void cancelAll() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (verifyCodeDisposable != null) {
            verifyCodeDisposable.dispose();
            verifyCodeDisposable = null;
        }
        if (loginDisposable != null) {
            loginDisposable.dispose();
            loginDisposable = null;
        }
    }

    private static void ignoreError(Throwable e) throws Exception {
        // ignore error
    }
}

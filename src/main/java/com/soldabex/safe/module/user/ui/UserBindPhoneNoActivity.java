/*
 * Drives the screen that binds a phone number to the signed-in user by wiring a BindPhoneFragment
 * view to a PhoneBindPresenter. Two clickable views send verification-code and bind requests, and
 * each click first passes a permission request and a network check before the presenter is called.
 * The countingDown flag is written only by the countdown event receiver and read by the click
 * handler, so a new code request is ignored while a countdown is running. The receiver is
 * registered in onCreate and removed in onDestroy before the presenter's work is cancelled.
 */
package com.soldabex.safe.module.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.utils.Network;

import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.BindPhoneFragment;
import unnamed.Event;
import unnamed.EventBus;
import unnamed.EventBase;
import unnamed.PermissionResult;
import unnamed.PhoneBindPresenter;
import unnamed.PhoneUtils;
import androidx.core.content.ContextCompat;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.UserInfo;
import unnamed.ViewDelegate;

public class UserBindPhoneNoActivity extends BaseActivity {
    /**
     * Empty list of permissions, passed to every permission request made by the click handler.
     */
    private String[] permissions = new String[0];

    /**
     * True from the first countdown tick until the end-of-countdown event, and used to stop a
     * second code request.
     */
    private boolean countingDown = false;

    @Override
    public ViewDelegate createView() {
        return newView();
    }

    @Override
    public BaseViewModel createViewModel() {
        return obtainViewModel();
    }

    protected PhoneBindPresenter obtainViewModel() {
        return getDefaultViewModelProviderFactory().create(PhoneBindPresenter.class);
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.splash_immersive_color));
    }

    protected BindPhoneFragment newView() {
        return new BindPhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the view field is cast and used straight away in
        // bindUserInfo, so it must already be set by then.
        bindUserInfo(UserApi.get().getUserInfo());
    }

    private void bindUserInfo(UserInfo userInfo) {
        EventBus.getInstance().register(countdownReceiver);
        ((BindPhoneFragment) view).bindUserInfo(userInfo);
        ((BindPhoneFragment) view).setClickListeners(this::onViewClick,
                new int[]{R.id.bind_obtainverifycode_tv, R.id.bind_phonelogin_btn});
    }

    private void onViewClick(View clickedView) {
        // Both clickable views go through this callback, and the branch for the tapped view is
        // picked only after onGranted fires and the network is reachable.
        requestPermissionsWithCallback("程序运行需申请“读取本机识别码”权限，请您授予？",
                permissions, new PermissionResult() {
                    @Override
                    public void onGranted() {
                        Context context = AppContext.getContext();
                        if (!Network.isAvailable(context)) {
                            ToastUtil.show("请检查网络连接是否可用！");
                            return;
                        }
                        switch (clickedView.getId()) {
                            case R.id.bind_phonelogin_btn:
                                if (PhoneUtils.isValidPhone(((BindPhoneFragment) view).getPhoneText())
                                        && ((BindPhoneFragment) view).isCodeValid()) {
                                    ((PhoneBindPresenter) viewModel).bindPhone((BindPhoneFragment) view,
                                            UserApi.get().getUserInfo());
                                } else {
                                    ToastUtil.show("请输入合法的电话号码和验证码！");
                                }
                                break;
                            case R.id.bind_obtainverifycode_tv:
                                if (PhoneUtils.isValidPhone(((BindPhoneFragment) view).getPhoneText())) {
                                    if (!countingDown) {
                                        // The tapped view is made unclickable before the request,
                                        // so repeated taps cannot send several code requests.
                                        clickedView.setClickable(false);
                                        ((PhoneBindPresenter) viewModel).requestVerifyCode((BindPhoneFragment) view);
                                    }
                                } else {
                                    ToastUtil.show("请输入合法的电话号码！");
                                }
                                break;
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.show("您拒绝了权限申请！");
                    }
                });
    }

    private EventBase countdownReceiver = new EventBase() {
        @Override
        public void onEvent(Event event) {
            if (view != null) {
                // The event data must be a boxed long. The sentinel value ends the countdown, and
                // any other value is shown as the remaining time and marks a countdown as running.
                long countdown = (long) event.getData();
                if (countdown == -30000) { //倒计时结束了
                    countingDown = false;
                    ((BindPhoneFragment) view).resetObtainCodeButton();
                } else {
                    countingDown = true;
                    ((BindPhoneFragment) view).updateCountdown(countdown);
                }
            }
        }

        @Override
        public String getName() {
            return "countdown_sender_handler2";
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering first keeps countdown events from reaching the view while the presenter's
        // pending calls are cancelled.
        EventBus.getInstance().unregister(countdownReceiver);
        ((PhoneBindPresenter) viewModel).cancelAll();
        super.onDestroy();
    }
}

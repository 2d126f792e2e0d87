/*
 * Runs the login screen, covering phone number plus verification code, WeChat login and QQ result
 * hand-off, all through a LoginPage view and a ThirdPartyLoginPresenter. onCreate observes the
 * presenter's login result, then registers two EventBus receivers before wiring the clickable
 * views. One receiver hides the loading indicator and the other tracks the code countdown. Each
 * click asks for permissions and checks the network before acting, and the countingDown flag set
 * by the countdown receiver blocks a second code request. onDestroy removes both receivers, hides
 * loading and cancels the presenter's work.
 */
package com.soldabex.safe.module.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.utils.Network;

import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.Event;
import unnamed.EventBus;
import unnamed.EventBase;
import unnamed.LoginPage;
import unnamed.PermissionResult;
import unnamed.PhoneUtils;
import androidx.core.content.ContextCompat;
import unnamed.StatisticsApiProvider;
import unnamed.StatusBarUtils;
import unnamed.ThirdPartyLoginPresenter;
import unnamed.ToastUtil;
import unnamed.ViewDelegate;

public class UserLoginActivity extends BaseActivity {
    private String[] permissions = new String[0];

    private boolean countingDown = false;

    @Override
    public ViewDelegate createView() {
        return newView();
    }

    @Override
    public BaseViewModel createViewModel() {
        return obtainViewModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ThirdPartyLoginPresenter) viewModel).getLoginResult().observe(this, this::onStatusChanged);
        registerReceivers();
    }

    private void onStatusChanged(Integer integer) {
        // Only status 100 hides the loading indicator, and other values are ignored here.
        if (integer == 100) {
            ((LoginPage) view).hideLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only on first creation.
        StatisticsApiProvider.onAppUse();
    }

    /**
     * Also sets up the view and its click listeners, so it must run after the view field is set.
     */
    private void registerReceivers() {
        EventBus.getInstance().register(dismissDialogReceiver);
        EventBus.getInstance().register(countdownReceiver);
        ((LoginPage) view).initViews();
        ((LoginPage) view).setClickListeners(this::onViewClick,
                new int[]{R.id.login_qq,
                R.id.login_weixin,
                R.id.test_btn,
                R.id.login_obtainverifycode_tv,
                R.id.login_phonelogin_btn});
    }

    private void onViewClick(View clickedView) {
        requestPermissionsWithCallback("程序运行需申请“读取本机识别码”权限，请您授予？", permissions, new PermissionResult() {
            @Override
            public void onGranted() {
                Context context = AppContext.getContext();
                if (!Network.isAvailable(context)) {
                    ToastUtil.show("请检查网络连接是否可用！");
                    return;
                }
                switch (clickedView.getId()) {
                    case R.id.login_weixin:
                        ((LoginPage) view).showLoading();
                        ((ThirdPartyLoginPresenter) viewModel).loginWithWechat();
                        break;
                    case R.id.login_obtainverifycode_tv:
                        if (PhoneUtils.isValidPhone(((LoginPage) view).getPhone())) {
                            if (!countingDown) {
                                // Made unclickable before the request, so repeated taps cannot
                                // send several code requests.
                                clickedView.setClickable(false);
                                ((ThirdPartyLoginPresenter) viewModel).requestVerifyCode((LoginPage) view);
                            }
                        } else {
                            ToastUtil.show("请输入合法的电话号码！");
                        }
                        break;
                    case R.id.login_phonelogin_btn:
                        if (PhoneUtils.isValidPhone(((LoginPage) view).getPhone())
                                && ((LoginPage) view).isVerifyCodeValid()) {
                            ((ThirdPartyLoginPresenter) viewModel).loginWithPhone((LoginPage) view);
                        } else {
                            ToastUtil.show("请输入合法的电话号码和验证码！");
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

    protected ThirdPartyLoginPresenter obtainViewModel() {
        return getDefaultViewModelProviderFactory().create(ThirdPartyLoginPresenter.class);
    }

    protected LoginPage newView() {
        return new LoginPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for either of these two request codes are passed to the presenter as QQ login
        // results.
        if (requestCode == 10100 || requestCode == 11101) {
            ((ThirdPartyLoginPresenter) viewModel).handleQqResult(data);
        }
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.splash_immersive_color));
    }

    private EventBase dismissDialogReceiver = new EventBase() {
        @Override
        public void onEvent(Event event) {
            if (UserLoginActivity.this.view != null) {
                ((LoginPage) view).hideLoading();
            }
        }

        @Override
        public String getName() {
            return "dismiss_dialog";
        }
    };

    private EventBase countdownReceiver = new EventBase() {
        @Override
        public void onEvent(Event event) {
            if (view != null) {
                // Same contract as the bind-phone screen, but with -20000 as the end value and its
                // own receiver name.
                long countdown = (long) event.getData();
                if (countdown == -20000) { //倒计时结束了
                    countingDown = false;
                    ((LoginPage) view).resetObtainCodeButton();
                } else {
                    countingDown = true;
                    ((LoginPage) view).updateCountdown(countdown);
                }
            }
        }

        @Override
        public String getName() {
            return "countdown_sender_handler";
        }
    };

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(dismissDialogReceiver);
        EventBus.getInstance().unregister(countdownReceiver);
        ((LoginPage) view).hideLoading();
        ((ThirdPartyLoginPresenter) viewModel).cancelAll();
        super.onDestroy();
    }
}

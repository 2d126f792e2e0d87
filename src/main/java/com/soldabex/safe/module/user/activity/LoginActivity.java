/*
 * Runs the third-party login screen. The LoginPage view and the ThirdPartyLoginPresenter view
 * model come from buildView and buildViewModel through the createView and createViewModel
 * overrides. A click on login_qq or login_weixin requests phone-state and storage permissions,
 * then checks the network, and only login_weixin goes on to show loading and start the presenter's
 * login. Loading is hidden again by a login result of 100, by a dissmissdialog event, or on
 * destroy. Results for request codes 10100 and 11101 are forwarded to the presenter's
 * handleQqResult.
 */
package com.soldabex.safe.module.user.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.utils.Network;

import androidx.lifecycle.ViewModelProvider;

import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.Event;
import unnamed.EventBase;
import unnamed.EventBus;
import unnamed.LoginPage;
import unnamed.PermissionResult;
import androidx.core.content.ContextCompat;
import unnamed.StatusBarUtils;
import unnamed.ThirdPartyLoginPresenter;
import unnamed.ToastUtil;
import unnamed.ViewDelegate;

public class LoginActivity extends BaseActivity {

    /**
     * All three go into one request on every login click.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Registered in registerListeners and unregistered first thing in onDestroy, so it listens
     * only while the activity exists.
     */
    private EventBase dismissListener = new EventBase() {
        @Override
        public String getName() {
            return "dissmissdialog";
        }

        @Override
        public void onEvent(Event event) {
            // The event may arrive while no view exists, so nothing is done then.
            if (view == null) return;
            ((LoginPage) view).hideLoading();
        }
    };

    @Override
    public ViewDelegate createView() {
        return buildView();
    }

    @Override
    public BaseViewModel createViewModel() {
        return buildViewModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ThirdPartyLoginPresenter) viewModel).getLoginResult().observe(this, (integer) -> {
            if (integer == 100)
                ((LoginPage) view).hideLoading();
        });
        // Runs after super.onCreate because setClickListeners uses the view field, which this
        // class reads only after that call.
        registerListeners();
    }

    private void registerListeners() {
        EventBus.getInstance().register(dismissListener);
        ((LoginPage) view).setClickListeners(this::onLoginClick,
                new int[]{R.id.login_qq, R.id.login_weixin});
    }

    /**
     * 第三方登录
     * 1、 首先申请读取本机识别码权限和存储权限
     * 2、 若已授权，则检查网络是否可用
     * 3、 网络可用时，按所点按钮进行第三方登录流程。
     */
    private void onLoginClick(final View view) {
        // The network check and the login run only inside onGranted, so no login starts unless the
        // permissions are granted.
        requestPermissionsWithCallback("程序运行需申请“读取本机识别码权限”和“存储权限”,请您授权？",
                permissions, new PermissionResult() {
                    @Override
                    public void onGranted() {
                        //  网络不可用
                        if (!Network.isAvailable(AppContext.getContext())) {
                            ToastUtil.show("请检查网络连接是否可用！");
                        } else {
                            // view here is the clicked button passed in, which shadows the
                            // activity's field, hence LoginActivity.this.view below.
                            switch (view.getId()) {
                                case R.id.login_qq:
                                    // The QQ button starts no login, as on the current login screen.
                                    break;
                                // Loading is shown before the login call so that it is visible
                                // while the presenter works.
                                case R.id.login_weixin:
                                    ((LoginPage) LoginActivity.this.view).showLoading();
                                    ((ThirdPartyLoginPresenter) viewModel).loginWithWechat();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.show("您拒绝了权限申请！");
                    }
                });
    }

    protected ThirdPartyLoginPresenter buildViewModel() {
        return new ViewModelProvider(this).get(ThirdPartyLoginPresenter.class);
    }

    protected LoginPage buildView() {
        return new LoginPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes go to the same handler, and any other code is left to super alone.
        if (requestCode == 10100
                || requestCode == 11101) {
            ((ThirdPartyLoginPresenter) viewModel).handleQqResult(data);
        }
    }

    /*
     * 实现沉浸式状态栏
     * */
    @Override
    public void initStatusBar() {
        StatusBarUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.splash_immersive_color));
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(dismissListener);
        super.onDestroy();
        ((LoginPage) view).hideLoading();
    }
}

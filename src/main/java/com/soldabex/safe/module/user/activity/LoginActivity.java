package com.soldabex.safe.module.user.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.utils.Network;

import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.BasePresenter;
import unnamed.BaseViewModel;
import unnamed.BusEvent;
import unnamed.BusListener;
import unnamed.EventDispatcher;
import unnamed.LoginPresenter;
import unnamed.LoginViewModel;
import unnamed.ModelProviders;
import unnamed.PermissionCallback;
import unnamed.ResUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

/**
 * Login screen with QQ and WeChat buttons. Each click needs phone-state and storage permissions
 * plus a network before anything happens.
 */
public class LoginActivity extends BaseActivity {

    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Hides the loading indicator when a bus event with this tag is dispatched.
     */
    private BusListener dismissListener = new BusListener() {
        @Override
        public String getTag() {
            return "dissmissdialog";
        }

        @Override
        public void onDismiss(BusEvent dialogFragment) {
            // The event may arrive while no presenter exists, so nothing is done then.
            if (presenter == null) return;
            ((LoginPresenter) presenter).dismissLoading();
        }
    };

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public BaseViewModel getViewModel() {
        return buildViewModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LoginViewModel) viewModel).getLoginResult().observe(this, (integer) -> {
            int intValue = integer;
            // Only result 100 hides the loading indicator. Any other value leaves it shown.
            if (intValue == 100)
                ((LoginPresenter) presenter).dismissLoading();
        });
        registerListeners();
    }

    private void registerListeners() {
        // Registered here and unregistered in onDestroy, so the listener lives as long as the
        // activity.
        EventDispatcher.getInstance().register(dismissListener);
        ((LoginPresenter) presenter).setOnClickListener(this::onLoginClick,
                new int[]{R.id.login_qq, R.id.login_weixin});
    }

    /**
     * 第三方登录
     * 1、 首先申请读取本机识别码权限和存储权限
     * 2、 若已授权，则检查网络是否可用
     * 3、 网络可用时，按所点按钮进行第三方登录流程。
     */
    private void onLoginClick(final View view) {
        // Permissions are requested on every click. The network is checked only after they are
        // granted.
        showPermissionRationale("程序运行需申请“读取本机识别码权限”和“存储权限”,请您授权？",
                permissions, new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        //  网络不可用
                        if (!Network.isAvailable(AppContext.get())) {
                            ToastUtils.show("请检查网络连接是否可用！");
                        } else {
                            switch (view.getId()) {
                                case R.id.login_qq:
                                    // The QQ button shows a default toast and starts no login.
                                    ToastUtils.showDefault();
                                    break;
                                case R.id.login_weixin:
                                    ((LoginPresenter) presenter).showLoading();
                                    ((LoginViewModel) viewModel).startWeixinLogin();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onPermissionsDenied() {
                        ToastUtils.show("您拒绝了权限申请！");
                    }
                });
    }

    protected LoginViewModel buildViewModel() {
        return ModelProviders.of(this).get(LoginViewModel.class);
    }

    protected LoginPresenter buildPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result for these two request codes is forwarded, even
        // with null data.
        if (requestCode == 10100
                || requestCode == 11101) {
            ((LoginViewModel) viewModel).handleLoginResult(data);
        }
    }

    /*
     * 实现沉浸式状态栏
     * */
    @Override
    public void applyImmersiveStatusBar() {
        StatusBarUtils.setColor(getWindow(), ResUtils.getColor(this, R.color.splash_immersive_color));
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no dismiss event reaches the activity during
        // teardown.
        EventDispatcher.getInstance().unregister(dismissListener);
        super.onDestroy();
        ((LoginPresenter) presenter).dismissLoading();
    }
}

package com.soldabex.safe.module.screenlock.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;

import unnamed.BaseActivity;
import unnamed.BasePresenter;
import unnamed.BaseViewModel;
import unnamed.ModelProviders;
import unnamed.PermissionCallback;
import unnamed.PermissionUtils;
import unnamed.ScreenLockThemePresenter;
import unnamed.ScreenLockThemeViewModel;
import unnamed.ToastUtils;

/**
 * Screen-lock theme screen. Picking a picture needs both storage permissions and is started only
 * once they are held.
 */
public class ScreenLockThemeActivity extends BaseActivity {

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public BaseViewModel getViewModel() {
        return buildViewModel();
    }

    /**
     * createPresenter and getViewModel delegate to these typed builders, so a subclass overriding
     * them changes both.
     */
    protected ScreenLockThemePresenter buildPresenter() {
        return new ScreenLockThemePresenter();
    }

    protected ScreenLockThemeViewModel buildViewModel() {
        // ModelProviders keeps one view model per activity scope, so this instance survives
        // configuration changes.
        return ModelProviders.of(this).get(ScreenLockThemeViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The casts below rely on createPresenter returning a ScreenLockThemePresenter.
        super.onCreate(savedInstanceState);
        ((ScreenLockThemePresenter) presenter).attach(this);
        ((ScreenLockThemePresenter) presenter).setOnClickListener(this::handleUploadClick,
                new int[]{R.id.upload_picture_btn});
    }

    private void handleUploadClick(View view) {
        switch (view.getId()) {
            case R.id.upload_picture_btn:
                // Both permissions must be held. Otherwise they are requested first, and the
                // picker opens only from the granted callback.
                if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ((ScreenLockThemePresenter) presenter).pickPicture();
                } else {
                    showPermissionRationale("本次操作需要读写权限",
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            new PermissionCallback() {
                                @Override
                                public void onPermissionsGranted() {
                                    ((ScreenLockThemePresenter) presenter).pickPicture();
                                }

                                @Override
                                public void onPermissionsDenied() {
                                    ToastUtils.show("拒绝了获取读写权限");
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored. Only an OK result from request 188
        // reaches the presenter.
        super.onActivityResult(requestCode, resultCode, data);
        // 188：选图页面返回的请求码
        if (resultCode == RESULT_OK && requestCode == 188) {
            ((ScreenLockThemePresenter) presenter).onPicturePicked(data);
        }
    }
}

/*
 * Lets the user pick a picture for the screen-lock theme. Its page and view model come from the
 * createView and createViewModel overrides, and onCreate then wires the upload button to
 * handleUploadClick. A click opens the gallery at once when read and write storage permissions are
 * both held. Otherwise it requests them and opens the gallery only if they are granted. The chosen
 * picture comes back through onActivityResult to the page, and every step reaches the page through
 * the inherited view field.
 */
package com.soldabex.safe.module.screenlock.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.luck.picture.lib.config.PictureConfig;
import com.soldabex.safe.R;

import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.PermissionHelper;
import unnamed.PermissionResult;
import unnamed.PlaceholderPresenter;
import unnamed.ScreenLockThemePage;
import unnamed.ToastUtil;
import unnamed.ViewDelegate;

public class ScreenLockThemeActivity extends BaseActivity {

    @Override
    public ViewDelegate createView() {
        return buildPresenter();
    }

    @Override
    public BaseViewModel createViewModel() {
        return buildViewModel();
    }

    /**
     * createView and createViewModel delegate to these typed builders, so a subclass overriding
     * them changes both.
     */
    protected ScreenLockThemePage buildPresenter() {
        return new ScreenLockThemePage();
    }

    protected PlaceholderPresenter buildViewModel() {
        // ViewModelProvider keeps one view model per activity scope, so this instance survives
        // configuration changes.
        return new ViewModelProvider(this).get(PlaceholderPresenter.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The casts below rely on createView returning a ScreenLockThemePage.
        super.onCreate(savedInstanceState);
        ((ScreenLockThemePage) view).setupViews(this);
        ((ScreenLockThemePage) view).setClickListeners(this::handleUploadClick,
                new int[]{R.id.upload_picture_btn});
    }

    /**
     * Only upload_picture_btn is handled, and any other id falls through the switch with no
     * effect. Both permissions are checked together, so if either is missing, both are requested.
     * The gallery then opens on either path: directly here, or later through onGranted.
     */
    private void handleUploadClick(View view) {
        switch (view.getId()) {
            case R.id.upload_picture_btn:
                if (PermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ((ScreenLockThemePage) this.view).openGallery();
                } else {
                    requestPermissionsWithCallback("本次操作需要读写权限",
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            new PermissionResult() {
                                // Calls the same openGallery as the direct path. Inside the
                                // anonymous class the field has to be reached through
                                // ScreenLockThemeActivity.this.
                                @Override
                                public void onGranted() {
                                    ((ScreenLockThemePage) ScreenLockThemeActivity.this.view).openGallery();
                                }

                                @Override
                                public void onDenied() {
                                    // On denial only a toast appears and the gallery stays closed,
                                    // so the user must tap the button again to be asked again.
                                    ToastUtil.show("拒绝了获取读写权限");
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored. Only an OK result from request 188
        // reaches the page.
        super.onActivityResult(requestCode, resultCode, data);
        // 188：选图页面返回的请求码
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            ((ScreenLockThemePage) view).handleGalleryResult(data);
        }
    }
}

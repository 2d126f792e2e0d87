/*
 * Lets the user pick screen-lock backgrounds from the gallery and save the choice. A click on
 * upload opens the gallery at once when both storage permissions are held. Otherwise it requests
 * them, opening the gallery on grant or showing a refusal toast on denial. The picker's result
 * comes back through onActivityResult and goes to the page. Saving writes the selected background
 * and the media collection through ThemeApiProvider, then clears the compressed cache and releases
 * the media before finishing.
 */
package com.soldabex.safe.module.theme.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.luck.picture.lib.config.PictureConfig;
import com.soldabex.safe.R;

import unnamed.BaseActivity;
import unnamed.PermissionHelper;
import unnamed.PermissionResult;
import unnamed.PlaceholderPresenter;
import unnamed.ScreenLockThemePage;
import unnamed.ThemeApiProvider;
import unnamed.ToastUtil;

/**
 * 屏幕锁定主题
 */
public class ScreenLockThemeActivity extends BaseActivity<ScreenLockThemePage, PlaceholderPresenter> {
    @Override
    public ScreenLockThemePage createView() {
        return newPresenter();
    }

    @Override
    public PlaceholderPresenter createViewModel() {
        return newViewModel();
    }

    protected ScreenLockThemePage newPresenter() {
        return new ScreenLockThemePage();
    }

    protected PlaceholderPresenter newViewModel() {
        // The view model is scoped to this activity through ViewModelProvider.
        return new ViewModelProvider(this).get(PlaceholderPresenter.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.setupViews(this);
        view.setClickListeners(this::onViewClicked,
                R.id.upload_picture_btn,
                R.id.screen_lock_save_iv
        );

    }

    private void onViewClicked(View v) {
        if (v.getId() == R.id.upload_picture_btn) {
            // Both the write and the read storage permission must be held. If either one is
            // missing, the request path below runs.
            if(PermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)){
                view.openGallery();
            }else{
                requestPermissionsWithCallback(getResources().getString(R.string.locktask_lock_screen_permission_sd_card_apply),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionResult() {
                            @Override
                            public void onGranted() {
                                // 跳转
                                view.openGallery();
                            }

                            @Override
                            public void onDenied() {
                                ToastUtil.show(getResources().getString(R.string.locktask_lock_screen_permission_sd_card_refuse));
                            }
                        });
            }
        } else if (v.getId() == R.id.screen_lock_save_iv) {
            // Both saves read their values from the page, so they run before the cache clearing
            // and media release that follow.
            ThemeApiProvider.get().saveScreenLockBg(view.getSelectedBackground());
            ThemeApiProvider.get().saveScreenLockBgCollection(view.getThemeMedias());
            view.clearCompressedCache();
            view.releaseMedias();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored, so only a successful
        // picture-chooser result reaches the page.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            view.handleGalleryResult(data);
        }
    }
}

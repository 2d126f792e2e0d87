/*
 * Shows the signed-in user's profile and routes edits. Nickname and remark taps open
 * UserEditActivity with an edit type, a sex tap opens a dialog, and a portrait tap opens the image
 * picker. The cropped image comes back in onActivityResult and is handed to AvatarUploadPresenter
 * to compress into the picture directory. A UserInfoChangeEvent receiver, registered in onCreate
 * and removed in onDestroy, refreshes the view when user data changes, and the activity itself
 * handles clicks on the sex dialog's items.
 */
package com.soldabex.safe.module.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppPaths;
import unnamed.AvatarUploadPresenter;
import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.EventBus;
import unnamed.FileDeleter;
import unnamed.GlideEngine;
import unnamed.UserApi;
import unnamed.UserInfoChangeEvent;
import unnamed.UserInfoFragment;
import unnamed.ViewDelegate;

public class UserInfoActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Calls refreshUserInfo on each user-info change event while it is registered.
     */
    private UserInfoChangeEvent refreshReceiver = new UserInfoChangeEvent(this::refreshUserInfo);

    @Override
    public ViewDelegate createView() {
        return newView();
    }

    @Override
    public BaseViewModel createViewModel() {
        return obtainViewModel();
    }

    protected AvatarUploadPresenter obtainViewModel() {
        return getDefaultViewModelProviderFactory().create(AvatarUploadPresenter.class);
    }

    protected UserInfoFragment newView() {
        return new UserInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((UserInfoFragment) view).bindViews(this);
        ((UserInfoFragment) view).setClickListeners(this::onViewClick,
                new int[]{R.id.user_info_portrait_layout,
                R.id.user_info_nickname_layout,
                R.id.user_info_sex_layout,
                R.id.user_info_remark_layout});
        // Registered after the view is bound, since a change event calls straight into the view.
        EventBus.getInstance().register(refreshReceiver);
    }

    private void onViewClick(View clickedView) {
        int id = clickedView.getId();
        switch (id) {
            case R.id.user_info_nickname_layout:
                Context context = AppContext.getContext();
                Intent intent = new Intent(context, UserEditActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
                // context rather than this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Edit type 1 makes UserEditActivity change the nickname, while the remark case
                // below passes 2.
                intent.putExtra("edit_user_key", 1);
                context.startActivity(intent);
                break;
            case R.id.user_info_portrait_layout:
                openPictureSelector();
                break;
            case R.id.user_info_remark_layout:
                Context context3 = AppContext.getContext();
                Intent intent3 = new Intent(context3, UserEditActivity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent3.putExtra("edit_user_key", 2);
                context3.startActivity(intent3);
                break;
            case R.id.user_info_sex_layout:
                if (view != null) {
                    ((UserInfoFragment) view).showSexDialog(this);
                }
                break;
        }
    }

    private void refreshUserInfo() {
        ((UserInfoFragment) view).refreshUserInfo();
    }

    /**
     * Opens the gallery for a single image with a square, freely movable circular crop, and with
     * no camera button or compression.
     */
    private void openPictureSelector() {
        try {
            PictureSelector.create(UserInfoActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.get())
                    .maxSelectNum(1)
                    .enableCrop(true)// 是否裁剪 true or false
                    .freeStyleCropEnabled(true) // 裁剪框是否可拖拽 true or false
                    .circleDimmedLayer(true)
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                    .showCropGrid(false)  // 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .rotateEnabled(true) //裁剪是否可旋转图片 true or false
                    .withAspectRatio(1, 1)
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .compress(false)// 是否压缩 true or false
                    .compressSavePath(AppPaths.INSTANCE.getPicDir())//压缩图片保存地址
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns at once when no data came back, whatever the request and result codes are.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                    if (localMedia != null && localMedia.size() > 0) {
                        // Only the first item and its crop path are used, since the picker was
                        // opened with maxSelectNum(1) and enableCrop(true).
                        String cutPath = localMedia.get(0).getCutPath();
                        // The file name is the current time in milliseconds, so a result handled
                        // at 1234 ms gives picDir/1234.jpg.
                        String targetPath = AppPaths.INSTANCE.getPicDir() + File.separator + System.currentTimeMillis() + ".jpg";
                        // The picture directory is cleared after the target name is built and
                        // made again before compressAvatar writes into it.
                        FileDeleter.delete(AppPaths.INSTANCE.getPicDir());
                        new File(AppPaths.INSTANCE.getPicDir()).mkdirs();
                        // Compression starts only while both the presenter and the view still
                        // exist.
                        if (viewModel != null && view != null) {
                            ((AvatarUploadPresenter) viewModel).compressAvatar(cutPath, targetPath, this);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_item_sex_male:
                // Picking male dismisses the dialog only when the stored sex is already 1, and
                // picking female only when it is 0. Otherwise this handler leaves the dialog open.
                if (UserApi.get().getSex() == 1) {
                    ((UserInfoFragment) this.view).dismissSexDialog();
                }
                break;
            case R.id.dialog_item_sex_female:
                if (UserApi.get().getSex() == 0) {
                    ((UserInfoFragment) this.view).dismissSexDialog();
                }
                break;
            case R.id.dialog_item_cancel:
                ((UserInfoFragment) this.view).dismissSexDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(refreshReceiver);
        // Pending avatar work is cancelled only when a presenter exists.
        if(viewModel != null) {
            ((AvatarUploadPresenter) viewModel).cancelUpload();
        }
        super.onDestroy();
    }
}

/*
 * Shows a sign-in edit dialog that is nine tenths of the screen wide, with height wrapping its
 * content, and passes confirmed input to a SignInUploader view model. onCreate loads the dialog's
 * data and routes the cancel icon and the confirm button to onViewClicked. Confirm uploads the
 * words and the share choice only when they pass validation. onDestroy asks the uploader to cancel
 * its upload.
 */
package com.soldabex.safe.module.signin.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.soldabex.safe.R;

import unnamed.DensityUtil;
import unnamed.FixedSizeActivity;
import unnamed.SignInEditDialog;
import unnamed.SignInUploader;

public class SignInDialogActivity extends FixedSizeActivity<SignInEditDialog, SignInUploader> {
    @Override
    public int getDialogWidth() {
        // Integer math scales the width before dividing, so a 1080 px wide screen gives 1080 * 9 /
        // 10 = 972 px.
        return DensityUtil.getScreenWidth() * 9 / 10;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public SignInEditDialog createView() {
        return newPresenter();
    }

    @Override
    public SignInUploader createViewModel() {
        return newViewModel();
    }

    protected SignInEditDialog newPresenter() {
        return new SignInEditDialog();
    }

    protected SignInUploader newViewModel() {
        return getDefaultViewModelProviderFactory().create(SignInUploader.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the dialog do not close it, so only the cancel icon or the activity itself
        // ends the dialog.
        setFinishOnTouchOutside(false);
        view.loadData();
        view.setClickListeners(this::onViewClicked,
                R.id.sign_in_cancel_iv,
                R.id.sign_in_confirm_btn
        );
    }

    private void onViewClicked(View v) {
        switch (v.getId()){
            case R.id.sign_in_cancel_iv:
                finish();
                break;

            case R.id.sign_in_confirm_btn:
                // When validation fails, the confirm click does nothing here and the dialog stays
                // open.
                if(view.isWordsValid()) {
                    // The activity itself is passed as the third argument alongside the words and
                    // the share flag.
                    viewModel.upload(view.getWords(),view.isShareChecked(),this);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The null check skips cancelling when no view model was set.
        if(viewModel != null)
            viewModel.cancelUpload();
        super.onDestroy();
    }
}

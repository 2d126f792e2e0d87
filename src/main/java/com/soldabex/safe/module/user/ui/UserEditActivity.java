/*
 * Lets the user edit one profile text field, chosen by the int extra edit_user_key, through an
 * EditUserInfoFragment view and an EditInfoPresenter. onCreate hands the extra to the view and
 * wires the confirm button. The click handler then checks the input and calls updateInfo with the
 * text in the slot for that field, and pending edits are cancelled in onDestroy.
 */
package com.soldabex.safe.module.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.soldabex.safe.R;

import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.EditInfoPresenter;
import unnamed.EditUserInfoFragment;
import unnamed.ToastUtil;
import unnamed.ViewDelegate;

public class UserEditActivity extends BaseActivity {
    @Override
    public ViewDelegate createView() {
        return newView();
    }

    @Override
    public BaseViewModel createViewModel() {
        return obtainViewModel();
    }

    protected EditInfoPresenter obtainViewModel() {
        return getDefaultViewModelProviderFactory().create(EditInfoPresenter.class);
    }

    protected EditUserInfoFragment newView() {
        return new EditUserInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra the activity finishes and returns at once, so no click listener is
        // set. The -1 fallback is returned only if the extra is present but not an int.
        if (intent != null && intent.hasExtra("edit_user_key")) {
            ((EditUserInfoFragment) view).initEditor(this, intent.getIntExtra("edit_user_key", -1));
        } else {
            finish();
            return;
        }
        ((EditUserInfoFragment) view).setClickListeners(this::onViewClick, new int[]{R.id.edit_confirm_btn});
    }

    private void onViewClick(View clickedView) {
        if (clickedView.getId() == R.id.edit_confirm_btn && view != null) {
            if (TextUtils.isEmpty(((EditUserInfoFragment) view).getInputText())) {
                ToastUtil.show("要修改的内容不得为空！");
            } else {
                int editType = ((EditUserInfoFragment) view).getEditType();
                // updateInfo takes the nickname first and the remark second, with null for the
                // field left unchanged. An edit type other than 1 or 2 does nothing.
                switch (editType) {
                    case 1: // nickname
                        ((EditInfoPresenter) viewModel).updateInfo(((EditUserInfoFragment) view).getInputText(), null, this);
                        break;
                    case 2: // remark
                        ((EditInfoPresenter) viewModel).updateInfo(null, ((EditUserInfoFragment) view).getInputText(), this);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (viewModel != null)
            ((EditInfoPresenter) viewModel).cancelEdit();
        super.onDestroy();
    }
}

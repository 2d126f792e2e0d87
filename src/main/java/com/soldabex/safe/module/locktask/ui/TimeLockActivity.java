/*
 * Lists the scheduled lock rules and lets the user toggle, edit or delete one. Item clicks and
 * settings clicks first store the tapped rule in selectedItem, then open a dialog or popup. The
 * button handlers of those dialogs act on that stored rule through the RegularLockListPresenter
 * view model. The list is reloaded on every onResume, and open dialogs are dismissed in onDestroy
 * before the base teardown.
 */
package com.soldabex.safe.module.locktask.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;

import unnamed.BaseActivity;
import unnamed.RegularLockAdapter;
import unnamed.RegularLockListPresenter;
import unnamed.TimeLockMainView;

/**
 * 定时锁列表: 点击条目切换激活状态, 设置图标弹出编辑/删除, 添加按钮打开编辑页
 */
public class TimeLockActivity extends BaseActivity<TimeLockMainView, RegularLockListPresenter>
        implements RegularLockAdapter.RegularLockListener {

    /**
     * Starts null and is set by onItemClick or onSettingClick before any dialog or popup appears.
     * The click handlers below depend on that order.
     */
    private RegularLockItemInfo selectedItem;

    @Override
    protected TimeLockMainView createView() {
        return new TimeLockMainView();
    }

    @Override
    protected RegularLockListPresenter createViewModel() {
        // A ViewModelProvider scoped to this activity returns the same presenter across
        // configuration changes.
        return new ViewModelProvider(this).get(RegularLockListPresenter.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.initView(this);
        view.setItemListener(this);
        view.setClickListeners(v -> startActivity(new Intent(this, TimeLockEditActivity.class)),
                R.id.regularlock_add_btn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从编辑页返回时重新读取
        viewModel.loadRegularLocks(view);
    }

    @Override
    protected void onDestroy() {
        view.dismissDialogs();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int pos, RegularLockItemInfo itemInfo) {
        selectedItem = itemInfo;
        // Passes the inverted active flag, which is the state the rule moves to if the user
        // confirms.
        view.showStatusDialog(this::onStatusDialogClick, !itemInfo.isIfActivate());
    }

    @Override
    public void onSettingClick(View anchor, RegularLockItemInfo itemInfo) {
        selectedItem = itemInfo;
        view.showItemPopup(anchor, this::onPopupClick);
    }

    private void onStatusDialogClick(View v) {
        view.dismissDialogs();
        if (v.getId() == R.id.btn_p) {
            // The rule object itself is flipped before the update call, so the in-memory item
            // already holds the new state when the presenter receives it.
            selectedItem.setIfActivate(!selectedItem.isIfActivate());
            viewModel.updateRegularLock(selectedItem, view);
        }
    }

    private void onPopupClick(View v) {
        view.dismissDialogs();
        if (v.getId() == R.id.regularlockpop_item_edit) {
            // The rule is sent as a Serializable extra under the key that TimeLockEditActivity
            // reads back in its onCreate.
            startActivity(new Intent(this, TimeLockEditActivity.class)
                    .putExtra(TimeLockEditActivity.EXTRA_ITEM, selectedItem));
        } else if (v.getId() == R.id.regularlockpop_item_delete) {
            view.showDeleteConfirm(this::onDeleteDialogClick);
        }
    }

    private void onDeleteDialogClick(View v) {
        view.dismissDialogs();
        if (v.getId() == R.id.btn_p) {
            // A rule is deleted only after the positive button of the confirm dialog is pressed.
            viewModel.deleteRegularLock(selectedItem, view);
        }
    }
}

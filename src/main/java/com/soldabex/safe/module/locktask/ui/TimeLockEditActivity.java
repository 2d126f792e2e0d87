/*
 * Screen for adding or editing one scheduled lock rule. onCreate reads the optional rule from the
 * intent and hands it to TimeLockEditView. Clicks on the two time fields open a time picker. The
 * save button validates the form first, then adds or modifies through RegularLockEditor depending
 * on whether a rule was passed in, and closes the screen.
 */
package com.soldabex.safe.module.locktask.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;

import unnamed.BaseActivity;
import unnamed.RegularLockEditor;
import unnamed.TimeLockEditView;

/**
 * 添加或编辑定时锁规则, 要编辑的规则由extra EXTRA_ITEM传入, 没有则为添加
 */
public class TimeLockEditActivity extends BaseActivity<TimeLockEditView, RegularLockEditor> {
    /**
     * Key shared with TimeLockActivity, which puts the rule under it when it opens this screen for
     * editing.
     */
    public static final String EXTRA_ITEM = "regular_lock_item";

    private RegularLockItemInfo item;

    @Override
    protected TimeLockEditView createView() {
        return new TimeLockEditView();
    }

    @Override
    protected RegularLockEditor createViewModel() {
        return new ViewModelProvider(this).get(RegularLockEditor.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the screen is opened from the add button, and that null selects the add path
        // at save time.
        item = (RegularLockItemInfo) getIntent().getSerializableExtra(EXTRA_ITEM);
        view.setupWithItem(this, item);
        view.setDayChangeListener((pos, day) -> view.onDayToggled(day));
        view.setClickListeners(this::onClick,
                R.id.regularlock_starttime, R.id.regularlock_endtime, R.id.regularlock_save_btn);
    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.regularlock_starttime:
                view.showTimePicker((TextView) v, TimeLockEditView.TYPE_START_TIME);
                break;
            case R.id.regularlock_endtime:
                view.showTimePicker((TextView) v, TimeLockEditView.TYPE_END_TIME);
                break;
            case R.id.regularlock_save_btn:
                if (view.checkInput()) {
                    if (item == null) {
                        viewModel.addRegularLock(view);
                    } else {
                        // The moment of saving is passed as the modification time.
                        viewModel.modifyRegularLock(view, System.currentTimeMillis());
                    }
                    // The screen closes only when checkInput passes. Otherwise it stays open with
                    // the form as entered.
                    finish();
                }
                break;
        }
    }
}

/*
 * Screen hosting ConvenientLockEditView. The base class builds the view through createView, and
 * after super.onCreate the view initializes itself against this activity.
 */
package com.soldabex.safe.module.locktask.ui;

import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.ConvenientLockEditView;

/**
 * 编辑快捷锁, 要编辑的快捷锁由extra "convenient_lock_bean"传入
 */
public class ConvenientLockEditActivity extends BaseActivity<ConvenientLockEditView, BaseViewModel> {

    @Override
    protected ConvenientLockEditView createView() {
        return new ConvenientLockEditView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.initActivity(this);
    }
}

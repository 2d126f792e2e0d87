/*
 * Screen hosting ConvenientLockMainView. The base class builds the view through createView, and
 * after super.onCreate the view initializes itself with this activity.
 */
package com.soldabex.safe.module.locktask.ui;

import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.ConvenientLockMainView;

/**
 * 添加快捷锁: 时长锁、番茄锁两个标签页
 */
public class ConvenientLockMainActivity extends BaseActivity<ConvenientLockMainView, BaseViewModel> {

    @Override
    protected ConvenientLockMainView createView() {
        return new ConvenientLockMainView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.initActivity(this);
    }
}

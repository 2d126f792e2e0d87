package com.soldabex.safe.module.locktask.ui;

import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.ConvenientLockEditPresenter;

/**
 * 编辑快捷锁, 要编辑的快捷锁由extra "convenient_lock_bean"传入
 */
public class ConvenientLockEditActivity extends BaseActivity<ConvenientLockEditPresenter, BaseViewModel> {

    @Override
    protected ConvenientLockEditPresenter createView() {
        return new ConvenientLockEditPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.initActivity(this);
    }
}

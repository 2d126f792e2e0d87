/*
 * Shows the help page for the manual-wait screen by creating a ManualWaitHelpFragment as the view
 * and initialising it with this activity in onCreate.
 */
package com.soldabex.safe.module.theme.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.ManualWaitHelpFragment;

/**
 * 手动等待页面的帮助页面
 */
public class ThemeManualWaitHelpActivity extends BaseActivity<ManualWaitHelpFragment, BaseViewModel> {
    @Override
    public ManualWaitHelpFragment createView() {
        return newPresenter();
    }

    protected ManualWaitHelpFragment newPresenter() {
        return new ManualWaitHelpFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.initView(this);

    }


}

package com.soldabex.safe.module.theme.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.ManualWaitHelpFragment;
import unnamed.ViewDelegate;

/**
 * 手动等待页面的帮助页面
 */
public class ThemeManualWaitHelpActivity extends BaseActivity<BaseViewModel, ManualWaitHelpFragment> {
    /**
     * Only a presenter is supplied; no view model is created here.
     */
    @Override
    public ViewDelegate createPresenter() {
        return newPresenter();
    }

    protected ManualWaitHelpFragment newPresenter() {
        return new ManualWaitHelpFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is set up after the base onCreate.
        view.initView(this);

    }


}

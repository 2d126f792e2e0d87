package com.soldabex.safe.module.screenlock.ui;

import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.BasePresenter;
import unnamed.BaseViewModel;
import unnamed.ModelProviders;
import unnamed.ScreenLockWordChoicePresenter;
import unnamed.ScreenLockWordChoiceViewModel;

/**
 * Screen-lock word choice screen. Its behavior lives in the presenter attached in onCreate.
 */
public class ScreenLockWordChoiceActivity extends BaseActivity {

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public BaseViewModel getViewModel() {
        return buildViewModel();
    }

    protected ScreenLockWordChoicePresenter buildPresenter() {
        return new ScreenLockWordChoicePresenter();
    }

    protected ScreenLockWordChoiceViewModel buildViewModel() {
        return ModelProviders.of(this).get(ScreenLockWordChoiceViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is attached only after super.onCreate has run.
        super.onCreate(savedInstanceState);
        ((ScreenLockWordChoicePresenter) presenter).attach(this);
    }
}

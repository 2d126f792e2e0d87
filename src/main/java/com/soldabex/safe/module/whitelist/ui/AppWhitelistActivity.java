package com.soldabex.safe.module.whitelist.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import unnamed.AppWhitelistViewModel;
import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.ViewDelegate;
import unnamed.AppWhitelistViewDelegate;

/**
 * 应用白名单界面
 */
public class AppWhitelistActivity extends BaseActivity {

    @Override
    public ViewDelegate createView() {
        // View creation goes through createPresenter so a subclass can supply its own
        // AppWhitelistViewDelegate.
        return createPresenter();
    }

    @Override
    public BaseViewModel createViewModel() {
        return obtainViewModel();

    }

    protected AppWhitelistViewModel obtainViewModel() {
        return new ViewModelProvider(this).get(AppWhitelistViewModel.class);
    }

    protected AppWhitelistViewDelegate createPresenter() {
        return new AppWhitelistViewDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The casts below need view to be an AppWhitelistViewDelegate and viewModel an
        // AppWhitelistViewModel, or they throw ClassCastException.
        super.onCreate(savedInstanceState);
        ((AppWhitelistViewDelegate) view).setupViews(this);

        ((AppWhitelistViewModel) viewModel).loadApps((AppWhitelistViewDelegate) view);
    }

    @Override
    public void onDestroy() {
        ((AppWhitelistViewModel) viewModel).dispose();
        super.onDestroy();
    }
}

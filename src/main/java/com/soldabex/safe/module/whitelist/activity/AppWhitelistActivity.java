package com.soldabex.safe.module.whitelist.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import unnamed.AppWhitelistViewModel;
import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.ViewDelegate;
import unnamed.AppWhitelistViewDelegate;

/**
 * App whitelist screen. The view model loads the apps into the view for the activity's lifetime.
 */
public class AppWhitelistActivity extends BaseActivity {

    @Override
    public ViewDelegate createView() {
        return buildPresenter();
    }

    @Override
    public BaseViewModel createViewModel() {
        return buildViewModel();
    }

    protected AppWhitelistViewModel buildViewModel() {
        return new ViewModelProvider(this).get(AppWhitelistViewModel.class);
    }

    protected AppWhitelistViewDelegate buildPresenter() {
        return new AppWhitelistViewDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view must be set up before the view model loads into it.
        super.onCreate(savedInstanceState);
        ((AppWhitelistViewDelegate) view).setupViews(this);
        ((AppWhitelistViewModel) viewModel).loadApps((AppWhitelistViewDelegate) view);
    }

    @Override
    public void onDestroy() {
        ((AppWhitelistViewModel) viewModel).dispose();
        // dispose pairs with loadApps in onCreate and runs while the activity is still alive.
        super.onDestroy();
    }
}

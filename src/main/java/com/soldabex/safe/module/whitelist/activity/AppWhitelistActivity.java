package com.soldabex.safe.module.whitelist.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import unnamed.AppWhitelistViewModel;
import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.ViewDelegate;
import unnamed.WhitelistAppActivity;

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

    protected WhitelistAppActivity buildPresenter() {
        return new WhitelistAppActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view must be set up before the view model loads into it.
        super.onCreate(savedInstanceState);
        ((WhitelistAppActivity) view).setupViews(this);
        ((AppWhitelistViewModel) viewModel).loadApps((WhitelistAppActivity) view);
    }

    @Override
    public void onDestroy() {
        ((AppWhitelistViewModel) viewModel).dispose();
        // dispose pairs with loadApps in onCreate and runs while the activity is still alive.
        super.onDestroy();
    }
}

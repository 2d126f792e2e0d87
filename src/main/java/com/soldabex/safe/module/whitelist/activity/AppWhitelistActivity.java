package com.soldabex.safe.module.whitelist.activity;

import android.os.Bundle;

import unnamed.AppWhitelistPresenter;
import unnamed.AppWhitelistViewModel;
import unnamed.BaseActivity;
import unnamed.BasePresenter;
import unnamed.BaseViewModel;
import unnamed.ModelProviders;

/**
 * App whitelist screen. The view model is bound to the presenter for the activity's lifetime.
 */
public class AppWhitelistActivity extends BaseActivity {

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public BaseViewModel getViewModel() {
        return buildViewModel();
    }

    protected AppWhitelistViewModel buildViewModel() {
        return ModelProviders.of(this).get(AppWhitelistViewModel.class);
    }

    protected AppWhitelistPresenter buildPresenter() {
        return new AppWhitelistPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter must be attached before the view model is bound to it.
        super.onCreate(savedInstanceState);
        ((AppWhitelistPresenter) presenter).attach(this);
        ((AppWhitelistViewModel) viewModel).bindPresenter((AppWhitelistPresenter) presenter);
    }

    @Override
    public void onDestroy() {
        ((AppWhitelistViewModel) viewModel).release();
        // release pairs with bindPresenter in onCreate and runs while the activity is still alive.
        super.onDestroy();
    }
}

package com.soldabex.safe.module.home.activity;

import android.content.Intent;
import android.os.Bundle;

import com.soldabex.safe.module.user.activity.LoginActivity;

import unnamed.BaseActivity;
import unnamed.GuardApi;
import unnamed.Handlers;
import unnamed.SplashPresenter;
import unnamed.SplashViewModel;
import unnamed.UserApi;
import unnamed.lo;

public class SplashActivity extends BaseActivity<SplashPresenter, SplashViewModel> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Waits 2000 ms on the main handler before routing.
        Handlers.getMainHandler().postDelayed(() -> navigateNext(), 2000);
    }


    /**
     * Goes to login when logged out. When logged in, a running discipline is continued instead of
     * opening home.
     */
    private void navigateNext() {
        if (UserApi.get().isLogin()) {
            if (GuardApi.get().inDiscipline()) {
                GuardApi.get().startDiscipline();
            } else {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            }
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        }
        // Runs on every path, so the splash screen is never left in the back stack.
        finish();
    }


    @Override
    protected SplashViewModel createViewModel() {
        return lo.a(this).a(SplashViewModel.class);
    }

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter();
    }
}

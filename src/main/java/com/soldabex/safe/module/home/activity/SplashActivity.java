/*
 * Shows a splash layout for two seconds, then routes by state. A logged-out user goes to login. A
 * logged-in user inside a discipline period has the lock task state checked. Any other logged-in
 * user goes to HomeActivity. The splash always finishes itself after routing.
 */
package com.soldabex.safe.module.home.activity;

import android.content.Intent;
import android.os.Bundle;

import com.soldabex.safe.R;
import com.soldabex.safe.module.user.activity.LoginActivity;

import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.LockTaskApiProvider;
import unnamed.UserApi;

public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_splash_layout);

        // The delay runs on the main handler, so navigateNext() can start activities directly.
        AppContext.getMainHandler().postDelayed(() -> navigateNext(), 2000);
    }


    private void navigateNext() {
        if (UserApi.get().isLogin()) {
            if (LockTaskApiProvider.get().inDiscipline()) {
                // No activity is started on this branch; only checkLockTaskState runs before the
                // splash finishes.
                LockTaskApiProvider.get().checkLockTaskState();
            } else {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            }
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        }
        // Finishing after each branch keeps the splash off the back stack, so back never returns
        // to it.
        finish();
    }
}

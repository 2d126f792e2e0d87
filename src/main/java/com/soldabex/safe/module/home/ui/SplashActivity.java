/*
 * Shows the splash layout and, two seconds later, routes the user and finishes the splash.
 * Logged-in users go to main navigation unless the lock-task state check returns true, in which
 * case nothing is started here. Other users go to login.
 */
package com.soldabex.safe.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.os.HandlerCompat;

import com.soldabex.safe.R;
import com.soldabex.safe.module.user.ui.UserLoginActivity;

import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.LockTaskApiProvider;
import unnamed.UserApi;

public class SplashActivity extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_splash_layout);

    Handler mainHandler = AppContext.getMainHandler();
    // prevent repeat post.
    mainHandler.removeCallbacksAndMessages("splash");
    // The "splash" token is what removeCallbacksAndMessages matches above.
    HandlerCompat.postDelayed(
        mainHandler,
        () -> {
          navigateNext();
        },
        "splash",
        2000L);
  }

  private void navigateNext() {
    if (UserApi.get().isLogin()) {
      if (!LockTaskApiProvider.get().checkLockTaskState()) {
        startActivity(new Intent(SplashActivity.this, NavigationMainActivity.class));
      }
    } else {
      startActivity(new Intent(SplashActivity.this, UserLoginActivity.class));
    }
    // Finishes in every branch, so back never returns to the splash.
    this.finish();
  }
}

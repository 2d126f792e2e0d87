/*
 * Hosts the main navigation: on create it sets up the MainNavFragment delegate with the support
 * fragment manager, requests an automatic update check, and starts the guard if the user is logged
 * in. Every resume reports app use to statistics. The back key uses a two-step exit held in a
 * static flag. The first press shows a toast and arms the flag, which a worker-handler task clears
 * after two seconds. A second press within that window finishes this activity and calls finishAll
 * on the activity stack manager.
 */
package com.soldabex.safe.module.home.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.soldabex.safe.R;

import unnamed.ActivityStackManager;
import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.GuardApiHolder;
import unnamed.MainNavFragment;
import unnamed.PlaceholderPresenter;
import unnamed.StatisticsApiProvider;
import unnamed.UpdateApi;
import unnamed.UserApi;
import unnamed.ViewDelegate;

public class NavigationMainActivity extends BaseActivity {
  @Override
  public ViewDelegate createView() {
    return newPresenter();
  }

  @Override
  public BaseViewModel createViewModel() {
    return getViewModel();
  }

  protected MainNavFragment newPresenter() {
    return new MainNavFragment();
  }

  protected PlaceholderPresenter getViewModel() {
    return new ViewModelProvider(this).get(PlaceholderPresenter.class);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((MainNavFragment) this.view).initNavigation(getSupportFragmentManager());
    UpdateApi.get().autoRequestUpdate();
    //  Start guard if user has logged in.
    if (UserApi.get().isLogin()) {
      GuardApiHolder.get().start();
    }
  }

  @Override
  public void initStatusBar() {
    Drawable drawable = this.getDrawable(R.drawable.common_status_bar_bg);
    setStatusBarDrawable(drawable);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reported on every resume, not just the first.
    StatisticsApiProvider.onAppUse();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // super.onKeyDown is never called, and false is returned for every key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.handleBackPress();
    }
    return false;
  }

  private void handleBackPress() {
    if (!backExit) {
      backExit = true;
      Toast.makeText(this, R.string.back_exit, Toast.LENGTH_SHORT).show();
      AppContext.getWorkerHandler().postDelayed(NavigationMainActivity::resetBackExit, 2000L);
    } else {
      this.finish();
      ActivityStackManager.getInstance().finishAll();
    }
  }

  /**
   * Runs on the worker handler two seconds after the first back press, ending the exit window.
   */
  private static void resetBackExit() {
    backExit = false;
  }

  // 通过类变量记录是否是双击Back请求。true: 用户已经点击一次了; false: 未点击过.
  private static boolean backExit = false;
}

/*
 * Builds the my tab from a MineFragment delegate and a LogoutController view model, and sends each
 * of ten clickable rows to a screen, dialog or service call. A user-info change event refreshes
 * the delegate's user info. It is registered at the end of onViewCreated and unregistered in
 * onDestroy, which also cancels the controller. Sharing and opening the app market both catch
 * exceptions from starting an activity.
 */
package com.soldabex.safe.module.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.soldabex.safe.R;
import com.soldabex.safe.module.theme.ui.ThemeMainActivity;
import com.soldabex.safe.module.user.ui.UserInfoActivity;

import unnamed.AppContext;
import unnamed.BaseFragment;
import unnamed.BaseViewModel;
import unnamed.EventBus;
import unnamed.GuideApiHolder;
import unnamed.LogoutController;
import unnamed.MineFragment;
import unnamed.SettingApiProvider;
import unnamed.UpdateApi;
import unnamed.UserInfoChangeEvent;
import unnamed.ViewDelegate;

public class HomeMyFragment extends BaseFragment {
  @Override
  public ViewDelegate createView() {
    return newView();
  }

  @Override
  public BaseViewModel createViewModel() {
    return getViewModel();
  }

  /**
   * Created once so the same instance is registered at the end of onViewCreated() and unregistered in onDestroy().
   */
  public HomeMyFragment() {
    // Built once so the same instance is registered in onViewCreated and unregistered in
    // onDestroy.
    refreshTask =
        new UserInfoChangeEvent(
            () -> {
              refreshData();
            });
  }

  /**
   * The controller is stored per fragment; showLogoutDialog is handed this same instance.
   */
  protected LogoutController getViewModel() {
    return new ViewModelProvider(this).get(LogoutController.class);
  }

  protected MineFragment newView() {
    return new MineFragment();
  }

  private UserInfoChangeEvent refreshTask;

  @Override
  public void onDestroy() {
    // Unregisters before super.onDestroy(), mirroring the register in onViewCreated().
    EventBus.getInstance().unregister(refreshTask);
    ((LogoutController) viewModel).cancel();
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((MineFragment) this.view).initViews();
    ((MineFragment) this.view).setClickListeners(
        this::handleClick,
        new int[] {
          R.id.iv_user_avatar,
          R.id.layout_permission_setting,
          R.id.layout_soft_update,
          R.id.layout_join_qq,
          R.id.layout_share_friend,
          R.id.layout_discipline_pointer,
          R.id.layout_feed_back,
          R.id.layout_about_us,
          R.id.layout_lock_setting,
          R.id.layout_logout
        });
    EventBus.getInstance().register(refreshTask);
  }

  /**
   * Rows that need the hosting activity return early when it is null.
   */
  private void handleClick(View view) {
    switch (view.getId()) {
      case R.id.iv_user_avatar:
        {
          // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
          Context appContext = AppContext.getContext();
          Intent intent = new Intent(appContext, UserInfoActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          appContext.startActivity(intent);
        }
        break;
      case R.id.layout_permission_setting:
        GuideApiHolder.get().startPermissionGuideActivity();
        break;
      case R.id.layout_soft_update:
        {
          // When getActivity() is null the handler returns without requesting an update.
          if (getActivity() == null) {
            return;
          }
          UpdateApi.get().requestUpdate(getActivity());
        }
        break;
      case R.id.layout_join_qq:
        ((MineFragment) this.view).showJoinQqDialog(this);
        break;
      case R.id.layout_share_friend:
        {
          if (getActivity() == null) {
            return;
          }
          // The share text is the formatted describe string, with the download URL as its
          // argument.
          String shareContent =
              String.format(
                  getActivity().getResources().getString(R.string.home_my_share_friend_describe),
                  UpdateApi.get().getDownloadUrl());
          shareText(getActivity(), "分享到", shareContent);
        }
        break;
      case R.id.layout_discipline_pointer:
        openMarket();
        break;
      case R.id.layout_feed_back:
        SettingApiProvider.get().showFeedback();
        break;
      case R.id.layout_about_us:
        SettingApiProvider.get().showAboutUs();
        break;
      case R.id.layout_lock_setting:
        {
          // Opens ThemeMainActivity without the enable-app extra that the home screen sets.
          Context appContext = AppContext.getContext();
          Intent intent = new Intent(appContext, ThemeMainActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          appContext.startActivity(intent);
        }
        break;
      case R.id.layout_logout:
        ((MineFragment) this.view).showLogoutDialog((LogoutController) this.viewModel);
        break;
      default:
        break;
    }
  }

  private void refreshData() {
    ((MineFragment) this.view).refreshUserInfo();
  }

  /**
   * 分享文字
   *
   * @param dialogTitle 分享Dialog的标题
   * @param text 要分享的文字
   */
  private void shareText(Activity activity, String dialogTitle, String text) {
    // Any exception while starting the chooser is printed and ignored, so a failed share shows the
    // user nothing.
    Intent shareIntent;
    try {
      shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, text);
      // createChooser wraps the send intent so the user picks the target app under the given
      // title.
      activity.startActivity(Intent.createChooser(shareIntent, dialogTitle));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 前往应用市场
  private void openMarket() {
    // The market scheme needs an app that handles it; if none does, startActivity throws and the
    // catch below shows a toast.
    Uri uri = Uri.parse("market://details?id=com.soldabex.discipline");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      startActivity(intent);
    } catch (Exception e) {
      Toast.makeText(AppContext.getContext(), "没找到应用商城!", Toast.LENGTH_SHORT).show();
    }
  }
}

/*
 * Shows a sign-in list from a SignInFragment delegate fed by a SignInListPresenter view model. It
 * loads the first page when the view is created and again on the dialog's confirm callback. The
 * cancel callback loads the next page after the delegate's last id. Pending loads are cancelled in
 * onDestroyView.
 */
package com.soldabex.safe.module.home.ui;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import unnamed.BaseFragment;
import unnamed.BaseViewModel;
import unnamed.DialogCallback;
import unnamed.SignInFragment;
import unnamed.SignInListPresenter;
import unnamed.ViewDelegate;

public class SignInListFragment extends BaseFragment implements DialogCallback {
  @Override
  public ViewDelegate createView() {
    return newPresenter();
  }

  @Override
  public BaseViewModel createViewModel() {
    return getViewModel();
  }

  protected SignInListPresenter getViewModel() {
    return new ViewModelProvider(this).get(SignInListPresenter.class);
  }

  protected SignInFragment newPresenter() {
    return new SignInFragment();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((SignInFragment) this.view).init();
    ((SignInFragment) this.view).setListener(this);
    // 加载数据
    loadSignInList();
  }

  @Override
  public void onConfirm() {
    loadSignInList();
  }

  @Override
  public void onCancel() {
    // Cancel is used to load the next page.
    loadMoreSignIns();
  }

  /**
   * Refresh mode passes -1L as the last id, so loading starts from the beginning.
   */
  private void loadSignInList() {
    if (viewModel != null) {
      ((SignInListPresenter) viewModel).loadSignInList(
          (SignInFragment) view, 0L, SignInFragment.REFRESH_MODE, -1L);
    }
  }

  /**
   * Load-more mode passes the delegate's last id so the next page continues after the shown items.
   */
  private void loadMoreSignIns() {
    if (viewModel != null) {
      ((SignInListPresenter) viewModel).loadSignInList(
          (SignInFragment) view,
          0L,
          SignInFragment.LOAD_MORE_MODE,
          ((SignInFragment) view).getLastId());
    }
  }

  @Override
  public void onDestroyView() {
    // Cancels pending loads before super.onDestroyView(), and only when a view model exists.
    if (viewModel != null) {
      ((SignInListPresenter) viewModel).cancel();
    }
    super.onDestroyView();
  }
}

/*
 * Builds the home screen from a HomeViewDelegate view and a HomeViewModel, and routes clicks,
 * event-bus messages, quick-lock item callbacks and duration-lock usage callbacks into the
 * delegate. When the view is created, it asks for missing permissions, wires the click listeners,
 * registers two event-bus subscribers and starts observing four LiveData streams, whose values are
 * pushed into the delegate. Each onResume asks the view model to load five kinds of data, then
 * reloads three of them two seconds later. onDestroyView undoes the subscriptions, the countdown
 * and the usage listener.
 */
package com.soldabex.safe.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.soldabex.safe.R;
import com.soldabex.safe.api.guide.model.PermissionType;
import com.soldabex.safe.api.locktask.model.QuickLockInfo;
import com.soldabex.safe.module.locktask.ui.ConvenientLockMainActivity;
import com.soldabex.safe.module.locktask.ui.ManualLockActivity;
import com.soldabex.safe.module.locktask.ui.TimeLockActivity;
import com.soldabex.safe.module.theme.ui.ThemeMainActivity;
import com.soldabex.safe.module.user.ui.UserInfoActivity;

import unnamed.AppContext;
import unnamed.BaseFragment;
import unnamed.BaseViewModel;
import unnamed.DailyLockStats;
import unnamed.DurationLockInfo;
import unnamed.Event;
import unnamed.EventBase;
import unnamed.EventBus;
import unnamed.GuideApiHolder;
import unnamed.HomeViewDelegate;
import unnamed.HomeViewModel;
import unnamed.LockRecord;
import unnamed.LockTaskApiProvider;
import unnamed.QuickLockAdapter;
import unnamed.UserInfoChangeEvent;
import unnamed.ViewDelegate;

/**
 * As the quick-lock listener, a tap opens the start dialog and a long press passes the adapter
 * position and item to the delegate.
 */
public class HomeFragment extends BaseFragment implements QuickLockAdapter.QuickLockListener {
  /**
   * Event-bus subscriber that refreshes the quick-lock list on any event it receives, but only
   * while a delegate is set.
   */
  private EventBase convenientLockListener;

  /**
   * Both subscribers are built once here so that onViewCreated() registers the same instances that
   * onDestroyView() unregisters.
   */
  public HomeFragment() {
    // The refreshTask field is declared further down with no initializer, so this assignment is
    // not overwritten; the lambda calls refreshUserInfo only when the event fires.
    refreshTask = new UserInfoChangeEvent(() -> refreshUserInfo());
    convenientLockListener =
        new EventBase() {
          @Override
          public void onEvent(Event event) {
            // Guards against an event delivered while no delegate is set.
            if (view != null) {
              ((HomeViewDelegate) view).refreshFastLockList();
            }
          }

          @Override
          public String getName() {
            return "refreshconvenientlock_msg";
          }
        };
  }

  @Override
  public ViewDelegate createView() {
    return newPresenter();
  }

  @Override
  public BaseViewModel createViewModel() {
    return getViewModel();
  }

  /**
   * Protected factory so a subclass can supply a different delegate; createView returns whatever
   * it builds.
   */
  protected HomeViewDelegate newPresenter() {
    return new HomeViewDelegate();
  }

  protected HomeViewModel getViewModel() {
    // ViewModelProvider(this) scopes the model to this fragment, so repeated calls return the same
    // stored instance.
    return new ViewModelProvider(this).get(HomeViewModel.class);
  }

  /** 此事件触发会刷新用户信息 */
  private UserInfoChangeEvent refreshTask;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // always ensure the discipline permission.
    if (!GuideApiHolder.get().hasDisciplinePermission()) {
      // Starts the guide dialog when the discipline permission is missing; the notification check
      // below runs either way, so both prompts can appear.
      GuideApiHolder.get().startPermissionGuideWithDialog();
    }
    if (!GuideApiHolder.get().checkPermission(PermissionType.ALLOW_NOTIFY)) {
      ((HomeViewDelegate) this.view).showNotifyPermissionDialog();
    }
    ((HomeViewDelegate) this.view).initViews();
    ((HomeViewDelegate) this.view).setFastLockListener(HomeFragment.this);
    ((HomeViewDelegate) this.view).setClickListeners(
        this::handleClick,
        new int[] {
          R.id.layout_manual_lock,
          R.id.layout_regular_lock,
          R.id.layout_duration_lock,
          R.id.home_add_fast_lock_iv,
          R.id.home_main_enable_app_more_iv,
          R.id.home_tomato_stop_btn,
          R.id.iv_user_avatar
        });

    // Each register here is paired with an unregister in onDestroyView().
    EventBus.getInstance().register(convenientLockListener);
    EventBus.getInstance().register(refreshTask);
    // Observers are bound to this fragment's lifecycle and receive values only while it is
    // started.
    observeViewModel();

    // onDestroyView() clears this listener to null. Updates are moved onto the main handler in onUsageChanged.
    LockTaskApiProvider.get().getDurationLock().setOnUsageChangeListener(this::onUsageChanged);
  }

  private void handleClick(View view1) {
    switch (view1.getId()) {
      case R.id.iv_user_avatar:
        {
          // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
          // start an activity from it.
          Context appContext = AppContext.getContext();
          Intent intent = new Intent(appContext, UserInfoActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          appContext.startActivity(intent);
        }
        break;
      case R.id.layout_manual_lock:
        startActivity(new Intent(getContext(), ManualLockActivity.class));
        break;
      case R.id.layout_regular_lock:
        startActivity(new Intent(getContext(), TimeLockActivity.class));
        break;
      // Duration lock opens a dialog in the delegate instead of a separate activity.
      case R.id.layout_duration_lock:
        ((HomeViewDelegate) this.view).showDurationLockDialog();
        break;
      case R.id.home_add_fast_lock_iv:
        {
          Intent intent = new Intent(getContext(), ConvenientLockMainActivity.class);
          startActivity(intent);
        }
        break;
      case R.id.home_main_enable_app_more_iv:
        {
          Intent intent = new Intent(getContext(), ThemeMainActivity.class);
          // The extra set to true asks ThemeMainActivity for its enable-app mode; the lock-setting
          // row on the my tab opens the same activity without it.
          intent.putExtra("com.soldabex.disciplinelock_screen_theme_enable_app", true);
          startActivity(intent);
        }
        break;
      // The stop button ends the running lock through the view model, not through the delegate.
      case R.id.home_tomato_stop_btn:
        ((HomeViewModel) viewModel).stopCurrentLock();
        break;
      default:
        break;
    }
  }

  /**
   * The duration lock calls this; posting to the main handler runs updateUsage on the UI thread,
   * and the update is dropped when no delegate is set.
   */
  private void onUsageChanged(DurationLockInfo durationLockInfo) {
    if (this.view != null) {
      AppContext.getMainHandler().post(() -> HomeFragment.this.updateUsage(durationLockInfo));
    }
  }

  /**
   * Same delegate call as renderUsage: this path comes from the usage listener, and that one from
   * LiveData.
   */
  private void updateUsage(DurationLockInfo durationLockInfo) {
    ((HomeViewDelegate) view).updateDurationLockState(durationLockInfo);
  }

  private void refreshUserInfo() {
    ((HomeViewDelegate) this.view).refreshUserInfo();
  }

  private void observeViewModel() {
    ((HomeViewModel) viewModel)
        .getTodayStatisticLiveData()
        .observe(
            this,
            statistics -> {
              renderLockInfo(statistics);
            });

    ((HomeViewModel) viewModel)
        .getRegularLockLiveData()
        .observe(
            this,
            lockRecord -> {
              renderRegularLock(lockRecord);
            });

    ((HomeViewModel) viewModel)
        .getCountdownLiveData()
        .observe(
            this,
            time -> {
              // The countdown value is passed unchanged as a Long delta to the delegate.
              renderTomatoCountdown(time);
            });

    ((HomeViewModel) viewModel)
        .getDurationLockLiveData()
        .observe(
            this,
            durationLockInfo -> {
              renderUsage(durationLockInfo);
            });
  }

  /**
   * Each render method below skips the update when no delegate is set.
   */
  private void renderLockInfo(DailyLockStats todayLockStatistics) {
    if (view != null) {
      ((HomeViewDelegate) view).updateLockStats(todayLockStatistics);
    }
  }

  private void renderRegularLock(LockRecord lockRecord) {
    if (view != null) {
      ((HomeViewDelegate) view).updateNextRegularLockTips(lockRecord);
    }
  }

  private void renderTomatoCountdown(Long delta) {
    if (view != null) {
      ((HomeViewDelegate) view).updateTomatoCountdown(delta);
    }
  }

  private void renderUsage(DurationLockInfo durationLockInfo) {
    if (view != null) {
      ((HomeViewDelegate) view).updateDurationLockState(durationLockInfo);
    }
  }

  /**
   * Tomato lock and app list loads get the delegate directly, while the other three loads report
   * back through the LiveData observed in observeViewModel.
   */
  @Override
  public void onResume() {
    super.onResume();
    ((HomeViewModel) viewModel).loadTodayStatistic();
    ((HomeViewModel) viewModel).loadRegularLock();
    ((HomeViewModel) viewModel).loadTomatoLock((HomeViewDelegate) view);
    ((HomeViewModel) viewModel).loadDurationLock();
    // Two seconds later, statistics, regular lock and duration lock are requested again; tomato
    // lock and the app list are not.
    AppContext.getMainHandler()
        .postDelayed(
            () -> {
              HomeFragment.this.reloadLockData();
            },
            2000L);
    ((HomeViewModel) viewModel).loadAppList((HomeViewDelegate) view);
  }

  private void reloadLockData() {
    ((HomeViewModel) viewModel).loadTodayStatistic();
    ((HomeViewModel) viewModel).loadRegularLock();
    ((HomeViewModel) viewModel).loadDurationLock();
  }

  /**
   * Unregisters both subscribers and stops the countdown before super.onDestroyView(). The
   * duration-lock listener is cleared last, after super.onDestroyView().
   */
  @Override
  public void onDestroyView() {
    EventBus.getInstance().unregister(convenientLockListener);
    EventBus.getInstance().unregister(refreshTask);
    // The countdown is cancelled only when a view model exists.
    if (viewModel != null) {
      ((HomeViewModel) viewModel).cancelCountdown();
    }
    super.onDestroyView();
    // Clearing the listener stops onUsageChanged from posting updates after the view is gone.
    LockTaskApiProvider.get().getDurationLock().setOnUsageChangeListener(null);
  }

  @Override
  public void onPause() {
    // resetLock runs before super.onPause(), and only when a view model exists.
    if (viewModel != null) {
      ((HomeViewModel) viewModel).resetLock();
    }
    super.onPause();
  }

  @Override
  public void onItemClick(QuickLockInfo quickLockInfo) {
    ((HomeViewDelegate) view).showStartFastLockDialog(quickLockInfo);
  }

  /**
   * A long press forwards the adapter position so the delegate can act on that row.
   */
  @Override
  public void onItemLongClick(int adapterPosition, QuickLockInfo quickLockInfo) {
    ((HomeViewDelegate) view).onFastLockClick(adapterPosition, quickLockInfo);
  }
}

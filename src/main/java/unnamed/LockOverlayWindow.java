/*
 * Shows and removes a full-screen system overlay that blocks the device while a discipline session
 * runs, and handles the taps its view reports. lock and unlock only queue messages on a
 * main-looper handler: message 1 builds a LockScreenView, adds it to the window and registers
 * three event listeners, and message 2 reverses that. The view reports clicks and app launches
 * back through LockViewCallback. The countdown model pushes remaining time, exit permission and
 * the exit countdown through the listeners. popShown is the shared flag that stops a second show
 * or a needless removal from running.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import androidx.core.os.HandlerCompat;

import com.soldabex.safe.R;

import java.util.List;

/**
 * Serves three roles: the Lockable strategy the controller drives, the LockWindowShowing checker
 * the countdown model asks, and the callback its own view reports to.
 */
class LockOverlayWindow implements Lockable, LockWindowShowing, LockViewCallback {

    /**
     * Null before the first show and after each removal; the event listeners and isShowing check
     * for null before using it.
     */
    private LockScreenView lockView;

    private final AppListLoader appListLoader = new AppListLoader();

    /**
     * Session record read on each show; when it is null, endTime falls back to the time of the
     * show.
     */
    private LockRecord currentModel;

    private CommonDialog loadingDialog;

    private ScreenLockCountDownModel countDownModel;

    private boolean hasWhiteAppList;

    /**
     * Read on each show; its mode string decides whether the app list is offered and is handed to
     * the view and the countdown model.
     */
    private LockManualStopInfo manualStopModeInfo;

    /**
     * Session end in epoch milliseconds, used as the target of the exit countdown and for the
     * remaining-time display.
     */
    private long endTime;

    /**
     * Set after a successful add and cleared by message 2; lock and unlock read it to skip
     * requests that would change nothing.
     */
    private boolean popShown;

    /**
     * Uptime of the last five taps on the back view, oldest first; it is reset to zeros after each
     * trigger.
     */
    private long[] backPressTimes = new long[5];

    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * Runs every window add and remove on the main looper, whichever thread lock or unlock are
     * called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A show that is already done returns early, so a second queued message 1
                    // cannot stack a second overlay.
                    if (popShown) {
                        return;
                    }

                    // The discipline state is checked again at delivery, because it may have ended
                    // during the 100 ms delay.
                    if (isDisciplineActive()) {
                        try {
                            // Any earlier view is detached and released first, so the old view
                            // does not stay on screen under the new one.
                            LockScreenView lastView = lockView;
                            if (lastView != null) {
                                removeViewFromWindow(lastView.getView());
                                lastView.release();
                            }

                            showLockView();
                            addViewToWindow(lockView.getView());
                            Logger.info("Lock", "悬浮窗锁屏");
                            popShown = true;

                            // Listeners are registered only after the add succeeds; an exception
                            // above skips both this and setting popShown.
                            registerListeners();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } else {
                        popShown = false;
                    }
                    break;

                case 2:
                    // Teardown closes the dialog and stops listening before the view goes, so no
                    // event reaches a view that is being released.
                    dismissLoadingDialog();
                    unregisterListeners();
                    boolean reopen = false;

                    popShown = false;
                    LockScreenView oldView = lockView;
                    if (oldView != null) {
                        removeViewFromWindow(oldView.getView());
                        oldView.release();
                    }
                    lockView = null;
                    // Only a Boolean.TRUE payload asks for a reopen; unlock sends no payload, so
                    // its message never reopens.
                    if (msg.obj instanceof Boolean && ((Boolean) msg.obj)) {
                        reopen = true;
                    }
                    if (reopen) {
                        // Reopening goes through message 1, which checks the discipline state
                        // again before showing.
                        sendEmptyMessage(1);
                    }
                    Logger.info("Lock", "悬浮窗解锁");
                    break;
            }
        }
    };

    private void addViewToWindow(View view) {
        try {
            WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            ViewParent parent = view.getParent();
            // addView throws for a view that still has a parent, so the view is detached from any
            // former parent first.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            if (wm != null) {
                wm.addView(view, layoutParams);
            }
        } catch (Exception e) {
            // Rethrown, so the caller leaves popShown false and registers no listeners
            throw e;
        }
    }

    private void removeViewFromWindow(View view) {
        try {
            WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDisciplineActive() {
        return LockTaskApiProvider.get().inDiscipline();
    }

    public void showLoadingDialog() {
        if (lockView != null) {
            // The string token ties the pending auto-dismiss to this call; clearing it first
            // restarts the 3-second timer instead of letting an older timer fire.
            handler.removeCallbacksAndMessages("lock_screen_open_dialog");
            loadingDialog = DialogUtil.createLoadingDialog(AppContext.getContext(),
                    R.layout.common_loading_dialog_layout, "启动中…");
            // Auto-dismisses after 3000 ms unless teardown closes the dialog sooner.
            HandlerCompat.postDelayed(handler, this::dismissLoadingDialog, "lock_screen_open_dialog", 3000L);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            DialogUtil.dismiss(loadingDialog);
            loadingDialog = null;
        }
    }

    @Override
    public void lock() {
        if (popShown) {
            return;
        }
        // Removing the pending message before sending again debounces bursts: three calls within
        // 100 ms give one show, 100 ms after the last call.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void unlock() {
        if (!popShown) {
            return;
        }
        // Same debounce as lock, for the removal message.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 100);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.lock_imageview:
                // Starts the exit countdown toward the session end; startCountdown caps the wait
                // at the wait time of the current mode.
                lockView.showCountdownPopup();
                countDownModel.startCountdown(endTime);
                break;

            case R.id.btn_n:
                lockView.dismissPopups();
                break;

            case R.id.btn_p:
                // A matching force-exit password ends the session at once: the record is flagged,
                // the countdown model drops its ticker, the screen unlocks and the task is stopped
                // with that record.
                if (TextUtils.equals(ThemeApiProvider.get().getForceExitPassword(), lockView.getPassword())) {
                    lockView.dismissPopups();
                    currentModel.isForceExit = true;
                    countDownModel.forceExit();
                    LockScreenApi.get().unlock();
                    LockTaskApiProvider.get().stop(currentModel);
                } else {
                    // A wrong password only shows the error indicator; the popup stays open.
                    lockView.setInputResultVisible(View.VISIBLE);
                }
                break;

            case R.id.countdown_cancel:
                lockView.dismissPopups();
                countDownModel.cancelCountdown();
                break;

            case R.id.tophone_image:
                // An empty tel URI opens the dialer with no number filled in.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> lstResolveInfo = AppContext.getContext().getPackageManager()
                        .queryIntentActivities(phoneIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // Resolving first avoids ActivityNotFoundException on devices with no dialer;
                // otherwise the tap does nothing.
                if (lstResolveInfo.size() > 0) {
                    AppContext.getContext().startActivity(phoneIntent);
                    showLoadingDialog();
                }
                break;

            case R.id.tomessage_image:
                Intent smsIntent = new Intent(Intent.ACTION_MAIN);
                smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> lstResolveInfoSms = AppContext.getContext().getPackageManager()
                        .queryIntentActivities(smsIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // The messaging screen opens only if some activity matches this action, category
                // and type.
                if (lstResolveInfoSms.size() > 0) {
                    AppContext.getContext().startActivity(smsIntent);
                    showLoadingDialog();
                }
                break;

            case R.id.back_view:
                // Five taps within one second open the password popup
                System.arraycopy(backPressTimes, 1, backPressTimes, 0, backPressTimes.length - 1);
                backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at uptime 10000, 10200, 10400, 10600 and 10800 leave 10000 in slot
                // 0, which is at least 10800 - 1000, so the popup opens.
                if (backPressTimes[0] >= (SystemClock.uptimeMillis() - 1000)) {
                    // Zeroing the history means a sixth quick tap starts a new count of five.
                    backPressTimes = new long[5];
                    lockView.showPasswordPopup();
                }
                break;

            case R.id.whiteapp_menu:
                // The whitelist menu moves the pager to page 1, and the back button on that page
                // returns it to page 0.
                lockView.setCurrentPage(1);
                break;

            case R.id.appfree_back:
                lockView.setCurrentPage(0);
                break;
        }
    }

    @Override
    public void onAppStart(AppInfo info) {
        // Entries without a component name are ignored.
        if (info == null || info.cn == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(info.cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
            showLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
            // Only a SecurityException opens the self-start settings; other failures are just
            // printed.
            if (e instanceof SecurityException) {
                openSelfStartSettings();
            }
        }
    }

    /**
     * Opens a self-start management screen for two device brands, matched by substring of
     * Build.BRAND; on any other brand it does nothing.
     */
    private void openSelfStartSettings() {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = null;
            String brand = Build.BRAND;
            if (brand.contains("nubia")) {
                cn = new ComponentName("cn.nubia.security2",
                        "cn.nubia.security.appmanage.selfstart.ui.SelfStartActivity");
            } else if (brand.contains("vivo")) {
                cn = new ComponentName("com.vivo.appfilter",
                        "com.vivo.appfilter.activity.StartupManagerActivityRom30");

            }
            if (cn != null) {
                intent.setComponent(cn);
                AppContext.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh view for the current session. The view is attached and inflated before its
     * pager, mode and app list are set. The countdown model gets the record and mode before
     * checkCurrentModel runs, because its timers read them.
     */
    private void showLockView() {
        lockView = new LockScreenView();
        lockView.attach(AppContext.getContext());
        lockView.inflate((LayoutInflater) AppContext.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE));
        countDownModel = LockScreenApi.get().getScreenLockCountDownModel();
        currentModel = LockTaskApiProvider.get().getCurrentModel();


        manualStopModeInfo = ThemeApiProvider.get().getCurrentManualStopModeInfo();
        if (currentModel != null) {
            endTime = currentModel.end;
            hasWhiteAppList = currentModel.hasWhiteAppList;
        } else {
            // With no record, the end is the moment of the show, so a later exit countdown
            // computes a wait of zero seconds.
            endTime = System.currentTimeMillis();
        }
        // The mode string alone sets the whitelist flag: any mode other than mode_god offers the
        // app list.
        hasWhiteAppList = !manualStopModeInfo.getMode().equals("mode_god");
        lockView.initViewPager();
        lockView.applyManualStopMode(manualStopModeInfo);

        appListLoader.loadApps(lockView, hasWhiteAppList);


        lockView.setListener(this);
        countDownModel.setCurrentModel(currentModel);
        countDownModel.setLockModeInfo(manualStopModeInfo);
        countDownModel.checkCurrentModel();
        countDownModel.setWindowChecker(this);
    }

    /**
     * Paired with unregisterListeners through the two handler messages, so listeners exist only
     * while the overlay is shown.
     */
    private void registerListeners() {
        EventBus.getInstance().register(showExitListener);
        EventBus.getInstance().register(countdownListener);
        EventBus.getInstance().register(countdownPopListener);
    }

    private void unregisterListeners() {
        EventBus.getInstance().unregister(showExitListener);
        EventBus.getInstance().unregister(countdownListener);
        EventBus.getInstance().unregister(countdownPopListener);
    }

    private EventBase showExitListener = new EventBase() {
        @Override
        public void onEvent(Event event) {
            if (lockView != null) {
                // The payload is the Boolean from the show_exit event; it shows or hides the lock
                // icon that opens the exit countdown.
                boolean canExit = (Boolean) event.getData();
                lockView.setLockIconVisible(canExit);
            }
        }

        @Override
        public String getName() {
            return "show_exit";
        }
    };

    private EventBase countdownListener = new EventBase() {
        @Override
        public void onEvent(Event event) {
            if (lockView != null) {
                // The payload is ignored; the view works out the remaining time from this window's
                // endTime.
                lockView.updateLeftTime(endTime);
            }
        }

        @Override
        public String getName() {
            return "countdown";
        }
    };

    private EventBase countdownPopListener = new EventBase() {
        @Override
        public void onEvent(Event event) {
            if (lockView != null) {
                long leftSeconds = (Long) event.getData();
                // -10000 means the countdown was finished or aborted
                if (leftSeconds == -10000) {
                    lockView.dismissPopups();
                    countDownModel.cancelCountdown();
                } else {
                    // Any other value is the number of seconds left in the exit countdown.
                    lockView.updateCountdown(leftSeconds);
                }
            }
        }

        @Override
        public String getName() {
            return "countdown_pop";
        }
    };

    @Override
    public boolean isShowing() {
        // True only while the exit countdown popup is visible; checkCurrentModel uses it to resume
        // that countdown.
        if (lockView == null) {
            return false;
        }
        return lockView.isCountdownShowing();
    }

    /**
     * Sets the window parameters once; every show reuses them.
     */
    LockOverlayWindow() {
        layoutParams.packageName = "com.soldabex.discipline";
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // NOT_TOUCH_MODAL and WATCH_OUTSIDE_TOUCH only affect touches outside the window, and the
        // MATCH_PARENT size makes the window cover the display.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        ;

        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // From API 26, apps can no longer add TYPE_SYSTEM_ALERT windows, so
        // TYPE_APPLICATION_OVERLAY is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        layoutParams.type = type;
        layoutParams.format = PixelFormat.RGBA_8888;
    }
}

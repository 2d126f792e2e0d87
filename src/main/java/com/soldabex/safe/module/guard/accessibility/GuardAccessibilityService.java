/*
 * Keeps the single running accessibility service in a static field, set in onCreate and cleared in
 * onDestroy. Static helpers can read the active window's root node or open the recents screen from
 * elsewhere. Without a running instance, or if the call throws, they return null or false. On
 * connection it notifies any listener registered with AccessibilityHelper. Incoming events are
 * only passed on while GuardStatus reports guarding.
 */
package com.soldabex.safe.module.guard.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import unnamed.AccessibilityHelper;
import unnamed.GuardStatus;
import unnamed.Logger;

public class GuardAccessibilityService extends AccessibilityService {
    private static final String TAG = "Accessibility";
    /**
     * Null whenever the service is not running, which every static helper checks before use.
     */
    private static GuardAccessibilityService instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Logger.log(TAG, "onServiceConnected()");

        // The connect listener may be null if no caller registered one, hence the check.
        AccessibilityHelper.ConnectListener task = AccessibilityHelper.getConnectListener();
        if (task != null) {
            task.onConnected();
        }

        AccessibilityNodeInfo info = getRootNode();
        if (info != null) {
            CharSequence packageName = info.getPackageName();
            if (packageName != null) {
                packageName.length();
            }
        }

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events with no package name are dropped before any guard check.
        if (TextUtils.isEmpty(event.getPackageName())) {
            return;
        }

        if (!GuardStatus.isGuarding()) {
            return;
        }
        // Only window content changes are passed to onContentChanged. Other event types do nothing
        // here.
        if (AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED == event.getEventType()) {
            onContentChanged(event);
        } else if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            TextUtils.equals("com.android.systemui", event.getPackageName());
        }
    }

    public static AccessibilityNodeInfo getRootNode() {
        try {
            return instance != null ? instance.getRootInActiveWindow() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 打开最近任务列表
    public static boolean performRecentsAction() {
        if (instance != null) {
            try {
                return instance.performGlobalAction(GLOBAL_ACTION_RECENTS);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private void onContentChanged(AccessibilityEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        Logger.log(TAG, "onDestroy()");
    }

    @Override
    public void onInterrupt() {
        Logger.log(TAG, "onInterrupt()");
    }
    
}

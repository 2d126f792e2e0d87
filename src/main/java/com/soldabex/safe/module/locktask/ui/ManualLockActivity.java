/*
 * Screen where the user picks a duration and starts a manual lock. The start button converts the
 * chosen minutes to milliseconds and asks LockTaskApiProvider to run the lock once permission is
 * in place. Inside that callback it records the lock as the most recent manual one, starts it and
 * closes the screen.
 */
package com.soldabex.safe.module.locktask.ui;

import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.QuickLockInfo;

import java.util.concurrent.TimeUnit;

import unnamed.BaseActivity;
import unnamed.BaseViewModel;
import unnamed.LockTaskApiProvider;
import unnamed.TimeRuleLockActivityView;

/**
 * 手动锁: 在刻度尺上选择分钟数, 开始后从现在起锁屏, 并记为最近的手动锁
 */
public class ManualLockActivity extends BaseActivity<TimeRuleLockActivityView, BaseViewModel> {

    @Override
    protected TimeRuleLockActivityView createView() {
        return new TimeRuleLockActivityView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.initView(this);
        view.setClickListeners(this::onStartClick, R.id.manual_lock_start_btn);
    }

    private void onStartClick(View v) {
        // Computed at click time, before the permission request. For example, 25 minutes becomes
        // 1,500,000 ms.
        long duration = TimeUnit.MINUTES.toMillis((long) view.getDuration());
        LockTaskApiProvider.get().doLockNeedPermission(() -> {
            QuickLockInfo info = new QuickLockInfo("手动锁", duration);
            // The timestamp is part of QuickLockInfo.equals, so each start saves an entry distinct
            // from earlier ones.
            info.setTriggerTimestamp(System.currentTimeMillis());
            LockTaskApiProvider.get().saveRecentlyManualLock(info);
            LockTaskApiProvider.get().startManualLock(duration);
            finish();
        });
    }
}

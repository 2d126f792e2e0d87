/*
 * Drives the home screen's views: today's lock count and time, the next timed lock, the tomato
 * lock countdown, the daily usage limit, the quick lock tiles and the whitelisted apps. initViews
 * must run first: it binds every view field, sets up a three-column tile grid and shows empty
 * defaults, and every other method writes into those fields. Lock data is read and saved through
 * LockTaskApiProvider. The dialogs built here save settings or start quick locks, and then refresh
 * the views they affect.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.QuickLockInfo;
import com.soldabex.safe.module.locktask.ui.ConvenientLockEditActivity;
import com.soldabex.safe.utils.DateFormatUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 首页的View代理：今日统计、定时锁提示、番茄锁倒计时、时长锁、快捷锁列表和白名单应用
 */
public class HomeViewDelegate extends FramedView {
    /**
     * updateTomatoCountdown gets this value when no tomato lock is pending.
     */
    private static final long NO_COUNTDOWN = -10000L;

    /**
     * Holds the tile list shown in the grid; a delete edits this list and then saves its
     * non-manual items.
     */
    private QuickLockAdapter fastLockAdapter;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView lockTimesView;
    private TextView lockDurationView;
    private TextView regularLockTipsView;
    private TextView durationLockStateView;
    private View tomatoLayout;
    private TextView tomatoTitleView;
    private TextView tomatoCountView;
    private TextView tomatoCountdownView;
    private LinearLayout whiteAppLayout;
    private TextView whiteAppEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_layout;
    }

    public void initViews() {
        avatarView = findView(R.id.iv_user_avatar);
        nickNameView = findView(R.id.home_user_name_tv);
        lockTimesView = findView(R.id.home_today_lock_times_tv);
        lockDurationView = findView(R.id.home_today_lock_duration_tv);
        regularLockTipsView = findView(R.id.home_regular_lock_tips_tv);
        durationLockStateView = findView(R.id.home_duration_lock_state_tv);
        tomatoLayout = findView(R.id.home_tomato_layout);
        tomatoTitleView = findView(R.id.home_tomato_title_tv);
        tomatoCountView = findView(R.id.home_tomato_count_tv);
        tomatoCountdownView = findView(R.id.home_tomato_countdown_tv);
        whiteAppLayout = findView(R.id.home_white_app_ll);
        whiteAppEmptyView = findView(R.id.home_white_app_empty_tv);

        RecyclerView fastLockRv = findView(R.id.home_fast_lock_rv);
        fastLockRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        fastLockAdapter = new QuickLockAdapter();
        fastLockRv.setAdapter(fastLockAdapter);

        // Starts with the tomato section hidden and with zero or none texts, so nothing stale
        // shows before data arrives.
        showTomatoState(false);
        updateLockStats(null);
        updateNextRegularLockTips(null);
        refreshUserInfo();
        refreshFastLockList();
    }

    public void setFastLockListener(QuickLockAdapter.QuickLockListener listener) {
        // Valid only after initViews has created the adapter; called earlier it would throw a
        // NullPointerException.
        fastLockAdapter.setListener(listener);
    }

    public void refreshFastLockList() {
        // The manual lock tile is the recent manual lock, first when there is one.
        List<QuickLockInfo> items = LockTaskApiProvider.get().getAllQuickDiscipline();
        QuickLockInfo manual = LockTaskApiProvider.get().getRecentlyManualLock();
        if (manual != null) {
            // Adding at index 0 requires the list returned by getAllQuickDiscipline to be
            // modifiable.
            items.add(0, manual);
        }
        fastLockAdapter.setItems(items);
    }

    public void refreshUserInfo() {
        MineFragment.showUser(avatarView, nickNameView);
    }

    /**
     * Null (no data or a failed load) shows zero.
     */
    public void updateLockStats(DailyLockStats stats) {
        int times = stats == null ? 0 : stats.getTodayLockTimes();
        long duration = stats == null ? 0L : stats.getTodayLockDuration();
        lockTimesView.setText(String.valueOf(times));
        lockDurationView.setText(TimeFormatUtil.formatDuration(duration));
    }

    public void updateNextRegularLockTips(LockRecord lockRecord) {
        if (lockRecord == null) {
            regularLockTipsView.setText(R.string.home_regular_lock_none);
        } else {
            // Shows the record's start time on a 24-hour clock, for example 07:30.
            regularLockTipsView.setText(getContext().getString(R.string.home_regular_lock_next,
                    DateFormatUtil.format("HH:mm", lockRecord.start)));
        }
    }

    /**
     * @param seconds 距离下一个番茄开始的秒数；-10000表示没有番茄锁，隐藏番茄区域
     */
    public void updateTomatoCountdown(Long seconds) {
        // The null check must come first, because comparing a null Long with the constant would
        // unbox it and throw.
        if (seconds == null || seconds == NO_COUNTDOWN) {
            showTomatoState(false);
            return;
        }
        // Seconds are turned into milliseconds for TimeFormatUtil.format, so 90 seconds becomes
        // 90000 ms. This does not show the section; showTomatoState(true) has to be called for
        // that.
        tomatoCountdownView.setText(TimeFormatUtil.format(TimeUnit.SECONDS.toMillis(seconds)));
    }

    public void setTomatoCount(int count) {
        tomatoCountView.setText(getContext().getString(R.string.home_tomato_count, count));
    }

    public void refreshTomatoTitle() {
        QuickLockInfo info = LockTaskApiProvider.get().getCurrentTomatoLockInfo();
        String title = null;
        if (info != null && info.getTomatoLockInfo() != null) {
            title = info.getTomatoLockInfo().getTitle();
        }
        // With no current tomato lock, or one without a title, the fixed fallback title is shown.
        tomatoTitleView.setText(TextUtils.isEmpty(title) ? "番茄锁" : title);
    }

    public void showTomatoState(boolean show) {
        // GONE rather than INVISIBLE, so the hidden section takes no space.
        tomatoLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A duration of 0 means no daily limit.
     */
    public void updateDurationLockState(DurationLockInfo info) {
        // A negative duration is treated the same as 0.
        if (info == null || info.getDuration() <= 0) {
            durationLockStateView.setText(R.string.home_duration_lock_unset);
        } else {
            // Shows the usage so far against the limit, both in the same duration format.
            durationLockStateView.setText(getContext().getString(R.string.home_duration_lock_state,
                    TimeFormatUtil.formatDuration(info.getUse()),
                    TimeFormatUtil.formatDuration(info.getDuration())));
        }
    }

    /**
     * One icon and label per app; an empty list shows the tip instead.
     */
    public void updateWhiteList(List<AppInfo> apps) {
        // Cleared first, so each call rebuilds the rows instead of adding to the old ones.
        whiteAppLayout.removeAllViews();
        if (apps == null || apps.isEmpty()) {
            whiteAppEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        whiteAppEmptyView.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (AppInfo app : apps) {
            // Inflated against the container but not attached, so the row gets the container's
            // layout params and addView attaches it afterwards.
            View item = inflater.inflate(R.layout.home_white_app_item, whiteAppLayout, false);
            ImageView icon = item.findViewById(R.id.home_white_app_icon);
            TextView name = item.findViewById(R.id.home_white_app_name);
            // An app without an icon keeps the layout's default image.
            if (app.icon != null) {
                icon.setImageBitmap(app.icon);
            }
            name.setText(app.name);
            whiteAppLayout.addView(item);
        }
    }

    public void showNotifyPermissionDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(R.string.home_notify_permission_message);
        dialog.setNegativeButton(R.string.common_dialog_cancel, v -> dialog.dismiss());
        dialog.setPositiveButton(R.string.perm_guide_open, v -> {
            GuideApiHolder.get().startPermissionGuideActivity();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 每日使用时长限制：时长（0为不限制）、白名单应用是否计入时长、锁屏时是否可用白名单应用
     */
    public void showDurationLockDialog() {
        DurationLockApi durationLock = LockTaskApiProvider.get().getDurationLock();
        DurationLockInfo info = durationLock.getDurationLockInfo();
        View content = LayoutInflater.from(getContext()).inflate(R.layout.home_duration_lock_dialog, null, false);
        NumberPicker hourPicker = content.findViewById(R.id.duration_lock_hour_np);
        NumberPicker minutePicker = content.findViewById(R.id.duration_lock_minute_np);
        CheckBox collectCb = content.findViewById(R.id.duration_lock_collect_white_cb);
        CheckBox useWhiteCb = content.findViewById(R.id.duration_lock_use_white_cb);
        // The pickers span 0 to 23 hours and 0 to 59 minutes, so the longest limit that can be
        // chosen is 23 h 59 min.
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        // With no stored info, the pickers stay at 0 and the check boxes keep their layout
        // defaults.
        if (info != null) {
            // Splits the stored milliseconds across the pickers: 5400000 ms is 90 minutes, which
            // gives 1 hour and 30 minutes. toMinutes drops any leftover seconds.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(info.getDuration());
            hourPicker.setValue((int) (minutes / 60));
            minutePicker.setValue((int) (minutes % 60));
            collectCb.setChecked(info.isCollectWhiteListUsage());
            useWhiteCb.setChecked(info.isUseWhiteList());
        }

        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.home_duration_lock_title);
        dialog.setContentView(content);
        dialog.setNegativeButton(R.string.common_dialog_cancel, v -> dialog.dismiss());
        dialog.setPositiveButton(R.string.home_dialog_save, v -> {
            // Rebuilt from the pickers: 1 hour and 30 minutes gives 3600000 + 1800000 = 5400000
            // ms, and 0 and 0 saves 0, which means no limit.
            long duration = TimeUnit.HOURS.toMillis(hourPicker.getValue())
                    + TimeUnit.MINUTES.toMillis(minutePicker.getValue());
            durationLock.saveDurationSetting(duration, collectCb.isChecked(), useWhiteCb.isChecked());
            // Reads the info back from the lock API instead of from the dialog, so the home text
            // matches what was stored.
            updateDurationLockState(durationLock.getDurationLockInfo());
            dialog.dismiss();
        });
        dialog.show();
    }

    public void showStartFastLockDialog(QuickLockInfo quickLockInfo) {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(quickLockInfo.getTypename());
        dialog.setMessage(R.string.home_fast_lock_start_message);
        dialog.setNegativeButton(R.string.common_dialog_cancel, v -> dialog.dismiss());
        dialog.setPositiveButton(R.string.home_fast_lock_start, v -> {
            dialog.dismiss();
            // Cancelling only closes the dialog; the lock starts only from the positive button.
            LockTaskApiProvider.get().startQuickDiscipline(quickLockInfo);
        });
        dialog.show();
    }

    /**
     * Long press on a tile: edit it, or delete it from the stored list.
     */
    public void onFastLockClick(int position, QuickLockInfo quickLockInfo) {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(quickLockInfo.getTypename());
        dialog.setMessage(R.string.home_fast_lock_edit_message);
        dialog.setNegativeButton(R.string.home_fast_lock_delete, v -> {
            dialog.dismiss();
            // position indexes the adapter's list, which holds the manual tile at 0 when there is
            // one.
            fastLockAdapter.removeItem(position);
            // The manual lock tile is the recent manual lock, stored apart from this list.
            LockTaskApiProvider.get().saveQuickDisciplineList(fastLockAdapter.getNonManualItems());
            // Rebinds every tile, so the tiles after the removed one show at their new positions.
            fastLockAdapter.notifyDataSetChanged();
        });
        dialog.setPositiveButton(R.string.home_fast_lock_edit, v -> {
            dialog.dismiss();
            Intent intent = new Intent(getContext(), ConvenientLockEditActivity.class);
            // The tile is passed under the extra key convenient_lock_bean for the edit screen.
            intent.putExtra("convenient_lock_bean", quickLockInfo);
            getContext().startActivity(intent);
        });
        dialog.show();
    }
}

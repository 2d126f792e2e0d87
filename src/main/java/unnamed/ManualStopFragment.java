/*
 * Edits the lock screen's manual-stop settings: three mutually exclusive modes shown as
 * checkboxes, custom lock and wait minutes, and the slogan. It can also preview the slogan and
 * background in the host activity's preview layout. bindView must run first; it loads saved values
 * from ThemeApiProvider into the views and into lockMinutes and waitMinutes. The custom-duration
 * dialog changes only those fields and the summary text. Nothing is stored until saveSettings
 * writes the durations, the mode from buildManualStopMode and the slogan back to ThemeApiProvider.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soldabex.safe.R;

public class ManualStopFragment extends FramedView {

    private TextView customWaitTv;
    private EditText screenLockWordEt;

    private CheckBox tenMinutesCb;
    private CheckBox customWaitCb;
    private CheckBox godModeCb;

    /**
     * Custom durations in minutes. saveCustomDuration keeps lock within 0–90 and wait within 5–30,
     * but values read in bindView are used as stored.
     */
    private long lockMinutes;
    private long waitMinutes;

    private ImageView bgImageView;
    /**
     * Used to reach views outside this layout, such as the preview. It stays null when bindView
     * found no activity, and showPreview then returns at once.
     */
    private FragmentActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.theme_style_main_layout;
    }

    public CheckBox getTenMinutesCheckBox() {return tenMinutesCb;}
    public CheckBox getCustomWaitCheckBox() {return customWaitCb;}
    public CheckBox getGodModeCheckBox() {return godModeCb;}

    public void bindView(ScreenLockThemeFragment parent) {
        activity = parent.getActivity();
        // If parent.getActivity() returns null, no view fields are set; the other methods assume bindView
        // got past this point.
        if (activity == null) {
            return;
        }
        // The preview layout belongs to the activity, so it is reached through the activity and
        // stays hidden until showPreview.
        activity.findViewById(R.id.descipline_content_layout).setVisibility(View.GONE);

        screenLockWordEt = findView(R.id.screen_lock_word_ed);
        screenLockWordEt.setText(ThemeApiProvider.get().getScreenLockWord());
        // Moves the caret after the loaded slogan. The word is read from the provider twice, so
        // both reads must give the same text for the index to be in range.
        screenLockWordEt.setSelection(ThemeApiProvider.get().getScreenLockWord().length());
        customWaitTv = findView(R.id.lock_setting_custom_wait_tv);

        bgImageView = findView(R.id.style_bg_iv);

        tenMinutesCb = findView(R.id.lock_setting_manual_wait_ten);
        customWaitCb = findView(R.id.lock_setting_manual_wait_custom);
        godModeCb = findView(R.id.lock_setting_manual_god);

        lockMinutes = ThemeApiProvider.get().getManualStopCustomLock();
        waitMinutes = ThemeApiProvider.get().getManualStopCustomWait();

        showDurationText(lockMinutes, waitMinutes);

        updateModeSelection();

    }

    private void updateModeSelection() {
        // A mode string other than the three cases leaves the checkboxes in their layout state.
        String mode = ThemeApiProvider.get().getCurrentManualStopModeInfo().getMode();
        // 勾选配置
        switch (mode) {
            case "mode_await_ten_minutes":
                tenMinutesCb.setChecked(true);
                customWaitCb.setChecked(false);
                godModeCb.setChecked(false);
                break;
            case "mode_lock_and_await_minutes":
                tenMinutesCb.setChecked(false);
                customWaitCb.setChecked(true);
                godModeCb.setChecked(false);
                break;
            case "mode_god":
                tenMinutesCb.setChecked(false);
                customWaitCb.setChecked(false);
                godModeCb.setChecked(true);
                break;
        }
    }

    public EditText getScreenLockWordEditText() {
        // Looks the view up again on each call, so it does not depend on bindView having set
        // screenLockWordEt.
        return findView(R.id.screen_lock_word_ed);
    }

    /**
     * The stored background is either String.valueOf(Color.BLUE) or String.valueOf(Color.BLACK),
     * which map to built-in drawables, or any other value, which is handed to Glide.
     */
    public void refreshBackground() {
        String currentBgColor = ThemeApiProvider.get().getScreenLockBg();
        if(TextUtils.equals(currentBgColor, String.valueOf(Color.BLUE))){
            bgImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.locktask_lock_screen_default_bg, null));
        } else if(TextUtils.equals(currentBgColor, String.valueOf(Color.BLACK))){
            bgImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.locktask_lock_screen_default_black_bg, null));
        } else{
            // Any other value is loaded as an image source. With both caches skipped, each refresh
            // reads the source again, and thumbnail(0.3f) first shows a 30%-scale version.
            Glide.with(getContext())
                    .load(currentBgColor)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .thumbnail(0.3f)
                    .into(bgImageView);
        }
    }

    public void showPreview() {
        if (activity == null) {
            return;
        }
        ViewGroup localRoot = activity.findViewById(R.id.descipline_content_layout);
        localRoot.setVisibility(View.VISIBLE);
        TextView tvSlogan = activity.findViewById(R.id.discipline_slogan);
        TextView tvTime = activity.findViewById(R.id.discipline_lefttime);
        tvTime.setText(activity.getResources().getString(R.string.lock_screen_setting_preview_timer_tv));

        // 设置slogan
        tvSlogan.setText(screenLockWordEt.getText().toString().trim());

        // 设置背景
        String currentBgPath = ThemeApiProvider.get().getScreenLockBg();
        ImageView ivBg = activity.findViewById(R.id.lockscreen_bg_first_iv);
        loadBackground(currentBgPath, ivBg);
    }

    private void loadBackground(String currentBgPath, ImageView ivBg) {
        // Unlike the adapter's bindHolder, the cache is tried before the color sentinels here.
        // When neither matches, the ImageView keeps its old image.
        Bitmap bgBmp = ImageLoader.get(ImageLoader.fileKey(currentBgPath));
        if(bgBmp != null){
            ivBg.setImageBitmap(bgBmp);
        } else {
            if(TextUtils.equals(currentBgPath, String.valueOf(Color.BLUE))){
                ivBg.setImageResource(R.drawable.locktask_lock_screen_default_bg);
            } else if(TextUtils.equals(currentBgPath, String.valueOf(Color.BLACK))){
                ivBg.setImageResource(R.drawable.locktask_lock_screen_default_black_bg);
            }
        }
    }

    public long getLockMinutes() {return lockMinutes;}
    public long getWaitMinutes() {return waitMinutes;}

    private void showDurationText(long lockMinutes, long waitMinutes) {
        // Builds a summary with both numbers in blue. For 30 and 10 it reads 锁机30分钟后+等待10分钟.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("锁机");
        SpannableString span1 = new SpannableString(lockMinutes + "");
        // The ClickableSpan only supplies the color; its onClick does nothing.
        span1.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(AppContext.getContext().getResources().getColor(R.color.common_blue));
            }

            @Override
            public void onClick(View widget) {

            }
        }, 0, span1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(span1).append("分钟后+等待");
        SpannableString span2 = new SpannableString(waitMinutes + "");
        span2.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(AppContext.getContext().getResources().getColor(R.color.common_blue));
            }

            @Override
            public void onClick(View widget) {

            }
        }, 0, span2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append((span2)).append("分钟");
        customWaitTv.setText(builder);

    }

    public LockManualStopInfo buildManualStopMode() {
        LockManualStopInfo modeInfo = null;
        // Boxes are tested in the order ten-minute, custom, god, so the first checked one wins. If
        // none is checked, the result is null.
        if (tenMinutesCb.isChecked()) {
            modeInfo = LockManualStopInfo.getDefaultMode();
        } else if (customWaitCb.isChecked()) {
            modeInfo = new LockManualStopInfo("mode_lock_and_await_minutes");
            // Only the custom mode records durations, taken from the fields as last set by
            // bindView or the dialog.
            modeInfo.setLockDuration(getLockMinutes());
            modeInfo.setWaitDuration(getWaitMinutes());
        } else if (godModeCb.isChecked()) {
            modeInfo = new LockManualStopInfo("mode_god");
        }
        return modeInfo;
    }

    public void showCustomDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        View manualWaitView = LayoutInflater.from(getContext()).inflate(R.layout.theme_manual_wait_custom_dialog, null, false);
        EditText lockTimeEt = manualWaitView.findViewById(R.id.setting_lock_time_et);
        EditText waitTimeEt = manualWaitView.findViewById(R.id.setting_wait_time_et);

        // Prefills with the current fields, so values accepted in an earlier dialog carry over
        // even before saving.
        lockTimeEt.setText(String.valueOf(lockMinutes));
        waitTimeEt.setText(String.valueOf(waitMinutes));
        dialog.setTitle("设定锁屏手动停止");
        dialog.setContentView(manualWaitView);
        dialog.setPositiveButton("确定", (View v) -> {
            saveCustomDuration(lockTimeEt, waitTimeEt, dialog, v);
        });
        dialog.setNegativeButton("取消", (View v) -> {
            dismissDialog(dialog, v);
        });
        dialog.show();
    }

    private void saveCustomDuration(EditText lockTimeEt, EditText waitTimeEt, CommonDialog dialog, View v) {
        // Blank input is rejected with a toast. The dialog stays open, because it is dismissed
        // only after a successful check.
        if (lockTimeEt.getText().toString().trim().length() == 0) {
            ToastUtil.show("最低满足锁机时长不得为空");
            return;
        }
        if (waitTimeEt.getText().toString().trim().length() == 0) {
            ToastUtil.show("手动停止等待时长不得为空");
            return;
        }
        long lockTime = Long.parseLong(lockTimeEt.getText().toString().trim());
        long waitTime = Long.parseLong(waitTimeEt.getText().toString().trim());
        // Both bounds are inclusive: lock 0 and 90 pass but 91 fails, and wait 5 and 30 pass but 4
        // or 31 fail.
        if (lockTime > 90 || lockTime < 0) {
            ToastUtil.show("最低满足锁机时长区间为0-90分钟");
            return;
        }
        if (waitTime > 30 || waitTime < 5) {
            ToastUtil.show("手动停止等待时长区间为5-30分钟");
            return;
        }
        // Only the fields and summary change here; saveSettings stores them later.
        lockMinutes = lockTime;
        waitMinutes = waitTime;
        showDurationText(lockMinutes, waitMinutes);
        dialog.dismiss();
    }

    private static void dismissDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    public void onModeChecked(CompoundButton buttonView) {
        // Each case leaves exactly one of the three boxes checked, whatever the clicked box's new
        // state. Other ids change nothing.
        switch (buttonView.getId()) {
            case R.id.lock_setting_manual_wait_ten:
                if (!buttonView.isChecked()) {
                    tenMinutesCb.setChecked(true);
                    customWaitCb.setChecked(false);
                    godModeCb.setChecked(false);
                } else {
                    tenMinutesCb.setChecked(true);
                    customWaitCb.setChecked(false);
                    godModeCb.setChecked(false);
                }
                break;
            case R.id.lock_setting_manual_wait_custom:
                if (!buttonView.isChecked()) {
                    tenMinutesCb.setChecked(false);
                    customWaitCb.setChecked(true);
                    godModeCb.setChecked(false);
                } else {
                    tenMinutesCb.setChecked(true);
                    customWaitCb.setChecked(false);
                    godModeCb.setChecked(false);
                }
                break;
            case R.id.lock_setting_manual_god:
                if (!buttonView.isChecked()) {
                    tenMinutesCb.setChecked(false);
                    customWaitCb.setChecked(false);
                    godModeCb.setChecked(true);
                } else {
                    tenMinutesCb.setChecked(true);
                    customWaitCb.setChecked(false);
                    godModeCb.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    public void saveSettings() {
        String word = getScreenLockWordEditText().getText().toString().trim();
        // Durations are stored only while the custom mode is checked, so values edited under
        // another mode are not saved.
        if (customWaitCb.isChecked()) {
            ThemeApiProvider.get().saveManualStopCustomLock(getLockMinutes());
            ThemeApiProvider.get().saveManualStopCustomWait(getWaitMinutes());
        }
        // Saves whatever buildManualStopMode returns, including null when no box is checked.
        ThemeApiProvider.get().saveManualStopModeInfo(buildManualStopMode());
        ThemeApiProvider.get().saveScreenLockWord(word);
    }

}

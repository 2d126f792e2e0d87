/*
 * Creates or edits a repeating focus lock made of a lock period, a rest period and a repeat count,
 * each set on a seek bar, plus a title. initView wires the seek bars' indicator labels and, when
 * the arguments carry a QuickLockInfo, fills the controls from it. saveLock then either replaces
 * that entry's tomato data in the stored quick-lock list or appends a new entry. It saves the
 * whole list through LockTaskApiProvider and finishes the activity that started the flow. Seek bar
 * progress is in minutes; stored durations are in milliseconds.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.QuickLockInfo;
import com.soldabex.safe.api.locktask.model.TomatoLockInfo;
import com.soldabex.safe.module.locktask.ui.ConvenientLockEditActivity;
import com.soldabex.safe.module.locktask.ui.ConvenientLockMainActivity;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TomatoLockEditView extends FramedView {

    private EditText editText;
    private IndicatorSeekBar lockSeekBar;
    private IndicatorSeekBar freeSeekBar;
    private IndicatorSeekBar recycleSeekBar;
    private TextView lockPb;
    private TextView freePb;
    private QuickLockInfo quickLockInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.locktask_tomato_lock_layout;
    }

    public void initView(Bundle arguments) {
        Button confirmBtn = findView(R.id.tomato_lock_confirm_btn);

        editText = findView(R.id.tomato_time_edit_title_et);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At six or more characters this only shows a warning toast; the watcher does not
                // cut the text.
                if (s.length() >= 6) {
                    ToastUtil.show("最多输入6个字");
                }
            }
        });
        lockSeekBar = findView(R.id.tomato_lock_seekbar);
        freeSeekBar = findView(R.id.tomato_free_seekbar);
        recycleSeekBar = findView(R.id.tomato_recycle_seekbar);


        // The indicator label shows the lock length, converting progress minutes to milliseconds;
        // 25, for example, becomes 1,500,000 ms.
        lockPb = lockSeekBar.getIndicator().getTopContentView().findViewById(R.id.pop_indicator_textview);
        TextView pop_icon = lockSeekBar.getIndicator().getTopContentView().findViewById(R.id.pop_indicator_icon);
        pop_icon.setText("锁");
        pop_icon.setBackgroundResource(R.drawable.seekbar_indicator_bg_oval_blue);
        lockPb.setText(TimeFormatUtil.formatDuration(lockSeekBar.getProgress() * 60 * 1000));
        lockSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                lockPb.setText(TimeFormatUtil.formatDuration(seekParams.progress * 60 * 1000));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });


        // Same conversion as the lock indicator, for the rest period.
        freePb = freeSeekBar.getIndicator().getTopContentView().findViewById(R.id.pop_indicator_textview);
        freePb.setText(TimeFormatUtil.formatDuration(freeSeekBar.getProgress() * 60 * 1000));
        TextView pop_icon2 = freeSeekBar.getIndicator().getTopContentView().findViewById(R.id.pop_indicator_icon);
        pop_icon2.setText("休");
        freeSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                freePb.setText(TimeFormatUtil.formatDuration(seekParams.progress * 60 * 1000));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // The arguments carry the lock to edit. If the lock is present the screen is in edit mode
        // and the button reads as save.
        if (null != arguments && null != arguments.getSerializable("convenient_lock_bean")) {
            quickLockInfo = (QuickLockInfo) arguments.getSerializable("convenient_lock_bean");
            fillData(quickLockInfo);
            confirmBtn.setText("保存");
        }
    }

    private void fillData(QuickLockInfo quickLockInfo) {
        if (null == quickLockInfo) {
            return;
        }
        TomatoLockInfo tomatoLockInfo = quickLockInfo.getTomatoLockInfo();
        if (null != tomatoLockInfo) {

            // Stored milliseconds are turned back into whole minutes for the seek bars, dropping
            // any leftover seconds.
            lockSeekBar.setProgress(TimeUnit.MILLISECONDS.toMinutes(tomatoLockInfo.getDuration()));
            freeSeekBar.setProgress(TimeUnit.MILLISECONDS.toMinutes(tomatoLockInfo.getRestDuration()));
            recycleSeekBar.setProgress(tomatoLockInfo.getRepeatTimes());

            editText.setText(tomatoLockInfo.getTitle());
            // Puts the cursor at the end of the loaded title.
            editText.setSelection(tomatoLockInfo.getTitle().length());

        }
    }

    public void saveLock() {
        String title = String.valueOf(editText.getText());
        // An empty title stops the save before the stored list is read.
        if (title.length() == 0) {
            ToastUtil.show("还没有填写标题哦");
            return;
        }
        // The stored list is loaded, changed in place and written back as a whole.
        List<QuickLockInfo> quickLockInfoList = LockTaskApiProvider.get().getAllQuickDiscipline();
        if (null != quickLockInfo) { //编辑
            for (QuickLockInfo info : quickLockInfoList) {
                // The first stored entry equal to the loaded lock gets a new TomatoLockInfo that
                // keeps the old id but takes the current seek bars and title, and its trigger time
                // is set to now. If no entry matches, the list is saved unchanged and success is
                // still shown.
                if (info.equals(quickLockInfo)) {
                    info.setTriggerTimestamp(System.currentTimeMillis());
                    /****番茄锁*****/
                    TomatoLockInfo tomatoLockOld = info.getTomatoLockInfo();
                    TomatoLockInfo tomatoLockNew = new TomatoLockInfo();

                    tomatoLockNew.setId(tomatoLockOld.getId());
                    tomatoLockNew.setDuration(lockSeekBar.getProgress() * 60 * 1000);
                    tomatoLockNew.setRestDuration(freeSeekBar.getProgress() * 60 * 1000);
                    tomatoLockNew.setRepeatTimes(recycleSeekBar.getProgress());
                    tomatoLockNew.setTitle(title);

                    info.setTomatoLockInfo(tomatoLockNew);
                    break;
                }
            }
            LockTaskApiProvider.get().saveQuickDisciplineList(quickLockInfoList);
            ActivityStackManager.getInstance().finishActivitiesOf(ConvenientLockEditActivity.class);

            ToastUtil.show("编辑成功");
        } else {
            // At most five quick locks are kept: with five already stored, nothing is added and a
            // toast asks the user to delete one from the home screen.
            if (quickLockInfoList.size() < 5) {
                QuickLockInfo info = new QuickLockInfo("番茄锁");
                TomatoLockInfo tomatoLockInfo = new TomatoLockInfo();
                // A new lock gets a random UUID as its id.
                tomatoLockInfo.setId(UUID.randomUUID().toString());
                tomatoLockInfo.setDuration(lockSeekBar.getProgress() * 60 * 1000);
                tomatoLockInfo.setRestDuration(freeSeekBar.getProgress() * 60 * 1000);
                tomatoLockInfo.setRepeatTimes(recycleSeekBar.getProgress());
                tomatoLockInfo.setTitle(title);
                info.setTomatoLockInfo(tomatoLockInfo);
                quickLockInfoList.add(info);
                LockTaskApiProvider.get().saveQuickDisciplineList(quickLockInfoList);
                // In create mode the main lock screen is finished instead of the edit screen.
                ActivityStackManager.getInstance().finishActivitiesOf(ConvenientLockMainActivity.class);
                ToastUtil.show("添加成功");

            } else {
                ToastUtil.show("超过最大个数，请首页删除多余的快速锁");
            }
        }
    }

    /**
     * Help dialog that explains the repeat count; both buttons only dismiss it.
     */
    public void showFrequencyHelp() {
        CommonDialog fixDialog = new CommonDialog(getContext());
        fixDialog.setTitle("什么是番茄个数");
        String rules = AppContext.getContext().getResources().getString(R.string.lock_task_tomato_lock_frequency_help);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString notice = new SpannableString(AppContext.getContext().getResources().getString(R.string.lock_task_tomato_lock_frequency_help_notice));
        // The span covers the whole notice, so only that part takes the tip style once it is
        // appended after the rules text.
        notice.setSpan(new TextAppearanceSpan(AppContext.getContext(), R.style.tomato_lock_help_tip_style), 0, notice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(rules);
        sb.append(notice);
        fixDialog.setMessage(sb);
        fixDialog.setPositiveButton("知道了", v -> {
            fixDialog.dismiss();
        });
        fixDialog.setNegativeButton("取消", v -> {
            fixDialog.dismiss();
        });
        fixDialog.show();
    }
}

/*
 * Drives the duration lock form. It lists three preset type names in a horizontal list and lets
 * the user pick a duration on hour and minute wheels in a dialog, then saves. When opened with an
 * existing lock, it pre-fills the duration and the matching preset and relabels the button to
 * save. Saving then updates that lock in the stored list; otherwise it appends a new lock while
 * fewer than five exist. selectedTime is the shared state: pre-fill and the wheel listener write
 * it, and save reads it.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.QuickLockInfo;
import com.soldabex.safe.module.locktask.ui.ConvenientLockEditActivity;
import com.soldabex.safe.module.locktask.ui.ConvenientLockMainActivity;
import com.soldabex.safe.ui.wheelview.view.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class DurationLockEditView extends FramedView {

    private TextView timeView;
    private Button confirmButton;

    private QuickLockInfo editingInfo;
    private QuickLockPresetAdapter adapter;
    private ArrayList<QuickLockInfo> presets = new ArrayList<>();
    /**
     * 0 means no duration chosen; save refuses any value not above 0.
     */
    private long selectedTime = 0;

    public void initView(Bundle argument) {

        timeView = findView(R.id.duringlock_time);
        confirmButton = findView(R.id.duringlock_confirm_btn);

        // Presets must exist before the adapter receives them and before fillFromInfo searches
        // them for a match.
        loadPresets();

        RecyclerView themeRecycler = findView(R.id.duringlock_theme_recycler);
        themeRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false));

        adapter = new QuickLockPresetAdapter();

        themeRecycler.setAdapter(adapter);

        adapter.setItems(presets);

        // Arguments are null when the fragment was created without them, as the tab screen does.
        // Then the form stays in add mode.
        if (argument != null && argument.getSerializable("convenient_lock_bean") != null){
            editingInfo = (QuickLockInfo) argument.getSerializable("convenient_lock_bean");
            fillFromInfo(editingInfo);

            confirmButton.setText("保存");
        }
    }

    /**
     * Selects the first preset whose type name equals the lock's, using a null-tolerant
     * comparison. If none matches, the adapter's selection is left as it was.
     */
    private void fillFromInfo(QuickLockInfo info) {
        if (info == null){
            return;
        }

        selectedTime = info.getHourset();
        timeView.setText(TimeFormatUtil.formatDuration(info.getHourset()));

        for (QuickLockInfo item : presets) {
            if (TextUtils.equals(item.getTypename(), info.getTypename())) {
                adapter.selectItem(item);
                break;
            }
        }
    }

    /**
     * Starts from the duration parsed out of the current text, or 0 when empty. Every wheel change
     * updates both the dialog's value and selectedTime at once. Confirm writes the formatted value
     * into the text view; cancel only dismisses, leaving selectedTime at the last wheel value.
     */
    public void showTimePicker(TextView textView) {
        // A mutable holder is needed because the lambdas can only capture effectively final
        // locals.
        AtomicReference<Long> time = new AtomicReference<>();
        time.set(0L);
        String durString = (String) textView.getText();
        if (!TextUtils.isEmpty(durString)){
            time.set(TimeFormatUtil.parseDuration(durString));
        }

        CommonDialog dialog = new CommonDialog(getContext());

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.home_durationortimelock_dialog, null, false);
        WheelView wvHour = layout.findViewById(R.id.wheelview_hour);
        WheelView wvMin = layout.findViewById(R.id.wheelview_minute);

        SelectionListeners.bindDurationWheels(wvHour, wvMin, getContext(),
                durTime -> {
                    time.set(durTime);
                    selectedTime = durTime;
                });

        if (!TextUtils.isEmpty(durString)){
            int[] indices = TimeFormatUtil.toWheelIndices(durString);
            // The wheels are positioned only when the text converts to exactly two indices, hour
            // then minute. Otherwise they keep their defaults.
            if (indices.length == 2){
                wvHour.setCurrentItem(indices[0]);
                wvMin.setCurrentItem(indices[1]);
            }
        }

        dialog.setContentView(layout);
        dialog.setPositiveButton("确定", (v) -> {
            textView.setText(TimeFormatUtil.formatDuration(time.get()));
            dialog.dismiss();
        });
        dialog.setNegativeButton("取消", (v) -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void loadPresets() {
        presets.clear();
        presets.add(new QuickLockInfo("工作"));
        presets.add(new QuickLockInfo("睡觉"));
        presets.add(new QuickLockInfo("娱乐"));
    }

    /**
     * Rejects a zero duration with a toast. Otherwise it loads the full stored list and either
     * edits the matching entry or appends a new one. It then saves the whole list and finishes the
     * relevant activity.
     */
    public void save() {
        if (selectedTime > 0){
            List<QuickLockInfo> list = LockTaskApiProvider.get().getAllQuickDiscipline();

            if (editingInfo != null){
                for (QuickLockInfo info : list){
                    // Matching relies on QuickLockInfo.equals. The matched entry gets the new
                    // duration, the current time as its trigger timestamp and the selected
                    // preset's type name. If nothing matches, the list is saved unchanged.
                    if (info.equals(editingInfo)){
                        info.setHourset(selectedTime);
                        info.setTriggerTimestamp(System.currentTimeMillis());
                        info.setTypename(adapter.getSelectedInfo().getTypename());
                        break;
                    }
                }
                LockTaskApiProvider.get().saveQuickDisciplineList(list);
                // After an edit, the edit activity is finished; after an add, the main tab
                // activity is.
                ActivityStackManager.getInstance().finishActivitiesOf(ConvenientLockEditActivity.class);
                ToastUtil.show("编辑成功");
            } else {

                // 快捷锁最多保留5个
                if (list.size() < 5){
                    QuickLockInfo info = new QuickLockInfo(adapter.getSelectedInfo().getTypename());
                    info.setHourset(selectedTime);
                    list.add(info);
                    LockTaskApiProvider.get().saveQuickDisciplineList(list);
                    ActivityStackManager.getInstance().finishActivitiesOf(ConvenientLockMainActivity.class);
                    ToastUtil.show("添加成功");
                }else{
                    ToastUtil.show("超过最大个数，请首页删除多余的快速锁");
                }

            }
        } else {
            ToastUtil.show("请选择锁屏时长");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.locktask_duration_lock_layout;
    }
}

/*
 * Edits one time-window lock: a start and an end time of day plus the weekdays it repeats on.
 * setupWithItem must run first; it wires the toolbar, the weekday list and its adapter, then
 * either loads an existing RegularLockItemInfo or preselects today's weekday. showTimePicker
 * updates a label and, on confirm, the matching millisecond field. The getters, checkInput and
 * isEndBeforeStart read that state for the caller. The labels hold hour:minute text, while
 * startTime and endTime hold the same times as epoch millis on today's date.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;
import com.soldabex.safe.ui.wheelview.view.WheelView;
import com.soldabex.safe.utils.DateFormatUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class TimeLockEditView extends FramedView {

    /**
     * Values for showTimePicker's timeType; any other value makes a confirmed pick change only the
     * label.
     */
    public static int TYPE_START_TIME = 100;
    public static int TYPE_END_TIME = 101;

    private TextView startTimeView;
    private TextView endTimeView;
    private WeekDayAdapter adapter;
    /**
     * Millis of the chosen times on today's date. Both stay 0 until an item is loaded or a time is
     * confirmed.
     */
    private long startTime = 0;
    private long endTime = 0;
    private String regularLockId;
    /**
     * Activation flag copied from the loaded item; it stays false for a new lock.
     */
    private boolean ifActivate;

    @Override
    protected int getLayoutId() {
        return R.layout.locktask_timelock_edit_layout;
    }

    public void setupWithItem(BaseActivity activity, RegularLockItemInfo item) {
        setupToolbar(activity);
        startTimeView = findView(R.id.regularlock_starttime);
        endTimeView = findView(R.id.regularlock_endtime);
        RecyclerView recyclerView = findView(R.id.regularlock_repeat_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        Drawable divider = getContext().getDrawable(R.drawable.common_divider_line);
        if (divider != null){
            // A vertical divider whose bottom offset is cleared for the last row.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL){
                @Override
                public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, child, parent, state);
                    int position = parent.getChildAdapterPosition(child);
                    // no divider spacing below the last item
                    if (position == state.getItemCount() - 1) {
                        outRect.bottom = 0;
                    }
                }
            };
            itemDecoration.setDrawable(divider);
            recyclerView.addItemDecoration(itemDecoration);
        }
        adapter = new WeekDayAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        if (item != null){
            startTimeView.setText(item.getStartTime());
            endTimeView.setText(item.getEndTime());
            // Today's date is put in front of each stored time so both parse to comparable millis.
            // For example, "22:00" and "06:00" become today 22:00 and today 06:00, and
            // isEndBeforeStart then returns true.
            String fmtDate = DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd,
                    System.currentTimeMillis());
            startTime = DateFormatUtil.parse(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss3,
                    fmtDate + " " + item.getStartTime());
            endTime = DateFormatUtil.parse(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss3,
                    fmtDate+ " " + item.getEndTime());
            adapter.setSelectedDays(item.getRecycleDayOfWeek());
            regularLockId = item.getRegularLockId();
            ifActivate = item.isIfActivate();
        }else {
            // New lock: today's weekday is preselected, using Calendar's numbering where Sunday is
            // 1 and Saturday is 7.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(DateFormatUtil.now()));
            adapter.setSelectedDays(new int[] {calendar.get(Calendar.DAY_OF_WEEK)});
        }
    }

    /**
     * Has effect only after setupWithItem has created the adapter; an earlier call is dropped.
     */
    public void setDayChangeListener(WeekDayAdapter.WeekDayClickListener listener){
        if (adapter != null){
            adapter.setListener(listener);
        }
    }

    private void setupToolbar(BaseActivity activity) {
	    Toolbar toolbar = findView(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.common_ic_back);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }

    /**
     * The wheels start at the label's current time, or at now if the label is empty. The label and
     * field change only on confirm. Any other timeType updates just the label.
     */
    public void showTimePicker(TextView timeView, int timeType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The current hour and minute are the wheel positions used when the label is empty.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String oldValue = (String) timeView.getText();
        // The AtomicReference gives the lambdas a mutable holder. bindWheels receives its setter
        // for wheel changes, and the positive button reads it.
        AtomicReference<Long> newTime = new AtomicReference<>();
        newTime.set(System.currentTimeMillis());
        // The holder starts with the label's time on today's date, so confirming without moving a
        // wheel keeps the old time.
        if (!TextUtils.isEmpty(oldValue)){
            String fmtDate = DateFormatUtil.format(DateFormatUtil.Format.yyyy_MM_dd,
                    System.currentTimeMillis()) + " ";
            newTime.set(DateFormatUtil.parse(DateFormatUtil.Format.yyyy_MM_dd_HH_mm_ss3, fmtDate + oldValue));
        }else {
            newTime.set( System.currentTimeMillis());
        }

        CommonDialog dialog = new CommonDialog(getContext());
        View dialogContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.home_durationortimelock_dialog, null, false);
        WheelView hours = dialogContentView.findViewById(R.id.wheelview_hour);//时
        WheelView minutes = dialogContentView.findViewById(R.id.wheelview_minute);//分
        SelectionListeners.bindWheels(hours, minutes, getContext(), newTime::set);
        if (!TextUtils.isEmpty(oldValue)) {
            // The label text is split on ':' into hour and minute indexes for the wheels; "07:30",
            // for example, positions them at 7 and 30.
            String[] oldTimeArray = splitTime(oldValue, hour, minute);
            hours.setCurrentItem(Integer.parseInt(oldTimeArray[0]));
            minutes.setCurrentItem(Integer.parseInt(oldTimeArray[1]));
        } else {
            hours.setCurrentItem(hour);
            minutes.setCurrentItem(minute);
        }
        dialog.setContentView(dialogContentView);
        // Confirm formats the label from the held millis, copies them to the field chosen by
        // timeType, then closes the dialog.
        dialog.setPositiveButton("确定", v -> {
            timeView.setText(DateFormatUtil.format(DateFormatUtil.Format.hh_MM, newTime.get()));
            if (timeType == TYPE_END_TIME){
                endTime = newTime.get();
            }else if (timeType == TYPE_START_TIME){
                startTime = newTime.get();
            }
            dialog.dismiss();
        });
        dialog.setNegativeButton("取消", v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Checks run in this order and only the first failure is toasted: start set, end set, start
     * and end differ, at least one repeat day. Returns true only when all of them pass.
     */
    public boolean checkInput(){
        if (TextUtils.isEmpty(getStartTime())){
            ToastUtil.show("请选择开始时间");
        }else if (TextUtils.isEmpty(getEndTime())) {
            ToastUtil.show("请选择结束时间");
        }else if (TextUtils.equals(getStartTime(), getEndTime())) {
            ToastUtil.show("开始时间不得等于结束时间");
        }else if (getRepeatDays() == null || getRepeatDays().length <= 0) {
            ToastUtil.show("至少选择一个重复日期");
        }else return true;
        return false;
    }

    public String getStartTime() {
        return startTimeView.getText().toString();
    }

    public String getEndTime() {
        return endTimeView.getText().toString();
    }

    /**
     * The defaults apply only to empty text; non-empty text is split on ':' with no further
     * checks.
     */
    private String[] splitTime(String timeString, int defHour, int defMinute) {
        if (!TextUtils.isEmpty(timeString)) {
            return timeString.split(":");
        } else {
            return new String[]{String.valueOf(defHour), String.valueOf(defMinute)};
        }
    }

    /**
     * Both values carry today's date, so an end earlier in the day than the start, such as 22:00
     * to 06:00, returns true. If neither time was ever set, both are 0 and the result is false.
     */
    public boolean isEndBeforeStart(){
        return endTime < startTime;
    }

    /**
     * Flips the view's selected state, then redraws the whole list.
     */
    public void onDayToggled(DayItemView itemView) {
        if (itemView.isSelected()){
            itemView.setSelected(false);
        }else {
            itemView.setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isActivated(){
        return ifActivate;
    }

    /**
     * Read from the adapter, so setupWithItem must have run first.
     */
    public int[] getRepeatDays() {
        return adapter.getSelectedDays();
    }

    public String getRegularLockId() {
        return regularLockId;
    }
}

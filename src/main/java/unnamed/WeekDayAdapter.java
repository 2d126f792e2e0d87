/*
 * RecyclerView adapter for the seven weekday rows of the lock editor. Rows are ordered Monday
 * first and Sunday last, while selection is stored and exchanged as Calendar day constants.
 * setSelectedDays maps constants onto rows, getSelectedDays reads them back in row order, and
 * clicks are reported to a WeekDayClickListener. The first and last rows get rounded top and
 * bottom backgrounds.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;

import java.util.ArrayList;
import java.util.Calendar;

public class WeekDayAdapter extends RecyclerView.Adapter {

    private ArrayList<DayItemView> weekDays;
    private WeekDayClickListener listener;

    public WeekDayAdapter() {
        // The list is new and empty here, so the size check passes and the seven days are always
        // added.
        weekDays = new ArrayList<>(7);
        if (weekDays.size() != 7) {
            weekDays.clear();
            weekDays.add(new DayItemView(Calendar.MONDAY, false));
            weekDays.add(new DayItemView(Calendar.TUESDAY, false));
            weekDays.add(new DayItemView(Calendar.WEDNESDAY, false));
            weekDays.add(new DayItemView(Calendar.THURSDAY, false));
            weekDays.add(new DayItemView(Calendar.FRIDAY, false));
            weekDays.add(new DayItemView(Calendar.SATURDAY, false));
            weekDays.add(new DayItemView(Calendar.SUNDAY, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((WeekDayViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public void setListener(WeekDayClickListener listener) {
        this.listener = listener;
    }

    public WeekDayViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.locktask_timelock_edit_week_item, parent, false);
        WeekDayViewHolder viewHolder = new WeekDayViewHolder(itemView);
        itemView.setOnClickListener(v -> handleItemClick(viewHolder, v));
        return viewHolder;
    }

    private void handleItemClick(WeekDayViewHolder holder, View v) {
        if (listener != null) {
            // The click is only reported; the adapter does not change the day's selection itself.
            listener.onWeekItemClick(holder.getAdapterPosition(), weekDays.get(holder.getAdapterPosition()));
        }
    }

    public void bindItem(WeekDayViewHolder viewHolder, int pos) {
        DayItemView dayItem = weekDays.get(pos);
        // The label index is the Calendar constant minus one: SUNDAY (1) gives 0 and MONDAY (2)
        // gives 1.
        viewHolder.dayTv.setText(DayItemView.WeekStr[dayItem.getDayOfWeek() - 1]);
        viewHolder.checkIv.setSelected(dayItem.isSelected());
        // Row 0 gets a rounded top, the last row a rounded bottom, and the rest a plain ripple.
        if (pos == 0) {
            viewHolder.itemView.setBackgroundResource(R.drawable.common_white_up_corner_ripple);
        } else if (pos == weekDays.size() - 1) {
            viewHolder.itemView.setBackgroundResource(R.drawable.common_white_down_corner_ripple);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.common_ripple);
        }
    }


    /**
     * Returns the selected days in row order, or null when none are selected. For example, Monday
     * and Sunday selected gives {Calendar.MONDAY, Calendar.SUNDAY}, that is {2, 1}.
     */
    public int[] getSelectedDays() {
        ArrayList<Integer> selectedDays = new ArrayList<>();
        for (DayItemView dayItem : weekDays) {
            if (dayItem.isSelected()) {
                selectedDays.add(dayItem.getDayOfWeek());
            }
        }
        if (selectedDays.size() != 0) {
            int[] value = new int[selectedDays.size()];
            for (int i = 0; i < selectedDays.size(); i++) {
                value[i] = selectedDays.get(i);
            }
            return value;
        }
        return null;
    }

    /**
     * Each value must be a Calendar weekday constant. MONDAY (2) maps to row 0 and SATURDAY (7) to
     * row 5, while SUNDAY (1) is special-cased to row 6. Days are only ever selected, never
     * cleared. Null or empty input returns before any redraw.
     */
    public void setSelectedDays(int[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        for (int day : value) {
            if (day == Calendar.SUNDAY) {
                weekDays.get(6).setSelected(true);
            } else {
                weekDays.get(day - Calendar.MONDAY).setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Fixed at 7 to match the list built in the constructor.
        return 7;
    }

    class WeekDayViewHolder extends RecyclerView.ViewHolder {

        ImageView checkIv;
        TextView dayTv;

        WeekDayViewHolder(View itemView) {
            super(itemView);
            checkIv = itemView.findViewById(R.id.lock_task_day_iv);
            dayTv = itemView.findViewById(R.id.lock_task_day_tv);
        }
    }

    public interface WeekDayClickListener {

        /**
         * Receives the row position and that row's DayItemView.
         */
        void onWeekItemClick(int pos, DayItemView weekDayBean);
    }
}

/*
 * RecyclerView adapter that lists regular locks from its own item list. Each row shows a time
 * range, the repeat weekdays and an activation checkbox, and is greyed out when the lock is
 * inactive. Click listeners are attached once, when a holder is created. They read the holder's
 * current position at click time and pass the matching item to the RegularLockListener. setItems
 * replaces the whole list and redraws every row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RegularLockAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list; setItems copies into it rather than keeping the caller's list.
     */
    private List<RegularLockItemInfo> items = new ArrayList<>();
    /**
     * May be null, in which case clicks on rows and on the settings icon are ignored.
     */
    private RegularLockListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns RegularLockViewHolder.
        bindItem((RegularLockViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public void setListener(RegularLockListener listener) {
        this.listener = listener;
    }

    public RegularLockViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent's
        // layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.locktask_timelock_main_item, parent, false);
        RegularLockViewHolder viewHolder = new RegularLockViewHolder(itemView);
        // Position is looked up when the click happens, not when the holder is made, so recycled
        // holders report the row they currently show.
        itemView.setOnClickListener(v -> handleItemClick(viewHolder, v));
        viewHolder.settingIv.setOnClickListener(v -> handleSettingClick(viewHolder, v));
        return viewHolder;
    }

    private void handleItemClick(RegularLockViewHolder holder, View v) {
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition(), items.get(holder.getAdapterPosition()));
        }
    }

    private void handleSettingClick(RegularLockViewHolder holder, View v) {
        if (listener != null) {
            // Passes the settings icon view itself, not the row, along with the item.
            listener.onSettingClick(holder.settingIv, items.get(holder.getAdapterPosition()));
        }
    }

    public void bindItem(RegularLockViewHolder viewHolder, int position) {
        RegularLockItemInfo itemInfo = items.get(position);
        // A cross-day lock puts 次日 before the end time. For example, 22:00 to 06:00 shows as
        // "22:00 - 次日06:00", while 08:00 to 12:00 shows as "08:00 - 12:00".
        if (itemInfo.isIfCrossDay()) {
            viewHolder.timeTv.setText(itemInfo.getStartTime() + " - " + "次日" + itemInfo.getEndTime());
        } else {
            viewHolder.timeTv.setText(itemInfo.getStartTime() + " - " + itemInfo.getEndTime());
        }
        // A null or empty weekday array both give the "重复：无" label.
        if (itemInfo.getRecycleDayOfWeek() != null && itemInfo.getRecycleDayOfWeek().length != 0) {
            viewHolder.repeatTv.setText(formatRepeatDays(itemInfo.getRecycleDayOfWeek()));
        } else {
            viewHolder.repeatTv.setText("重复：无");
        }
        viewHolder.checkBox.setChecked(itemInfo.isIfActivate());
        // Active locks use the normal text colour on both lines, and inactive ones use grey.
        if (itemInfo.isIfActivate()) {
            viewHolder.checkBox.setChecked(true);
            viewHolder.timeTv.setTextColor(AppContext.getContext().getResources().getColor(R.color.text_normal));
            viewHolder.repeatTv.setTextColor(AppContext.getContext().getResources().getColor(R.color.text_normal));
        } else {
            viewHolder.checkBox.setChecked(false);
            viewHolder.timeTv.setTextColor(AppContext.getContext().getResources().getColor(R.color.text_gray));
            viewHolder.repeatTv.setTextColor(AppContext.getContext().getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * Turns Calendar weekday constants into short labels in the array's own order. For example,
     * {Calendar.MONDAY, Calendar.WEDNESDAY} gives "重复： 一 三". A value outside Calendar.SUNDAY to
     * Calendar.SATURDAY matches no case and adds nothing.
     */
    private String formatRepeatDays(int[] days) {
        StringBuilder builder = new StringBuilder("重复：");
        for (int day : days) {
            switch (day) {
                case Calendar.SUNDAY:
                    builder.append(" 日");
                    break;
                case Calendar.MONDAY:
                    builder.append(" 一");
                    break;
                case Calendar.TUESDAY:
                    builder.append(" 二");
                    break;
                case Calendar.WEDNESDAY:
                    builder.append(" 三");
                    break;
                case Calendar.THURSDAY:
                    builder.append(" 四");
                    break;
                case Calendar.FRIDAY:
                    builder.append(" 五");
                    break;
                case Calendar.SATURDAY:
                    builder.append(" 六");
                    break;
            }
        }
        return builder.toString();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null clears the list. Any other list has its elements copied in, and then all rows are
     * redrawn.
     */
    public void setItems(List<RegularLockItemInfo> itemInfoList) {
        items.clear();
        if (itemInfoList != null) {
            items.addAll(itemInfoList);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the four child views of a row so bindItem does not search for them each time.
     */
    class RegularLockViewHolder extends RecyclerView.ViewHolder {

        ImageView settingIv;
        TextView timeTv;
        TextView repeatTv;
        CheckBox checkBox;

        RegularLockViewHolder(View itemView) {
            super(itemView);
            settingIv = itemView.findViewById(R.id.regularlock_item_setting);
            timeTv = itemView.findViewById(R.id.regularlock_item_time);
            repeatTv = itemView.findViewById(R.id.regularlock_item_repeate);
            checkBox = itemView.findViewById(android.R.id.checkbox);
        }
    }

    /**
     * Callbacks for a row click, which gets the position and item, and a settings icon click,
     * which gets the icon view and item.
     */
    public interface RegularLockListener {

        void onItemClick(int pos, RegularLockItemInfo itemInfo);

        void onSettingClick(View view, RegularLockItemInfo itemInfo);
    }
}

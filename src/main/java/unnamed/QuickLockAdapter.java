/*
 * RecyclerView adapter that shows quick-lock entries as cards, each with a type name, a formatted
 * duration and a background chosen by type. Items live in a private list that setItems fills, and
 * binding reads from it by position. Taps and long presses go to the single listener, which must
 * be set through setListener before the user touches an item. The tomato type replaces the name
 * and time with its own title and a three-line lock, rest and repeat summary.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.QuickLockInfo;
import com.soldabex.safe.api.locktask.model.TomatoLockInfo;

import java.util.ArrayList;
import java.util.List;

public class QuickLockAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list: setItems copies the caller's entries into it, so later changes to
     * the caller's list do not reach the adapter.
     */
    private List<QuickLockInfo> items = new ArrayList<>();
    private QuickLockListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns what inflateViewHolder builds, which
        // is always a QuickLockViewHolder.
        bindItem((QuickLockViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setListener(QuickLockListener quickLockListener) {
        this.listener = quickLockListener;
    }

    public QuickLockViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new QuickLockViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fast_lock_item, parent,
                        false));
    }

    public void bindItem(final QuickLockViewHolder holder, final int position) {
        final QuickLockInfo quickLockInfo = items.get(position);
        // Entries that are null or have no type name are skipped, so the holder keeps the texts
        // and listeners from its previous binding.
        if (quickLockInfo == null || TextUtils.isEmpty(quickLockInfo.getTypename())) {
            return;
        }
        holder.typeName.setText(quickLockInfo.getTypename());
        holder.timeText.setText(TimeFormatUtil.format(quickLockInfo.getHourset()));
        int resId;
        // The type name picks the background drawable; any name not listed falls back to the blue
        // gradient.
        switch (quickLockInfo.getTypename()) {
            case "睡觉":
                resId = R.drawable.screen_lock_default_mode_sleep;
                break;
            case "工作":
                resId = R.drawable.screen_lock_default_mode_work;
                break;
            case "娱乐":
                resId = R.drawable.screen_lock_default_mode_entertain;
                break;
            case "手动锁":
                resId = R.drawable.screen_lock_default_mode_recent;
                break;
            case "番茄锁":
                resId = R.drawable.screen_lock_default_mode_tomato;
                // The tomato title and summary overwrite the name and time set above, but only
                // when tomato details are present.
                TomatoLockInfo tomatoLockInfo = quickLockInfo.getTomatoLockInfo();
                if (tomatoLockInfo != null) {
                    holder.typeName.setText(tomatoLockInfo.getTitle());
                    holder.timeText.setText(buildTomatoText(tomatoLockInfo));
                }
                break;
            default:
                resId = R.drawable.screenlock_gradient_blue_bg;
                break;
        }
        holder.background.setImageResource(resId);

        // The position is captured at bind time, so a long press reports the index the item had
        // when it was last bound.
        holder.itemLayout.setOnClickListener(view -> onItemClick(quickLockInfo, view));
        holder.itemLayout.setOnLongClickListener(view ->
                onItemLongClick(position, quickLockInfo, view));
    }

    private void onItemClick(QuickLockInfo item, View view) {
        listener.onItemClick(item);
    }

    /**
     * Returning true consumes the long press, so the click listener does not also fire.
     */
    private boolean onItemLongClick(int position, QuickLockInfo item, View view) {
        listener.onItemLongClick(position, item);
        return true;
    }

    /**
     * Any duration, rest or repeat count of zero or below gives an empty summary. Otherwise the
     * result has three lines: the formatted lock time, the formatted rest time, then the repeat
     * count, e.g. 4, with its suffix.
     */
    private String buildTomatoText(TomatoLockInfo tomatoLockInfo) {
        if (tomatoLockInfo.getDuration() <= 0 || tomatoLockInfo.getRestDuration() <= 0 ||
                tomatoLockInfo.getRepeatTimes() <= 0) {
            return "";
        }
        return "锁" + TimeFormatUtil.format(tomatoLockInfo.getDuration()) + "\n" +
                "休" + TimeFormatUtil.format(tomatoLockInfo.getRestDuration()) + "\n" +
                tomatoLockInfo.getRepeatTimes() + "个番茄";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<QuickLockInfo> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    /**
     * Leaves out manual locks.
     */
    public List<QuickLockInfo> getNonManualItems() {
        // Returns a new list, so callers can change it without touching the adapter's data.
        // Matching is on the exact type name.
        List<QuickLockInfo> list = new ArrayList<>();
        if (items.size() > 0) {
            for (QuickLockInfo item : items) {
                if (!"手动锁".equals(item.getTypename())) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public interface QuickLockListener {
        void onItemLongClick(int position, QuickLockInfo item);

        void onItemClick(QuickLockInfo item);
    }

    class QuickLockViewHolder extends RecyclerView.ViewHolder {
        ImageView background;
        TextView typeName;
        TextView timeText;
        ViewGroup itemLayout;


        QuickLockViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.home_fast_lock_bg_iv);
            typeName = itemView.findViewById(R.id.home_fast_lock_typename_tv);
            timeText = itemView.findViewById(R.id.home_fast_lock_time_tv);
            itemLayout = itemView.findViewById(R.id.home_fast_lock_item_layout);
        }
    }
}

/*
 * Shows quick-lock presets in a RecyclerView list with one entry marked as selected. setItems
 * copies the given list and selects its first entry. A click on a row calls selectItem, which
 * clears every item's flag, sets the clicked one, stores it for getSelectedInfo and rebinds all
 * rows. bindItem reads each QuickLockInfo's own selected flag to show or hide the check image, so
 * the selection lives both in the items and in selectedInfo.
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

import java.util.ArrayList;
import java.util.List;

public class QuickLockPresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Background icons are picked by list position, not by the item's type: the first row gets the
     * work icon, the second sleep and the third entertainment.
     */
    private static final int[] MODE_ICONS = new int[] {
            R.drawable.screen_lock_default_mode_work,
            R.drawable.screen_lock_default_mode_sleep,
            R.drawable.screen_lock_default_mode_entertain,
    };

    private List<QuickLockInfo> infos = new ArrayList<>();
    private QuickLockInfo selectedInfo;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createItemHolder ignores viewType and always builds an ItemHolder, so this cast holds
        // for every row.
        bindItem((ItemHolder)holder, position);
    }

    public QuickLockInfo getSelectedInfo(){
        return selectedInfo;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fast_lock_item, parent, false);
        return new ItemHolder(view);
    }

    public void bindItem(ItemHolder holder, int position) {
        final QuickLockInfo info = infos.get(position);
        if (info != null) {
            // A row whose type name is empty gets no text, icon, click listener or check-image
            // update.
            if (!TextUtils.isEmpty(info.getTypename())) {
                holder.typeNameText.setText(info.getTypename());
                holder.backgroundImage.setImageResource(MODE_ICONS[position]);
                holder.itemLayout.setOnClickListener(v -> onItemClick(info, v));
                if (info.isSelected()){
                    holder.choiceImage.setVisibility(View.VISIBLE);
                }else {
                    holder.choiceImage.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onItemClick(QuickLockInfo info, View v){
        selectItem(info);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * The entries are copied into infos, so later changes to the caller's list don't reach the
     * adapter. A null or empty list clears the rows and leaves selectedInfo as it was.
     */
    public void setItems(List<QuickLockInfo> items){
        infos.clear();
        if (items != null) {
            infos.addAll(items);
            if (infos.size() > 0){
                selectItem(infos.get(0));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field. Nothing happens while infos is empty. The argument is
     * marked even if it is not in infos, and the whole range is refreshed because the previously
     * checked row's position is not kept.
     */
    public void selectItem(QuickLockInfo selectedInfo){
        if (infos != null && infos.size() > 0){
            for (QuickLockInfo info : infos) {
                info.setSelected(false);
            }
            selectedInfo.setSelected(true);
            this.selectedInfo = selectedInfo;
            notifyItemRangeChanged(0, infos.size());
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView backgroundImage;
        ImageView choiceImage;
        TextView typeNameText;
        ViewGroup itemLayout;

        ItemHolder(View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.home_fast_lock_bg_iv);
            choiceImage = itemView.findViewById(R.id.home_fast_lock_choice_iv);
            typeNameText = itemView.findViewById(R.id.home_fast_lock_typename_tv);
            itemLayout = itemView.findViewById(R.id.home_fast_lock_item_layout);
        }
    }
}

/*
 * Base RecyclerView adapter over a list of items. Subclasses supply bindItem; the adapter resolves
 * each position to an item and sends payload binds to bindWithPayload. It also attaches click and
 * long-click relays that call the adapter's listeners with the bound position.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    protected List<T> items;
    /**
     * item的监听事件
     */
    protected OnItemClickListener clickListener;
    protected OnItemLongClickListener longClickListener;

    public BaseRecyclerAdapter(List<T> items) {
        // A null list becomes an empty one; any other list is held as given, so later changes to
        // it appear once the adapter is notified.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Only the first payload is passed on; with none, the full bind runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            T item = getItem(position);
            bindWithPayload(holder, position, item, payload);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        bindItem(holder, position, getItem(position));
        if (clickListener != null) {
            // The position is captured at bind time and reported until the holder is bound again.
            // Relays are attached only if a listener is set when binding, and each checks the
            // adapter's listener again at click time.
            holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }

        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
        }
    }

    public abstract void bindItem(VH holder, final int position, T item);

    /**
     * By default the payload is ignored and a full bind runs.
     */
    public void bindWithPayload(VH holder, int position, T item, Object payload) {
        bindItem(holder, position, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        T item = null;
        try {
            // An out-of-range position yields null, so bindItem may receive a null item.
            item = items.get(position);
        } catch (IndexOutOfBoundsException ignored) {
        }
        return item;
    }

    /**
     * 设置监听事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseRecyclerAdapter adapter, View view, int position);
    }


    static class ItemClickListener implements View.OnClickListener {
        private BaseRecyclerAdapter adapter;
        private int position;

        ItemClickListener(BaseRecyclerAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (adapter.clickListener != null) {
                adapter.clickListener.onItemClick(adapter, v, position);
            }
        }
    }

    static class ItemLongClickListener implements View.OnLongClickListener {
        private BaseRecyclerAdapter adapter;
        private int position;

        ItemLongClickListener(BaseRecyclerAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            // Without a long-click listener the event is not consumed.
            return adapter.longClickListener != null && adapter.longClickListener.onItemLongClick(adapter, view,position);
        }
    }
}

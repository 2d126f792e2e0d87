/*
 * Shows AppInfo entries as grid cells with an icon and a name, and reports taps by position.
 * onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder. bindHolder
 * stores both the row position and the holder itself on the item layout, so handleItemClick can
 * read the position back from the tapped view's tag and pass it to the listener set through
 * setOnItemClickListener. setApps keeps the caller's list object, so the owner can change that
 * list and call notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.soldabex.safe.ui.MaskableImageView;

import java.util.List;

public class AppWhitelistAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AppInfo> apps;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AppWhitelistAdapter(Context context) {
        this.context = context;
    }


    public void
    setApps(List<AppInfo> apps) {
        this.apps = apps;
    }


    public AppViewHolder
    createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lockscreen_whitelist_main_item, parent, false);

        return new AppViewHolder(itemView);
    }


    public void
    bindHolder(AppViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        holder.nameText.setText(app.name);


        // A stored icon is used first. Otherwise the icon is fetched from AppInfoCache by package
        // on every bind and is not saved back into the entry.
        if (app.icon != null) {
            holder.icon.setImageBitmap(app.icon);
        } else {
            holder.icon.setImageBitmap(AppInfoCache.getAppIcon(app.pkg));
        }

        // A new click listener is attached on every bind, replacing the one from the view's
        // earlier row.
        holder.layout.setOnClickListener(new DebouncedClickListener((v) -> {
            handleItemClick(v);
        }));
        // Both values are rewritten on each bind, so a recycled view reports the row it currently
        // shows, not the one it was created for.
        holder.layout.setTag(holder);
        holder.position = position;
    }

    private void handleItemClick(View v) {
        if (v instanceof ViewGroup) {
            AppViewHolder holder = (AppViewHolder) v.getTag();
            // itemClickListener must be set before the first tap, as it is not checked for null
            // here.
            itemClickListener.onItemClick(holder.position);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached to a RecyclerView
        // before setApps is called.
        return apps != null && apps.size() > 0 ? apps.size() : 0;
    }

    @Override
    public void
    onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AppViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup layout;
        private MaskableImageView icon;
        private TextView nameText;
        /**
         * Written by bindHolder. It stays 0 until the holder is first bound.
         */
        public int position = 0;

        private AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.whitelist_app_iv);
            nameText = itemView.findViewById(R.id.whitelist_app_tv);
            layout = itemView.findViewById(R.id.whitelist_item_layout);
        }
    }

}

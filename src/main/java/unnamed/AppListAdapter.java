/*
 * Shows AppInfo rows in a RecyclerView and, while selection is enabled, lets a tap add or remove
 * the row's package in the whitelist from AppWhitelistApiProvider. Each bind reads the whitelist
 * to set the check mark, and the click handler flips the mark and then brings the whitelist in
 * line with it. setApps replaces the whole list and redraws.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
    private List<AppInfo> items = new ArrayList();
    /**
     * When false, rows hide the check mark and get no click listener.
     */
    private boolean selectionEnabled = true;

    public AppListAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes AppViewHolder instances.
        this.bindItem((AppViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_whitelist_app_item, parent, false);
        return new AppViewHolder(itemView);
    }

    public void bindItem(AppViewHolder holder, int position) {
        AppInfo appInfo = this.items.get(position);
        // A null entry leaves the recycled holder's views as they were.
        if (appInfo == null) {
            return;
        }
        if (appInfo.icon != null) {
            holder.icon.setImageBitmap(appInfo.icon);
        }

        holder.nameView.setText(appInfo.name);
        if (this.selectionEnabled) {
            boolean selected = AppWhitelistApiProvider.get().existsApp(appInfo.pkg);
            holder.selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            // A new listener is set on every bind, replacing the one from the row the holder
            // showed before.
            holder.itemView.setOnClickListener((v) -> {
                toggleAppSelection(holder, appInfo, v);
            });
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

    }

    private static void toggleAppSelection(AppViewHolder holder, AppInfo appInfo, View v) {
        // The visible mark, not the whitelist, decides the new state; the whitelist is written
        // only when it disagrees, so repeat taps never add a package twice or delete an absent
        // one.
        boolean selected = holder.selectedIcon.getVisibility() == View.VISIBLE;
        selected = !selected;
        holder.selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        boolean exists = AppWhitelistApiProvider.get().existsApp(appInfo.pkg);
        if (selected) {
            if (!exists) {
                AppWhitelistApiProvider.get().addApp(appInfo.pkg);
            }
        } else if (exists) {
            AppWhitelistApiProvider.get().deleteApp(appInfo.pkg);
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setApps(List<AppInfo> apps) {
        this.items.clear();
        // Null or empty input leaves the list empty.
        if (apps != null && apps.size() > 0) {
            this.items.addAll(apps);
        }

        this.notifyDataSetChanged();
    }
}

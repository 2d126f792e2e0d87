/*
 * Shows installed apps as rows with an icon and a label, and in selectable mode a checkbox bound
 * to the app whitelist held by AppWhitelistApiProvider. Tapping a row flips its checkbox and then
 * adds or removes the package so the store matches. setData copies a new list into the adapter and
 * redraws all rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soldabex.safe.R;

import java.util.ArrayList;
import java.util.List;

public class WhitelistAppAdapter extends RecyclerView.Adapter {

    private List<AppInfo> apps = new ArrayList<>();

    /**
     * False hides each row's checkbox and attaches no click handler.
     */
    private boolean selectable;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WhitelistAppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public WhitelistAppAdapter(boolean selectable) {
        this.selectable = selectable;
    }

    public WhitelistAppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.whitelist_app_item, parent, false);
        return new WhitelistAppViewHolder(itemView);
    }

    public void bindItem(WhitelistAppViewHolder holder, int position) {
        final AppInfo appInfo = apps.get(position);

        if (appInfo == null) {
            // A null entry leaves the holder's views untouched.
            return;
        }

        // The launcher icon is shown while loading and when the app's icon can't be loaded.
        Glide.with(AppContext.getContext())
                .load(AppInfoCache.getAppIcon(appInfo.pkg))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(holder.iconView);
        holder.nameView.setText(appInfo.name);
        if (selectable) {
            // The checkbox is read from the store on every bind, so a recycled row never keeps
            // another app's state.
            boolean existsApp = AppWhitelistApiProvider.get().existsApp(appInfo.pkg);
            holder.checkBox.setChecked(existsApp);
            holder.itemView.setOnClickListener(view -> toggleAppWhitelist(holder, appInfo, view));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    private static void toggleAppWhitelist(WhitelistAppViewHolder holder, AppInfo appInfo, View view) {
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        boolean existsApp = AppWhitelistApiProvider.get().existsApp(appInfo.pkg);
        // The store is changed only when it differs from the new checkbox state, so taps never add
        // a package twice.
        if (holder.checkBox.isChecked()) {
            if (!existsApp) {
                AppWhitelistApiProvider.get().addApp(appInfo.pkg);
            }
        } else {
            if (existsApp) {
                AppWhitelistApiProvider.get().deleteApp(appInfo.pkg);
            }
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public void setData(List<AppInfo> apps) {
        this.apps.clear();
        if(apps != null){
            this.apps.addAll(apps);
        }
        notifyDataSetChanged();
    }
}

/*
 * Holds the icon, name and selected-mark views of one app row, found once in the inflated layout
 * so binding needn't search the view tree again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;

public class AppViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView nameView;
    public ImageView selectedIcon;

    public AppViewHolder(View itemView) {
        super(itemView);
        this.icon = itemView.findViewById(R.id.lock_screen_enable_app_icon);
        this.selectedIcon = itemView.findViewById(R.id.iv_app_selected);
        this.nameView = itemView.findViewById(R.id.lock_screen_enable_app_name_tv);
    }
}

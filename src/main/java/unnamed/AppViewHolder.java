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
        this.icon = (ImageView)itemView.findViewById(R.id.lock_screen_enable_app_icon);
        this.selectedIcon = (ImageView)itemView.findViewById(R.id.iv_app_selected);
        this.nameView = (TextView)itemView.findViewById(R.id.lock_screen_enable_app_name_tv);
    }
}

/*
 * Holds the name, checkbox and icon views of one whitelist row, looked up by id once when the row
 * is created, so binding reads these fields instead of searching the view tree.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;

class WhitelistAppViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    CheckBox checkBox;
    ImageView iconView;

    WhitelistAppViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.white_app_name);
        checkBox = itemView.findViewById(R.id.white_app_state);
        iconView = itemView.findViewById(R.id.white_app_icon);
    }
}

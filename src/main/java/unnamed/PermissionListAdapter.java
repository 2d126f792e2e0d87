/*
 * Binds one RecyclerView row per PermissionType. Each bind reads the row's title from the
 * checker's detail info and its icon from the checker. It also reads the granted state from
 * PermissionStateHelper and renders the row as either already open or still to open.
 * findFirstNotOpenedPosition gives the list screen the first row it should scroll to.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.soldabex.safe.api.guide.model.PermissionType;

import java.util.List;

/**
 * One row per PermissionType. The open state is read from PermissionStateHelper on every bind rather
 * than cached.
 */
public class PermissionListAdapter extends BaseRecyclerAdapter<PermissionType, PermissionListAdapter.PermissionViewHolder> {

    /**
     * The list goes to BaseRecyclerAdapter, whose getItem and getItemCount the methods here rely
     * on.
     */
    public PermissionListAdapter(List<PermissionType> dataList) {
        super(dataList);
    }

    @Override
    public void bindItem(PermissionViewHolder itemViewHolder, int position, PermissionType item) {
        // A null item returns before any view is touched, so a recycled holder keeps whatever its
        // previous row showed.
        if (item == null) return;

        PermissionDetailInfo permissionInfo =
                PermissionStateHelper.getChecker().getDetailInfo(item);
        // Without detail info the name text is not set, so a reused holder keeps its old title.
        if (permissionInfo != null) {
            itemViewHolder.nameText.setText(permissionInfo.getTitleId());
        }

        boolean permissionGranted = PermissionStateHelper.isGranted(item);
        // Example: a granted item gets perm_guide_already_open in #999999, an invisible arrow and
        // a disabled status; an ungranted one gets perm_guide_open in #343e86 and a visible arrow.
        int statusTextResId = permissionGranted ? R.string.perm_guide_already_open : R.string.perm_guide_open;
        String statusTextColor = permissionGranted ? "#999999" : "#343e86";
        itemViewHolder.statusText.setText(statusTextResId);
        itemViewHolder.statusText.setTextColor(Color.parseColor(statusTextColor));
        // INVISIBLE rather than GONE keeps the arrow's space, so granted and ungranted rows line
        // up.
        itemViewHolder.arrowIcon.setVisibility(permissionGranted ? View.INVISIBLE : View.VISIBLE);
        itemViewHolder.statusText.setEnabled(!permissionGranted);

        itemViewHolder.icon.setImageResource(PermissionStateHelper.getChecker().getIconRes(item));
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.guide_permission_recycler_item_layout, parent, false);
        return new PermissionViewHolder(itemView);
    }

    /**
     * Scans from the top and returns the index of the first ungranted row; it returns -1 when
     * every row is granted or the list is empty.
     */
    public int findFirstNotOpenedPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            boolean granted = PermissionStateHelper.isGranted(getItem(i));
            if (!granted) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks each child view up once per holder, so bindItem never needs findViewById while
     * scrolling.
     */
    class PermissionViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameText;
        private TextView statusText;
        private ImageView arrowIcon;

        PermissionViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_permission_icon);
            nameText = itemView.findViewById(R.id.tv_permission_name);
            statusText = itemView.findViewById(R.id.tv_item_open);
            arrowIcon = itemView.findViewById(R.id.iv_next);
        }

    }
}

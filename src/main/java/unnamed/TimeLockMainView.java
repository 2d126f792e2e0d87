/*
 * Shows the list of time-window locks with an empty state, plus the dialogs and popup used for the
 * list's actions. initView must run first: it wires the toolbar and attaches a RegularLockAdapter,
 * whose listener the caller sets later. Each show method keeps the dialog or popup it creates in a
 * field, and dismissDialogs closes those and clears the fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.soldabex.safe.api.locktask.model.RegularLockItemInfo;
import com.soldabex.safe.ui.EmptyView;

import java.util.List;

public class TimeLockMainView extends FramedView {

    private EmptyView emptyView;
    private RegularLockAdapter adapter;
    private PopupWindow popupWindow;
    private CommonDialog deleteConfirmDialog;
    private CommonDialog statusSwitchDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.locktask_timelock_main_layout;
    }

    public void initView(BaseActivity activity) {
        setupToolbar(activity);
        emptyView = findView(R.id.layout_empty);
        RecyclerView recyclerView = findView(R.id.regularlock_recycler);
        // The empty view switches between this RecyclerView and its empty layout.
        emptyView.setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new RegularLockAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar(BaseActivity activity) {
	    Toolbar toolbar = findView(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.common_ic_back);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }

    /**
     * The empty state is chosen before the adapter receives the list. A null list also shows the
     * empty layout and is still passed on to the adapter.
     */
    public void setLockItems(List<RegularLockItemInfo> items){
        if (items == null || items.isEmpty()){
            emptyView.showEmpty();
        } else {
            emptyView.showContent();
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored if initView has not yet created the adapter.
     */
    public void setItemListener(RegularLockAdapter.RegularLockListener listener){
        if (adapter != null){
            adapter.setListener(listener);
        }
    }

    /**
     * A true status means the item is currently off, so the dialog offers to activate it; false
     * offers to turn it off. The same listener is attached to both buttons, so it must tell them
     * apart from the clicked view.
     */
    public void showStatusDialog(View.OnClickListener clickListener, boolean status) {
        statusSwitchDialog = new CommonDialog(getContext());
        statusSwitchDialog.setTitle("定时锁");
        statusSwitchDialog.setNegativeButton("取消", clickListener);
        if (status){
            statusSwitchDialog.setMessage("该定时当前状态为关闭，是否激活");
            statusSwitchDialog.setPositiveButton("激活", clickListener);
        }else {
            statusSwitchDialog.setMessage("该定时当前状态为激活，是否关闭");
            statusSwitchDialog.setPositiveButton("关闭", clickListener);
        }
        statusSwitchDialog.show();
    }

    /**
     * Each call builds a new 160dp-wide popup below the anchor and replaces the stored one; edit
     * and delete share one listener. Because it is focusable and outside-touchable, a touch
     * outside it closes it.
     */
    public void showItemPopup(View anchor, View.OnClickListener clickListener){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.locktask_timelock_popup_layout, null);
        view.findViewById(R.id.regularlockpop_item_edit).setOnClickListener(clickListener);
        view.findViewById(R.id.regularlockpop_item_delete).setOnClickListener(clickListener);
        popupWindow = new PopupWindow(view, DensityUtil.dpToPx(160), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Each field is checked for null before use, so this can be called when nothing is showing.
     * Clearing the fields lets the next call skip what was already closed.
     */
    public void dismissDialogs(){
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (deleteConfirmDialog != null){
            DialogUtil.dismiss(deleteConfirmDialog);
            deleteConfirmDialog = null;
        }
        if (statusSwitchDialog != null){
            DialogUtil.dismiss(statusSwitchDialog);
            statusSwitchDialog = null;
        }
    }

    /**
     * Both buttons report to clickListener, which must check which one was clicked.
     */
    public void showDeleteConfirm(View.OnClickListener clickListener){
        deleteConfirmDialog = new CommonDialog(getContext());
        deleteConfirmDialog.setTitle("定时锁");
        deleteConfirmDialog.setMessage("确定要删除该定时吗？");
        deleteConfirmDialog.setPositiveButton("删除", clickListener);
        deleteConfirmDialog.setNegativeButton("取消", clickListener);
        deleteConfirmDialog.show();
    }
}

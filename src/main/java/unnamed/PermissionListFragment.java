/*
 * Builds a vertical list from the checker's supported permissions and refreshes every row in
 * onResume. This lets state changes made in system settings show on return. A row tap either
 * pushes PermissionDetailFragment into layout_container on the back stack, or opens the system
 * guide directly when no detail page is set. The finish button ends the guide activities once
 * everything is granted. Otherwise it scrolls to the first ungranted row and shows a dialog that
 * only its continue button closes.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.soldabex.safe.api.guide.model.PermissionType;

/**
 * Lists every permission from PermissionStateHelper with its open state. Tapping a row shows a detail
 * page or goes straight to the setting.
 */
public class PermissionListFragment extends BaseFragment {

    public static PermissionListFragment newInstance() {
        return new PermissionListFragment();
    }

    private RecyclerView recyclerView;
    /**
     * Created in setupRecyclerView during onViewCreated; until then it is null, which onResume
     * checks for.
     */
    private PermissionListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.guide_permission_item_list_layout,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnFinish = view.findViewById(R.id.btn_guide_finish);
        // Text is set in code, replacing whatever the layout gives this button.
        btnFinish.setText("设置好了");

        // Back finishes every guide screen of the hosting kind (the guide's or the older guard guide's)
        // through ActivityStackManager, not only this screen.
        view.findViewById(R.id.layout_back).setOnClickListener(this::onBackClick);

        setupRecyclerView(view);

        // The same button is looked up again here only to attach its click listener.
        view.findViewById(R.id.btn_guide_finish).setOnClickListener(this::onFinishClick);
    }

    private void onBackClick(View v) {
        // 结束权限引导界面
        ActivityStackManager.getInstance().finishActivitiesOf(requireActivity().getClass());
    }

    private void onFinishClick(View v) {
        // The scroll runs before the dialog opens, so the first ungranted row is already in view
        // when the dialog is dismissed.
        boolean allGranted = PermissionStateHelper.isAllGranted();
        if (allGranted) {
            // 结束权限引导界面
            ActivityStackManager.getInstance().finishActivitiesOf(requireActivity().getClass());
        } else {
            int scrollToPosition = adapter.findFirstNotOpenedPosition();
            // -1 from the adapter means no ungranted row was found, so no scroll is attempted and
            // only the dialog appears.
            if (scrollToPosition != -1) {
                recyclerView.scrollToPosition(scrollToPosition);
            }
            showFinishDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // notifyDataSetChanged rebinds every row, and each bind re-reads the granted state from
        // PermissionStateHelper.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.rv_permission_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                view.getContext(),
                LinearLayoutManager.VERTICAL,
                false
        );
        recyclerView.setLayoutManager(layoutManager);
        // Declares that content changes do not alter the RecyclerView's own size, so
        // notifyDataSetChanged does not re-measure it.
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                view.getContext(),
                LinearLayoutManager.VERTICAL
        );
        // If the divider drawable cannot be loaded, no decoration is added at all, not even the
        // default divider.
        Drawable itemDivider = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.guide_list_item_divider);
        if (itemDivider != null) {
            itemDecoration.setDrawable(itemDivider);
            recyclerView.addItemDecoration(itemDecoration);
        }

        adapter = new PermissionListAdapter(
                PermissionStateHelper.getChecker().getSupportedPermissions()
        );
        recyclerView.setAdapter(adapter);
        // Row clicks come through BaseRecyclerAdapter's listener as (adapter, itemView, position).
        adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * The parameter shadows the field, hence this.adapter for the PermissionListAdapter lookup.
     */
    private void onItemClick(BaseRecyclerAdapter adapter, View itemView, int position) {
        PermissionType permissionType = this.adapter.getItem(position);

        PermissionDetailInfo permissionInfo =
                PermissionStateHelper.getChecker().getDetailInfo(permissionType);
        // With no detail info for the type, a tap does nothing.
        if (permissionInfo != null) {
            // 判断是否显示权限详情界面
            if (permissionInfo.isShowDetailGuide()) {
                PermissionDetailFragment fragment = PermissionDetailFragment.newInstance(permissionInfo);
                // replace plus addToBackStack(null) lets the detail page's popBackStack bring this
                // list back; the transaction goes through the parent manager that owns
                // layout_container.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.layout_container, fragment)
                        .addToBackStack(null)
                        .commit();
            } else {
                // 未设置权限详情，直接去跳转
                if (getContext() != null) {
                    PermissionStateHelper.getChecker().showGuide(getContext(), permissionType);
                }
            }
        }
    }

    private void showFinishDialog() {
        // Neither back nor an outside touch can cancel it, so the continue button is the only way
        // to close the dialog.
        CommonDialog confirmDialog = new CommonDialog(getActivity());
        confirmDialog.setTitle(R.string.app_name);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setMessage(R.string.manual_guide_finish_dialog_message);
        confirmDialog.setPositiveButton(R.string.manual_guide_finish_dialog_continue, v -> onDialogContinue(confirmDialog, v));
        confirmDialog.show();
    }

    /**
     * Uses only its arguments, so it can be static; dismissing leaves the user on the list,
     * already scrolled to the first ungranted row.
     */
    static private void onDialogContinue(CommonDialog dialog, View v) {
        dialog.dismiss();
    }
}

/*
 * Builds the app whitelist screen over whitelist_app_layout: a toolbar whose back icon finishes
 * the activity, and a vertical list with dividers backed by a selectable WhitelistAppAdapter.
 * setupViews must run before anything else, because it creates the list and the adapter and also
 * opens a loading dialog. The view model later calls showApps and then hideLoading to fill the
 * list and close that dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;

import java.util.List;

public class AppWhitelistViewDelegate extends FramedView {

    private RecyclerView recyclerView;

    private WhitelistAppAdapter adapter;

    /**
     * Null when no dialog is held; showLoading replaces it and hideLoading sets it back to null.
     */
    private ProgressDialog progressDialog;

    public void setupViews(BaseActivity context) {
        setupToolbar(context);

        recyclerView = findView(R.id.rv_app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter = new WhitelistAppAdapter(true);
        recyclerView.setAdapter(adapter);

        // The dialog opens right away so it covers the time the view model spends querying apps.
        showLoading(context);
    }

    private void setupToolbar(BaseActivity context) {
        Toolbar toolbar = findView(R.id.toolbar);
        toolbar.setTitle(R.string.app_whitelist_title_add_white_app);
        context.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.common_ic_back);
        toolbar.setNavigationOnClickListener(v -> closeActivity(context, v));
    }

    private static void closeActivity(BaseActivity context, View v) {
        context.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.whitelist_app_layout;
    }

    public void showApps(List<AppInfo> apps) {
        // The list and the adapter are only set in setupViews, so this covers calls made before it.
        if (adapter != null) {
            // A null or empty list hides the list view, while setData(null) still clears the
            // adapter's old rows.
            setListVisible(!ObjectUtils.isEmpty(apps));
            adapter.setData(apps);
        }
    }


    private void setListVisible(boolean visible) {
        recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading(Context context) {
        // An open dialog is dismissed before a new one is made, so repeated calls leave only one
        // dialog on screen; a failed dismiss is printed and ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("获取中,请稍候...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}

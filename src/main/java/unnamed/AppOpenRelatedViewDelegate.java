/*
 * Shows a five-column grid of apps with an empty-state placeholder, plus a tip on devices whose
 * brand contains "nubia" or "vivo". The tip's blue link text opens that vendor's auto-start
 * settings screen. initView must run first, because it resolves the views and the adapter that the
 * other methods use. updateList switches between the empty view and the grid and hands the list to
 * the adapter. hideAssociateTip saves a flag in UserSettings that keeps the tip hidden on later
 * initView calls.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldabex.safe.R;
import com.soldabex.safe.ui.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class AppOpenRelatedViewDelegate extends FramedView {
    private EmptyView emptyView;
    private ViewGroup tipLayout;
    private TextView tipTv;
    private ImageView helpIv;

    @Override
    protected int getLayoutId() {
        return R.layout.theme_whitelist_app_layout;
    }

    public void initView() {
        List<AppInfo> appInfos = new ArrayList<AppInfo>();

        tipLayout = findView(R.id.app_open_related_tip_rl);
        tipTv = findView(R.id.app_open_related_tip_tv);
        helpIv = findView(R.id.app_open_related_help_iv);
        showAssociateTip();

        emptyView = findView(R.id.layout_empty);
        RecyclerView recyclerView = findView(R.id.theme_app_rv);
        // Five apps per row; items fill each row left to right and then wrap to the next row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    @NonNull Rect bounds,
                    @NonNull View view,
                    @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                // Only the bottom offset is set, so rows get an 8dp vertical gap while columns get
                // no extra horizontal gap.
                int space = DensityUtil.dpToPx(8.0F);
                bounds.bottom = space;
            }
        });
        appAdapter = new AppListAdapter();
        appAdapter.setApps(appInfos);
        recyclerView.setAdapter(appAdapter);
        // The grid becomes the content that showEmpty and showContent in updateList switch
        // between.
        emptyView.setContentView(recyclerView);
    }

    /**
     * Stays null until initView creates it, and updateList skips the adapter while it is null.
     */
    private AppListAdapter appAdapter;

    private void showAssociateTip() {
        String brand = android.os.Build.BRAND;
        // String.contains is case-sensitive, so the brand must contain these exact lowercase
        // words. Every other brand hides both the tip and the help icon.
        if (brand.contains("nubia") || brand.contains("vivo")) {
            if (!UserSettings.isAssociateStarted()) {
                tipLayout.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("锁屏后如果白名单应用无法打开,可能是您手机的");
                SpannableString span1 = new SpannableString("关联启动");
                // The span covers the whole link text, from 0 to its length. It paints that text
                // common blue and opens the vendor settings when tapped.
                span1.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(AppContext.getContext().getResources().getColor(R.color.common_blue));
                    }

                    @Override
                    public void onClick(View widget) {
                        startAssociateSettings();
                    }
                }, 0, span1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(span1).append("没有勾选,点击关联启动,打开你希望启动的应用即可");

                tipTv.setText(builder);
                tipTv.setHighlightColor(Color.TRANSPARENT);
                tipTv.setMovementMethod(LinkMovementMethod.getInstance());//必须添加才能触发点击事件
            } else {
                tipLayout.setVisibility(View.GONE);
                // The help icon is hidden only in the two hidden-tip branches. While the tip
                // shows, the icon keeps the visibility set by the layout.
                helpIv.setVisibility(View.GONE);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
            helpIv.setVisibility(View.GONE);
        }
    }

    public void updateList(List<AppInfo> appInfos) {
        // A null or empty list shows the placeholder, but the list, even null, is still passed to
        // the adapter.
        if (appInfos == null || appInfos.isEmpty()) {
            emptyView.showEmpty();
        } else {
            emptyView.showContent();
        }
        if (appAdapter != null) {
            appAdapter.setApps(appInfos);
        }
    }

    private void startAssociateSettings() {
        try {
            Intent intent = new Intent();
            // The flag lets startActivity work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = null;
            String brand = android.os.Build.BRAND;
            if (brand.contains("nubia")) {
                cn = new ComponentName("cn.nubia.security2", "cn.nubia.security.appmanage.selfstart.ui.SelfStartActivity");
            } else if (brand.contains("vivo")) {
                cn = new ComponentName("com.vivo.appfilter", "com.vivo.appfilter.activity.StartupManagerActivityRom30");
            }
            // For any brand other than the two matched above, cn stays null and nothing is
            // launched.
            if (cn != null) {
                intent.setComponent(cn);
                AppContext.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideAssociateTip() {
        tipLayout.setVisibility(View.GONE);
        UserSettings.saveAssociateStart(true);
    }

    public void showAssociateDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle("关联启动");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(R.string.lock_setting_associate_dialog_content);
        dialog.setPositiveButton(R.string.perm_guide_open, (View v) -> {
            onAssociateConfirm(dialog, v);
        });
        dialog.setNegativeButton(R.string.common_dialog_cancel, (View v) -> {
            dismissDialog(dialog, v);
        });
        dialog.show();
    }

    private void onAssociateConfirm(CommonDialog dialog, View v) {
        // Settings are opened first and the dialog is then dismissed, even when nothing was
        // launched.
        startAssociateSettings();
        dialog.dismiss();
    }

    private static void dismissDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }
}

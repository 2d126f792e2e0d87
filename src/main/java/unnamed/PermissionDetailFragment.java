/*
 * Shows the detail page for one permission, using the PermissionDetailInfo that newInstance puts
 * into the fragment arguments. A layout id of -1 selects a simple page of title, message and
 * picture; any other id is inflated into a container instead. The finish button closes the page
 * when the permission is granted. If it is not granted, it shows a toast until the go-setting
 * button has been tapped in this instance. After that tap, it records the permission as granted
 * through PermissionStateHelper and closes. Each way back pops the fragment back stack entry that
 * the list page pushed.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldabex.safe.R;
import com.soldabex.safe.api.guide.model.PermissionType;

public class PermissionDetailFragment extends BaseFragment {

    /**
     * The key newInstance writes and onViewCreated reads; both must use the same string or the
     * info is never found.
     */
    private static final String K_PERMISSION_DETAIL_INFO = "permissionDetail";

    private PermissionDetailInfo permissionInfo;
    /**
     * Set only by the go-setting tap and never written to a Bundle, so a recreated fragment starts
     * with it false again.
     */
    private boolean settingsOpened;

    /**
     * Passing the info through arguments rather than a field lets the framework restore it when it
     * recreates the fragment.
     */
    public static PermissionDetailFragment newInstance(PermissionDetailInfo permissionInfo) {
        Bundle args = new Bundle();
        args.putParcelable(K_PERMISSION_DETAIL_INFO, permissionInfo);

        PermissionDetailFragment fragment = new PermissionDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(
                R.layout.guide_permission_detail_layout,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            permissionInfo = getArguments().getParcelable(K_PERMISSION_DETAIL_INFO);
        }
        // Returning here skips all button wiring, so without info every button on the page does
        // nothing.
        if (permissionInfo == null) return;
        // For each of these ids, -1 means "not provided"; the layout id picks the page style and
        // the others get fallbacks below.
        final int layoutId = permissionInfo.getPermissionDetailLayoutId();
        int titleId = permissionInfo.getTitleId();
        int detailMessageId = permissionInfo.getSimpleDetailMessageId();
        int detailPicId = permissionInfo.getSimpleDetailPicId();

        final PermissionType permissionType = PermissionType.getPermissionByName(
                permissionInfo.getPermissionName());
        // An unrecognised permission name also leaves the page without any click listeners.
        if (permissionType == null) return;

        TextView permissionTitle = view.findViewById(R.id.tv_permission_title);
        TextView permissionMessage = view.findViewById(R.id.tv_permission_message);
        ImageView permissionImage = view.findViewById(R.id.iv_permission_detail_pic);

        // These two lines always show exactly one container; for example, layoutId -1 makes the
        // simple layout VISIBLE and the detail layout GONE.
        view.findViewById(R.id.layout_permission_simple_detail)
                .setVisibility(-1 == layoutId ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layout_permission_detail)
                .setVisibility(-1 != layoutId ? View.VISIBLE : View.GONE);

        // 不是默认的简单文案
        if (-1 != layoutId) {
            FrameLayout layoutPermissionContainer = view.findViewById(R.id.layout_permission_detail);
            // Inflating with a null parent drops the layout's root params, so explicit
            // MATCH_PARENT params are supplied at addView.
            View detailView = getLayoutInflater().inflate(layoutId, null, false);
            // Clearing first keeps a second onViewCreated on the same container from stacking two
            // detail views.
            layoutPermissionContainer.removeAllViews();
            layoutPermissionContainer.addView(detailView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Missing title and message fall back to the app_name string, and a missing picture to the
        // launcher mipmap; these are set even when the custom layout is shown.
        if (-1 == titleId) titleId = R.string.app_name;
        permissionTitle.setText(titleId);

        if (-1 == detailMessageId) detailMessageId = R.string.app_name;
        permissionMessage.setText(detailMessageId);
        if (-1 == detailPicId) detailPicId = R.mipmap.app_launcher;
        permissionImage.setImageResource(detailPicId);

        view.findViewById(R.id.iv_back).setOnClickListener(this::onNavigationBackClick);
        view.findViewById(R.id.btn_back).setOnClickListener(this::onBackButtonClick);
        // Both lambdas capture the permissionType resolved above, so the handlers act on the type
        // found at view creation.
        view.findViewById(R.id.btn_setting_finish).setOnClickListener(v -> onFinishSettingClick(permissionType, v));
        view.findViewById(R.id.btn_go_setting).setOnClickListener(v -> onGoSettingClick(permissionType, v));
    }

    private void onNavigationBackClick(View v) {
        close();
    }

    private void onBackButtonClick(View v) {
        close();
    }

    /**
     * Three outcomes: granted closes; not granted with no go-setting tap yet shows a toast; not
     * granted after a go-setting tap marks it granted and closes.
     */
    private void onFinishSettingClick(PermissionType permissionType, View v) {
        // 已授权则关闭本页面
        if (PermissionStateHelper.isGranted(permissionType)) {
            close();
        } else {
            // 若未授权且用户还没去设置过，则提示用户
            if (!settingsOpened) {
                ToastUtil.show("您还没有去设置哦！");
            } else {
                // 若未获得授权，但用户已经去设置过，则进行虚拟授权
                PermissionStateHelper.setPermission(permissionInfo.getPermissionName(), true);
                close();
            }
        }
    }

    private void onGoSettingClick(PermissionType permissionType, View v) {
        // The flag is set before the context check, so it turns true even when no guide can be
        // shown.
        settingsOpened = true;
        if (getContext() != null) {
            PermissionStateHelper.getChecker().showGuide(getContext(), permissionType);
        }
    }

    /**
     * Does nothing when getFragmentManager() returns null.
     */
    private void close() {
        // popBackStack removes the entry that PermissionListFragment pushed with addToBackStack,
        // so the list page returns; the pop itself is carried out asynchronously.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}

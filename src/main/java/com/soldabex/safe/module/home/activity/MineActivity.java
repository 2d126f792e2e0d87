/*
 * Account and settings screen. It reuses MineFragment as the view with its own layout and routes
 * each row click. The rows lead to about, feedback, the logout dialog, the permission guide, an
 * update check and the help page.
 */
package com.soldabex.safe.module.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.module.commonpage.CommonLoadUrlActivity;
import com.soldabex.safe.module.commonpage.ui.AboutUsActivity;
import com.soldabex.safe.module.commonpage.ui.FeedbackActivity;

import androidx.lifecycle.ViewModelProvider;

import unnamed.BaseActivity;
import unnamed.GuideApiHolder;
import unnamed.LogoutController;
import unnamed.MineFragment;
import unnamed.UpdateApi;
import unnamed.AppPaths;

public class MineActivity extends BaseActivity<MineFragment, LogoutController> {


    @Override
    protected LogoutController createViewModel() {
        return new ViewModelProvider(this).get(LogoutController.class);
    }

    /**
     * The view is an anonymous MineFragment that only swaps in R.layout.home_mine_layout.
     */
    @Override
    protected MineFragment createView() {
        // The older screen has its own rows (with the use help page), not those of the My tab.
        return new MineFragment() {
            @Override
            protected int getLayoutId() {
                return R.layout.home_mine_layout;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initClickListeners();
    }

    private void initClickListeners() {
        // The view is attached to this activity first, and then the listener is set on all six
        // rows.
        view.attach(this);
        view.setClickListeners(this::onClick,
                new int[]{R.id.layout_permission_setting,
                R.id.layout_soft_update,
                R.id.layout_use_helper,
                R.id.layout_feed_back,
                R.id.layout_about_us,
                R.id.layout_logout});
    }

    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.layout_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.layout_feed_back:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.layout_logout:
                // The logout dialog gets the LogoutController view model, so the dialog drives the
                // logout itself.
                this.view.showLogoutDialog(viewModel);
                break;
            case R.id.layout_permission_setting:
                GuideApiHolder.get().startPermissionGuideActivity();
                break;
            case R.id.layout_soft_update:
                UpdateApi.get().requestUpdate(this);
                break;
            case R.id.layout_use_helper:
                // The help page opens in CommonLoadUrlActivity using the same load_url and title
                // extra keys it reads.
                Intent intent = new Intent(this, CommonLoadUrlActivity.class);
                intent.putExtra("load_url", AppPaths.getHelpUrl());
                intent.putExtra("title", "使用帮助");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}

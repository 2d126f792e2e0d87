/*
 * Sets up the About screen through the base activity's view/presenter pair. It wires one row, the
 * user agreement, to open the privacy agreement page in CommonLoadUrlActivity with a fixed title.
 */
package com.soldabex.safe.module.commonpage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.module.commonpage.CommonLoadUrlActivity;

import androidx.lifecycle.ViewModelProvider;

import unnamed.AboutUsPresenter;
import unnamed.AboutUsViewModel;
import unnamed.AppPaths;
import unnamed.BaseActivity;

public class AboutUsActivity extends BaseActivity<AboutUsPresenter, AboutUsViewModel> {

    @Override
    protected AboutUsPresenter createView() {
        return new AboutUsPresenter();
    }

    @Override
    protected AboutUsViewModel createViewModel() {
        return new ViewModelProvider(this).get(AboutUsViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAgreementLinks();
    }

    private void initAgreementLinks() {
        // The view field is supplied by the base activity from createView(). Only the user
        // agreement id gets this listener.
        view.setClickListeners(this::onUserAgreementClick, R.id.user_agreement_tv);
    }

    private void onUserAgreementClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.user_agreement_tv:
                // The load_url and title extras match the keys that CommonLoadUrlActivity reads.
                // The help_url path is not used here.
                Intent intent = new Intent(this, CommonLoadUrlActivity.class);
                intent.putExtra("load_url", AppPaths.INSTANCE.getPrivacyAgreementUrl());
                intent.putExtra("title", "阳光自律隐私协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}

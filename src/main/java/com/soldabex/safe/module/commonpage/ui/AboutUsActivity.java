package com.soldabex.safe.module.commonpage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.module.commonpage.CommonLoadUrlActivity;

import unnamed.AboutUsPresenter;
import unnamed.AboutUsViewModel;
import unnamed.BaseActivity;
import unnamed.UrlConstants;
import unnamed.lo;

/**
 * About page whose only action opens the privacy policy in CommonLoadUrlActivity.
 */
public class AboutUsActivity extends BaseActivity<AboutUsPresenter, AboutUsViewModel> {

    @Override
    protected AboutUsPresenter createPresenter() {
        return new AboutUsPresenter();
    }

    @Override
    protected AboutUsViewModel createViewModel() {
        return lo.a(this).a(AboutUsViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before any click listener is registered through it.
        presenter.attach(this);
        initAgreementLinks();
    }

    private void initAgreementLinks() {
        presenter.setOnClickListener(this::onUserAgreementClick, new int[]{R.id.user_agreement_tv});
    }

    private void onUserAgreementClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.user_agreement_tv:
                Intent intent = new Intent(this, CommonLoadUrlActivity.class);
                // These keys must match the ones CommonLoadUrlActivity reads; the title shows in
                // its toolbar.
                intent.putExtra("load_url", UrlConstants.getPrivacyPolicyUrl());
                intent.putExtra("title", "阳光自律隐私协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}

package com.soldabex.safe.module.commonpage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.soldabex.safe.R;
import com.soldabex.safe.utils.Network;

import unnamed.BaseActivity;
import unnamed.FeedbackPresenter;
import unnamed.FeedbackViewModel;
import unnamed.lo;

/**
 * Feedback form that submits content and contact through the view model.
 */
public class FeedbackActivity extends BaseActivity<FeedbackPresenter, FeedbackViewModel> {

    @Override
    protected FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    protected FeedbackViewModel createViewModel() {
        return lo.a(this).a(FeedbackViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.attach(this);
        initSubmitButton();
    }

    public void initSubmitButton() {
        presenter.setOnClickListener(this::onClick, new int[]{R.id.btn_feedback_submit});
    }

    private void onClick(View view) {
        // Runs before the switch, so with no network every registered button only shows the tip.
        if (!Network.isConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.common_connect_network_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (view.getId()) {
            case R.id.btn_feedback_submit:
                if (presenter.checkInput()) {
                    // The activity closes straight after submit() is called and does not wait for
                    // any result.
                    viewModel.submit(presenter.getContent(), presenter.getContact());
                    finish();
                }
                break;
            default:
                break;
        }
    }

}

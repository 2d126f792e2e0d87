/*
 * Collects a question and an email on a feedback form and hands them to the view model for
 * sending.
 */
package com.soldabex.safe.module.commonpage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.soldabex.safe.R;
import com.soldabex.safe.utils.Network;

import androidx.lifecycle.ViewModelProvider;

import unnamed.BaseActivity;
import unnamed.FeedbackView;
import unnamed.FeedbackPresenter;

public class FeedbackActivity extends BaseActivity<FeedbackView, FeedbackPresenter> {

    @Override
    protected FeedbackView createView() {
        return new FeedbackView();
    }

    @Override
    protected FeedbackPresenter createViewModel() {
        return new ViewModelProvider(this).get(FeedbackPresenter.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.initView(this);
        initSubmitButton();
    }

    public void initSubmitButton() {
        view.setClickListeners(this::onClick, R.id.btn_feedback_submit);
    }

    private void onClick(View view) {
        // Connectivity is checked before the clicked id, so while offline every click only shows
        // the tip toast.
        if (!Network.isConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.common_connect_network_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (view.getId()) {
            case R.id.btn_feedback_submit:
                // checkInput() is the only gate before submitting. If it fails, the form stays
                // open and nothing is sent.
                if (this.view.checkInput()) {
                    // The activity closes straight after submitFeedback() is called and does not
                    // wait for any result.
                    viewModel.submitFeedback(this.view.getQuestion(), this.view.getEmail());
                    finish();
                }
                break;
            default:
                break;
        }
    }

}

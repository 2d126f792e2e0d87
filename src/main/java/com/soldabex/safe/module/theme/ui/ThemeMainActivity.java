/*
 * Hosts the theme main page, initialising its view delegate with this activity and routing clicks
 * on the content layout to hide that content. The back key first hides any visible content and
 * finishes the activity only when the content is already hidden.
 */
package com.soldabex.safe.module.theme.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import androidx.lifecycle.ViewModelProvider;

import com.soldabex.safe.R;

import unnamed.BaseActivity;
import unnamed.ThemeMainViewDelegate;
import unnamed.PlaceholderPresenter;

/**
 * theme的主页面
 */
public class ThemeMainActivity extends BaseActivity<ThemeMainViewDelegate, PlaceholderPresenter> {
    @Override
    public PlaceholderPresenter createViewModel() {
        return newViewModel();
    }

    @Override
    public ThemeMainViewDelegate createView() {
        return newPresenter();
    }

    protected PlaceholderPresenter newViewModel() {
        return new ViewModelProvider(this).get(PlaceholderPresenter.class);
    }

    protected ThemeMainViewDelegate newPresenter() {
        return new ThemeMainViewDelegate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.init(this);
        initListeners();
    }

    private void initListeners() {
        view.setClickListeners(this::onViewClicked, R.id.descipline_content_layout);
    }

    private void onViewClicked(View v) {
        if (v.getId() == R.id.descipline_content_layout) {
            view.hideContent();
        }
    }

    /**
     * Only the back key has any effect here, and super.onKeyDown is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (view.isContentVisible()) {
                view.hideContent();
            } else {
                finish();
            }
        }
        // False is returned for every key, so the event is reported as unhandled even after the
        // back-key logic above has run.
        return false;
    }
}

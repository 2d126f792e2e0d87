package com.soldabex.safe.module.screenlock.ui;

import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;

import unnamed.BaseActivity;
import unnamed.ScreenLockThemeFragment;

/**
 * Screen-lock word choice screen. The word is edited on the current lock-word page
 * (ScreenLockThemeFragment), placed in layout_container.
 */
public class ScreenLockWordChoiceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenlock_word_choice_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, new ScreenLockThemeFragment())
                    .commit();
        }
        // Tapping the preview hides it again.
        findViewById(R.id.descipline_content_layout).setOnClickListener(v -> v.setVisibility(View.GONE));
    }
}

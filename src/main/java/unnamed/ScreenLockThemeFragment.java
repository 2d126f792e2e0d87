/*
 * Fragment for the screen-lock settings page that builds a ManualStopFragment delegate, binds it
 * to itself and sends clicks from nine view ids to onClick. From there it opens the theme or help
 * activities, checks one of the three wait modes, shows the preview or custom dialog, or saves.
 * The base view model is used unchanged, and the background is refreshed on every resume.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.R;
import com.soldabex.safe.module.theme.ui.ScreenLockThemeActivity;
import com.soldabex.safe.module.theme.ui.ThemeManualWaitHelpActivity;

/**
 * Every cast of view to ManualStopFragment depends on createView returning one, so both
 * must change together.
 */
public class ScreenLockThemeFragment extends BaseFragment {

    @Override
    protected ViewDelegate createView() {
        return createScreenLockPresenter();
    }

    @Override
    protected BaseViewModel createViewModel() {
        // There is no page-specific view model; whatever BaseFragment supplies is kept.
        return super.createViewModel();
    }

    protected ManualStopFragment createScreenLockPresenter() {
        return new ManualStopFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ManualStopFragment) this.view).bindView(this);
        bindClickListeners();
    }

    /**
     * Only these ids reach onClick, so an id added to the switch must also be added here.
     */
    private void bindClickListeners() {
        ((ManualStopFragment) this.view).setClickListeners(this::onClick,
                new int[]{
                        R.id.word_center_picture_ll
                        , R.id.screen_lock_style_commit_btn
                        , R.id.screen_lock_style_preview_tv
                        , R.id.lock_setting_manual_wait_ten_layout
                        , R.id.lock_setting_manual_wait_custom_layout
                        , R.id.lock_setting_manual_god_layout
                        , R.id.lock_setting_custom_wait_layout
                        , R.id.lock_setting_manual_wait_help_iv
                        , R.id.descipline_content_layout
                });
    }

    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.word_center_picture_ll:
                startActivity(new Intent(getContext(), ScreenLockThemeActivity.class));
                break;
            case R.id.screen_lock_style_preview_tv:
                ((ManualStopFragment) this.view).showPreview();
                break;
            // Settings are saved before the top activity on the stack is finished, so leaving the
            // screen follows the commit.
            case R.id.screen_lock_style_commit_btn:
                ((ManualStopFragment) this.view).saveSettings();
                ActivityStackManager.getInstance().currentActivity().finish();
                break;
            // Each of the three mode rows passes its own checkbox to onModeChecked. The
            // custom-wait settings row below opens the custom dialog instead.
            case R.id.lock_setting_manual_wait_custom_layout:
                ((ManualStopFragment) this.view).onModeChecked(((ManualStopFragment) this.view).getCustomWaitCheckBox());
                break;
            case R.id.lock_setting_manual_wait_ten_layout:
                ((ManualStopFragment) this.view).onModeChecked(((ManualStopFragment) this.view).getTenMinutesCheckBox());
                break;
            case R.id.lock_setting_manual_god_layout:
                ((ManualStopFragment) this.view).onModeChecked(((ManualStopFragment) this.view).getGodModeCheckBox());
                break;
            case R.id.lock_setting_custom_wait_layout:
                ((ManualStopFragment) this.view).showCustomDialog();
                break;
            case R.id.lock_setting_manual_wait_help_iv:
                startActivity(new Intent(getContext(), ThemeManualWaitHelpActivity.class));
                break;
        }
    }

    /**
     * Runs on each resume, so the background is reloaded after returning from the activities
     * started in onClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ManualStopFragment) this.view).refreshBackground();
    }
}

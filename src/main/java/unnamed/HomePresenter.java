/*
 * Supplies the layout of the home screen and two parts of its UI: reading the chosen duration from
 * a seek bar, and a bottom sheet with a lock setting entry and a cancel entry.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soldabex.safe.R;
import com.soldabex.safe.module.theme.ui.ThemeMainActivity;

/**
 * 旧版首页的View代理：选择自律时长（分钟）和设置弹窗
 */
public class HomePresenter extends FramedView {

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_layout;
    }

    /**
     * @return 选中的自律时长，单位分钟
     */
    public float getDisciplineDuration() {
        SeekBar seekBar = findView(R.id.home_duration_sb);
        // The seek bar is looked up anew on each call, and its progress is returned as is, widened
        // to float.
        return seekBar.getProgress();
    }

    /**
     * 底部设置弹窗：锁屏设置，取消时回调onCancel
     */
    public void showSettingDialog(Runnable onCancel) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View content = LayoutInflater.from(getContext()).inflate(R.layout.home_setting_dialog, null, false);
        content.findViewById(R.id.home_setting_lock_tv).setOnClickListener(v -> {
            // The sheet is closed before the theme screen starts.
            dialog.dismiss();
            getContext().startActivity(new Intent(getContext(), ThemeMainActivity.class));
        });
        content.findViewById(R.id.home_setting_cancel_tv).setOnClickListener(v -> {
            dialog.dismiss();
            // onCancel must not be null; it runs only for the cancel entry, not when the sheet is
            // dismissed in some other way.
            onCancel.run();
        });
        dialog.setContentView(content);
        dialog.show();
    }
}

/*
 * Sizes the activity's window to a fraction of the screen instead of setting up the status bar.
 */
package unnamed;

import android.view.WindowManager;

/**
 * 一个目标大小的Activity
 */
public abstract class FixedSizeActivity<V extends ViewDelegate, VM extends BaseViewModel> extends BaseActivity<V, VM> {

    /**
     * Seven tenths of screen width, e.g. 1080 px gives 756; height uses three fifths.
     */
    protected int getDialogWidth() {
        return DensityUtil.getScreenWidth() * 7 / 10;
    }

    protected int getDialogHeight() {
        return DensityUtil.getScreenHeight() * 3 / 5;
    }

    /**
     * Final, so subclasses change the size only through getDialogWidth and getDialogHeight.
     */
    @Override
    final protected void initStatusBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getDialogWidth();
        params.height = getDialogHeight();
        getWindow().setAttributes(params);
    }
}

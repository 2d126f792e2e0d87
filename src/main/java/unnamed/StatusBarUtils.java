package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏的颜色与背景
 */
public class StatusBarUtils {
    private static final String STATUS_BAR_VIEW_TAG = "status_bar_view";

    public static void setStatusBarColor(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Makes the status bar transparent and lays a view of its height, with the drawable as background,
     * at the top of the decor view; a second call reuses that view.
     */
    public static void setStatusBar(Window window, Drawable drawable) {
        setStatusBarColor(window, Color.TRANSPARENT);
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View bar = decor.findViewWithTag(STATUS_BAR_VIEW_TAG);
        if (bar == null) {
            bar = new View(window.getContext());
            bar.setTag(STATUS_BAR_VIEW_TAG);
            decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(window)));
        }
        bar.setBackground(drawable);
    }

    private static int getStatusBarHeight(Window window) {
        int resId = window.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? window.getContext().getResources().getDimensionPixelSize(resId) : 0;
    }
}

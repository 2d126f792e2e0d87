/*
 * Drops clicks that come within 500 ms of the last accepted one and forwards the rest to the
 * wrapped listener.
 */
package unnamed;

import android.view.View;

/**
 * 防止多次点击事件核心方法
 */
public class DebouncedClickListener implements View.OnClickListener {
    /**
     * Static, so every instance shares one window: a click on one view blocks clicks on any other
     * debounced view.
     */
    private static long lastClickTime;

    public boolean isDoubleClick() {
        final long current = System.currentTimeMillis();
        // Accepted at 1000, a click at 1400 differs by 400 and is dropped without moving the time;
        // a click at 1600 is accepted.
        boolean result = Math.abs(current - lastClickTime) > 500;
        if (result) lastClickTime = current;
        return !result;
    }

    private View.OnClickListener delegate;

    public DebouncedClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (!isDoubleClick()) {
            //不是双击时候的情况
            delegate.onClick(v);
        }
    }
}

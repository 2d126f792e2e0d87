/*
 * Drives a DrawerArrowDrawable from drawer events. While the drawer slides, the arrow's progress
 * follows the offset if slideAnimationEnabled is set. On open and close it snaps to 1 or 0, and
 * the vertical mirror flips at those two ends. When pendingAction is set, opening and closing also
 * report openedState or closedState to the callback.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerSlideListener implements DrawerLayout.DrawerListener {
    private DrawerArrowDrawable arrow;
    private boolean slideAnimationEnabled;
    private StateCallback callback;
    private int openedState;
    private int closedState;
    boolean pendingAction;

    public DrawerSlideListener(DrawerArrowDrawable arrow) {
        this.arrow = arrow;
    }

    public interface StateCallback {
        void onStateChanged(int value);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(View view, float offset) {
        if (slideAnimationEnabled) {
            // Offset is clamped to 0..1; with the slide animation off the arrow stays at 0 during a slide.
            float progress = Math.min(1, Math.max(0, offset));
            updateArrow(progress);
        } else {
            updateArrow(0);
        }
    }

    @Override
    public void onDrawerOpened(View view) {
        updateArrow(1);
        if (pendingAction) {
            notifyCallback(openedState);
        }
    }

    @Override
    public void onDrawerClosed(View view) {
        updateArrow(0);
        if (pendingAction) {
            notifyCallback(closedState);
        }
    }

    /** 回调 */
    void notifyCallback(int state) {
        // callback must be non-null whenever a drawer opens or closes with pendingAction set.
        callback.onStateChanged(state);
    }

    /** 更新箭头位置 */
    private void updateArrow(float progress) {
        // Exact comparisons mean the mirror changes only at the two ends; a value such as 0.4
        // keeps whichever orientation was last set.
        if (progress == 1) {
            arrow.setVerticalMirror(true);
        } else if (progress == 0) {
            arrow.setVerticalMirror(false);
        }
        arrow.setProgress(progress);
    }
}

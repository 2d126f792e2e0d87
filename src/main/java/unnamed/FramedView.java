/*
 * Wraps the delegate's view in a FrameLayout that is reused and emptied on each inflate. The frame
 * can be found by a per-instance generated id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 给自定义View填充一层framelayout
 */
public class FramedView extends BaseViewDelegate {
    private FrameLayout frameLayout;
    private final int containerId = View.generateViewId();

    @Override
    public View inflate(LayoutInflater inflater) {
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        } else {
            // Uses the attached context, so attach must come before the first inflate.
            frameLayout = new FrameLayout(getContext());
            frameLayout.setId(containerId);
        }

        View layoutView = super.inflate(inflater);
        if (layoutView != null) {
            frameLayout.addView(layoutView);
        }

        return frameLayout;
    }

    @Override
    public View getView() {
        return frameLayout;
    }

    private <T extends View> T findViewCached(int id) {
        View view = super.findView(id);
        if (view != null) {
            return (T) view;
        }
        // The frame is the inner view's parent, so searching the inner view never finds it; its id
        // is matched here instead.
        if (id == containerId) {
            return (T) frameLayout;
        }
        return null;
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewCached(id);
    }

    /**
     * With layout id 0 and a null createView, super.inflate gives null and the frame stays empty
     * unless a subclass overrides both.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createView() {
        return null;
    }
}

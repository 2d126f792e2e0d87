/*
 * Builds a root view from a layout id, or from createView when the id is not positive. Child views
 * are found by id through a per-id cache that release empties. attach stores the context for
 * subclasses.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * View代理的基础实现，带有子View的缓存
 */
abstract class BaseViewDelegate implements ViewDelegate {

    /**
     * View的缓存
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    private View view;
    private Context context;

    abstract int getLayoutId();

    /**
     * getLayoutId不大于0时，用于创建View
     */
    abstract View createView();

    @Override
    public View inflate(LayoutInflater inflater) {
        // The cache is not cleared here, so children found before a re-inflate stay cached until
        // release.
        int layoutId = getLayoutId();

        if (layoutId > 0) {
            view = inflater.inflate(layoutId, null, false);
        } else {
            view = createView();
        }

        return view;
    }

    @Override
    public void release() {
        viewCache.clear();
    }

    @Override
    public View getView() {
        return view;
    }


    /**
     * 缓存一下，避免重复findViewById造成多余的耗时
     */
    private <T extends View> T findViewCached(int id) {
        View v;
        v = viewCache.get(id);
        // A miss is stored as null, which reads back as a miss, so an absent id is searched again
        // on each call. The search runs on the root from the last inflate, which must already
        // exist.
        if (v == null) {
            v = view.findViewById(id);
            viewCache.put(id, v);
        }

        return v == null ? null : (T) v;
    }

    public <T extends View> T findView(int id) {
        return findViewCached(id);
    }

    public void setClickListeners(View.OnClickListener listener, int... viewIds) {
        if (viewIds == null || viewIds.length == 0) {
            return;
        }
        // 找到有元素并且设置点击事件
        for (int viewId : viewIds) {
            View targetView = findView(viewId);
            if (targetView != null) {
                // Each found view gets its own debounce wrapper, though the debounce time is
                // shared by all wrappers; ids not found are skipped.
                targetView.setOnClickListener(new DebouncedClickListener(listener));
            }
        }
    }

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

}

package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * View代理类，用于给某个组件扩展布局
 */
public interface ViewDelegate {
    /**
     * 填充代理的布局，并返回代表该代理的view，具体是哪一个view由继承类自行决定
     */
    View inflate(LayoutInflater inflater);

    /**
     * 设置此代理使用的Context
     */
    void attach(Context context);

    /**
     * 释放缓存的子View
     */
    void release();

    /**
     * 代表着整个代理的view，如果本身有layout需要填充，则表示已经填充过的view
     * 一般会等于inflate 返回的view
     */
    View getView();

}

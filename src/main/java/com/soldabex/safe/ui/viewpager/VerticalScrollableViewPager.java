/*
 * ViewPager that pages vertically. It feeds the pager touch coordinates with the axes swapped and
 * draws pages with a transformer that turns sideways placement into vertical placement. When
 * scanScroll is off, both touch methods return false, so swipes go elsewhere and pages change only
 * when code selects them.
 */
package com.soldabex.safe.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 竖直翻页的ViewPager；setScanScroll(false) 时不能滑动翻页，只能由代码切换页面
 */
public class VerticalScrollableViewPager extends ViewPager {

    private boolean scanScroll = true;

    public VerticalScrollableViewPager(Context context) {
        this(context, null);
    }

    public VerticalScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 页面按竖直方向排列和移动
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scanScroll) {
            return false;
        }
        // The event is swapped for the pager's check and swapped back afterwards, because the same
        // event object goes on to the children if it is not intercepted.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scanScroll) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Turns a vertical drag into the horizontal one ViewPager understands.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        // Scales each coordinate into the range of the other axis. For example, in a 400×800 view
        // a touch at (100, 600) becomes (300, 200), so a 200 px upward drag reads as a 100 px
        // leftward one. Applying the swap twice restores the original point.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // 抵消水平位移，改为竖直位移
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}

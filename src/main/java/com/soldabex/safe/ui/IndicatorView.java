/*
 * Page indicator drawn as a row of dots, one per page of a ViewPager's adapter, all painted with a
 * single state-list drawable. init measures that drawable once in its selected and default states,
 * and onMeasure and onDraw use those sizes together with the spacing. setupWithViewPager
 * subscribes to page selection, which moves the highlighted dot. Through setPagerAdapter it also
 * registers a data observer, so a change in page count re-measures the view. Page scrolling itself
 * is ignored, so the highlight jumps rather than slides.
 */
package com.soldabex.safe.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soldabex.safe.R;

public class IndicatorView extends View implements ViewPager.OnPageChangeListener {
    private DataSetObserver dataObserver;
    private Drawable indicatorDrawable;
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private int selectedIndex;
    private int selectedWidth;
    private int selectedHeight;
    private int normalWidth;
    private int normalHeight;
    private int itemWidth;
    private int itemHeight;
    private int itemCount;
    private int spacing;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
            // 获取XML属性中的指示器资源
            this.indicatorDrawable = typedArray.getDrawable(R.styleable.IndicatorView_indicatorDrawable);
            // 获取XML属性中的指示器间距
            spacing = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_indicatorSpacing, 5);
            // 必须回收
            typedArray.recycle();
        }
        // Built in code, or without the drawable attribute: the default dot selector.
        if (indicatorDrawable == null) {
            indicatorDrawable = ContextCompat.getDrawable(context, R.drawable.common_indicator_selector);
        }
        // 激活状态选中的指示器宽高
        indicatorDrawable.setState(SELECTED_STATE_SET);
        selectedWidth = indicatorDrawable.getIntrinsicWidth();
        selectedHeight = indicatorDrawable.getIntrinsicHeight();

        // 未激活状态选中的指示器宽高
        indicatorDrawable.setState(EMPTY_STATE_SET);
        normalWidth = indicatorDrawable.getIntrinsicWidth();
        normalHeight = indicatorDrawable.getIntrinsicHeight();

        // 在激活与默认状态的指示器中，取宽高较大值作为指示器资源宽高
        itemWidth = selectedWidth > normalWidth ? selectedWidth : normalWidth;
        itemHeight = selectedHeight > normalHeight ? selectedHeight : normalHeight;

        // 设定指示器资源区域
        indicatorDrawable.setBounds(0, 0, itemWidth, itemHeight);
    }

    /**
     * 关联ViewPager
     *
     * @param viewPager
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // The pager's adapter is read only here. An adapter the pager gets later is not tracked,
        // so the pager needs its adapter before this call.
        viewPager.addOnPageChangeListener(this);
        this.viewPager = viewPager;
        setPagerAdapter(viewPager.getAdapter());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot is drawn at the canvas origin, then the canvas shifts right by that dot's width
        // plus spacing; save and restore undo the accumulated shifts. With padding 0, selected
        // width 20, normal width 10, spacing 5 and the second of three dots selected, the dots
        // start at x = 0, 15 and 40.
        if (itemCount > 0) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            for (int i = 0; i < itemCount; i++) {
                if (i == selectedIndex) {
                    indicatorDrawable.setState(SELECTED_STATE_SET);
                    indicatorDrawable.setBounds(0, 0, selectedWidth, selectedHeight);
                    indicatorDrawable.draw(canvas);
                    canvas.translate(selectedWidth + spacing, 0);
                } else {
                    indicatorDrawable.setState(EMPTY_STATE_SET);
                    indicatorDrawable.setBounds(0, 0, normalWidth, normalHeight);
                    indicatorDrawable.draw(canvas);
                    canvas.translate(normalWidth + spacing, 0);
                }
            }
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 控件水平方向的测量规则
     *
     * @param measureSpec
     * @return
     */
    private int measureWidth(int measureSpec) {
        int measuredWidth = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // The natural width counts one selected dot, the other dots at normal width, and one gap
        // between each pair. With 3 dots, selected width 20, normal width 10, spacing 5 and
        // padding 4 on both sides, this gives 4 + 4 + 20 + 20 + 10 = 58. With no pages it is 0.
        if (itemCount > 0) {
            measuredWidth =
                    getPaddingLeft() + getPaddingRight() + selectedWidth + normalWidth * (itemCount - 1) +
                            spacing * (itemCount - 1);
        }
        switch (mode) {
            case MeasureSpec.EXACTLY:
                // 精确值
                measuredWidth = size;
                break;

            case MeasureSpec.AT_MOST:
                // 最大值
                measuredWidth = Math.min(measuredWidth, size);
                break;
        }
        return measuredWidth;
    }

    /**
     * 控件垂直方向的测量规则
     *
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        int measuredHeight = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                // 精确值
                measuredHeight = size;
                break;

            default:
                // 默认值为子项控件的总尺寸
                measuredHeight = getPaddingTop() + getPaddingBottom() + itemHeight;
                if (mode == MeasureSpec.AT_MOST) {
                    // 最大值
                    measuredHeight = Math.min(measuredHeight, size);
                }
                break;
        }
        return measuredHeight;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a redraw is needed, because the measured width does not depend on which dot is
        // selected.
        selectedIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setPagerAdapter(PagerAdapter pagerAdapter) {
        // The single observer moves from the old adapter to the new one, so it is never left
        // registered with two adapters at once.
        if (this.pagerAdapter != null && dataObserver != null) {
            this.pagerAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.pagerAdapter = pagerAdapter;
        if (pagerAdapter != null) {
            if (dataObserver == null) {
                dataObserver = new PagerDataObserver();
            }
            pagerAdapter.registerDataSetObserver(dataObserver);
        }
        refresh();
    }

    /**
     * Needs both the adapter and the pager, which is why setupWithViewPager stores the pager
     * before calling setPagerAdapter. requestLayout follows because a new page count changes the
     * measured width.
     */
    void refresh() {
        if (pagerAdapter != null && viewPager != null) {
            itemCount = pagerAdapter.getCount();
            selectedIndex = viewPager.getCurrentItem();
            requestLayout();
        }
    }

    class PagerDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    }

}

/*
 * Wheel picker that draws up to seven text rows around a center row, with the center row marked by
 * two lines. Touch moves add to dragOffset, and currentItem steps whenever the offset passes half
 * a row, so the items follow the finger. Lifting the finger resets the offset and reports
 * currentItem to the listener. setItems and setCurrentItem change the selection without notifying
 * the listener.
 */
package com.soldabex.safe.ui.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;

/**
 * 滚轮选择器: 竖直排列的文字条目, 中间一行为选中项, 上下拖动选择, 松手后停在最近的条目上并通知监听。
 */
public class WheelView extends View {
    /**
     * 可见的条目数, 选中项在中间
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * setItems copies the caller's list into this one, so later changes to the caller's list do
     * not show.
     */
    private final List<String> items = new ArrayList<>();
    private String label = "";
    /**
     * Index into items. It stays 0 when the list is empty.
     */
    private int currentItem;
    private OnItemSelectedListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40 dp converted to pixels once, when the view is constructed.
     */
    private final float itemHeight = DensityUtil.dpToPx(40);
    /**
     * 拖动中相对于currentItem的像素偏移
     */
    private float dragOffset;
    /**
     * Y of the previous touch event, so each move adds only the distance covered since the last
     * event.
     */
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(DensityUtil.spToPx(18));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#0080ff"));
        linePaint.setStrokeWidth(DensityUtil.dpToPx(1));
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        // Clamps the old selection into the new list. For example, item 7 with a new list of 5
        // becomes 4, and an empty list gives 0.
        currentItem = Math.min(currentItem, Math.max(items.size() - 1, 0));
        invalidate();
    }

    /**
     * 选中项后面显示的单位
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * 只移动滚轮, 不通知监听
     */
    public void setCurrentItem(int index) {
        // Indexes out of range are ignored, and the current selection stays as it was.
        if (index >= 0 && index < items.size()) {
            currentItem = index;
            dragOffset = 0;
            invalidate();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 40 dp give 200 dp, unless the parent constrains the height.
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        int width = resolveSize(DensityUtil.dpToPx(80), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // 拖过半行就换到相邻的条目, 两端不再移动
                while (dragOffset > itemHeight / 2 && currentItem > 0) {
                    currentItem--;
                    dragOffset -= itemHeight;
                }
                while (dragOffset < -itemHeight / 2 && currentItem < items.size() - 1) {
                    currentItem++;
                    dragOffset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The snap happens at once with no animation. The listener gets the index even if
                // it did not change.
                dragOffset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(currentItem);
                }
                break;
        }
        // Returning true claims the gesture from ACTION_DOWN on, so the later move and up events
        // arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines bracket the center row, one row height apart.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // Descent plus ascent is normally negative, so subtracting half of it moves the baseline
        // down and centers the text on the row's middle.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        // VISIBLE_ITEMS / 2 is 2 with integer division, so i runs from -3 to 3. That covers the
        // five visible rows plus one on each side that slides in during a drag.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            // Only the center row gets the unit label and the dark color.
            String text = i == 0 ? items.get(index) + label : items.get(index);
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#a2a2a2"));
            // Row i is drawn i row heights from the center, shifted by the live drag offset.
            canvas.drawText(text, centerX, centerY + i * itemHeight + dragOffset - textOffset, textPaint);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}

/*
 * Spinning progress indicator drawn as a 270-degree arc. Each draw advances the start angle by 8
 * degrees and schedules the next frame, so the animation drives itself while the view is shown.
 * When the view is hidden it stops requesting frames, and it resumes when a later draw happens.
 */
package com.soldabex.safe.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.soldabex.safe.R;

/**
 * 加载中的转圈进度
 */
public class MaterialProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * 当前起始角度，每帧前进一点
     */
    private float startAngle;

    public MaterialProgress(Context context) {
        this(context, null);
    }

    public MaterialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 3 dp converted to pixels. For example, at density 2.0 the stroke is 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.common_blue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认32dp见方
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        // resolveSize keeps 32 dp unless the parent sets an exact size or an at-most limit smaller
        // than that.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the full stroke width keeps the stroke and its round caps inside the view
        // bounds.
        float inset = paint.getStrokeWidth();
        // Using the shorter side keeps the arc circular. In a view that is not square, the arc
        // sits at the top-left instead of being centered.
        float side = Math.min(getWidth(), getHeight());
        arcRect.set(inset, inset, side - inset, side - inset);
        canvas.drawArc(arcRect, startAngle, 270, false, paint);
        // 只在可见时继续转动
        if (getVisibility() == VISIBLE && isShown()) {
            // The modulo keeps the angle between 0 and 359, so 45 frames make one full turn.
            startAngle = (startAngle + 8) % 360;
            postInvalidateOnAnimation();
        }
    }
}

/*
 * Draws a vertical value picker: the minimum label at the bottom, the maximum at the top, a
 * quadratic curve whose control point follows the current value, a circle, and a rounded box
 * showing the value with its unit. Touch maps the finger's y within the track to currentValue,
 * starts the animators that grow or shrink the circle, and reports the value to the listener after
 * every event. onDraw recomputes topY, bottomY and trackHeight, which updateValueFromTouch reads,
 * so touch mapping uses the geometry of the last frame drawn.
 */
package com.soldabex.safe.ui.timeselect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.soldabex.safe.R;

import unnamed.AppContext;
import unnamed.DensityUtil;
import unnamed.Logger;
import androidx.core.content.ContextCompat;
import unnamed.ValueChangeListener;

/**
 * desc：贝塞尔曲线实现刻度尺<br/>
 * 一个贝塞尔曲线结构为  +------+
 * |      |   =======o
 * |      |
 * +------+
 */
public class BezierTimeRuleView extends View {

    private static final String TAG = "BezierTimeRuleView";

    /**
     * Default size, used unless the layout gives an exact size.
     */
    private int width = DensityUtil.dpToPx(100);

    private int height = DensityUtil.dpToPx(300);

    private  int padding = DensityUtil.dpToPx(8);

    /**
     * Top of the track, set in onDraw to textHeight + padding; zero until the first draw.
     */
    private float topY;

    /**
     * Bottom of the track, set in onDraw to the view height minus two paddings and textHeight.
     */
    private float bottomY;

    /**
     * Track length bottomY - topY; touch and drawing both divide by it.
     */
    private float trackHeight;

    /**
     * Height of the maxValue-plus-unit text bounds, measured once in initPaints and used for all
     * vertical text spacing.
     */
    private float textHeight;
    /*基本半径*/
    private float baseRadius = DensityUtil.dpToPx(15);

    /*膨胀半径*/
    private float expandedRadius = baseRadius * 1.5f;

    /**
     * Drawn radius, moved between baseRadius and expandedRadius by the two animators.
     */
    private float circleRadius = baseRadius;

    private int minValue = 0;

    private int maxValue = 180;

    /**
     * Changed only by touch; truncated to whole units.
     */
    private int currentValue = 60;

    private float textSize = DensityUtil.spToPx(14);

    /**
     * Read from the app context once and shared by the curve and text paints.
     */
    private int lineColor = ContextCompat.getColor(AppContext.getContext(), R.color.colorPrimary);

    private String unit = "分钟";

    private Paint textPaint;

    private Paint linePaint;

    private Path curvePath;

    private RectF valueRect;

    private ValueAnimator expandAnimator;
    private ValueAnimator shrinkAnimator;


    public BezierTimeRuleView(Context context) {
        this(context, null);
    }

    public BezierTimeRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    private void initPaints() {
        try {
            // Left null if the lookup fails; ACTION_MOVE checks for null before vibrating.
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            Logger.d(TAG, "vibrator not support");
        }

        /*曲线Paint*/
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        /*文本Paint*/
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(lineColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        curvePath = new Path();
        valueRect = new RectF();

        Rect bounds = new Rect();
        // Label height is taken from the maxValue string and reused for every label.
        textPaint.getTextBounds(maxValue + unit, 0, (maxValue + unit).length(), bounds);
        textHeight = bounds.height();

        /*展开动画*/
        expandAnimator = ValueAnimator.ofFloat(0f, 1f);
        expandAnimator.setDuration(200);
        expandAnimator.setInterpolator(new LinearInterpolator());

        /*收缩动画*/
        shrinkAnimator = ValueAnimator.ofFloat(1f, 0f);
        shrinkAnimator.setDuration(200);
        shrinkAnimator.setInterpolator(new LinearInterpolator());

        // One listener serves both animators, so whichever runs drives the radius.
        ValueAnimator.AnimatorUpdateListener listener = (animation) -> updateRadius(animation);

        expandAnimator.addUpdateListener(listener);
        shrinkAnimator.addUpdateListener(listener);

        postInvalidate();

    }

    /**
     * 更新半径变化
     */
    private void updateRadius(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        // Fraction 0 gives baseRadius and 1 gives expandedRadius; e.g. base 15dp at 0.5 gives 15 +
        // 7.5 × 0.5 = 18.75dp.
        circleRadius = baseRadius + (expandedRadius - baseRadius) * fraction;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = measureSize(width, widthMeasureSpec);
        int measuredHeight = measureSize(height, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Only EXACTLY uses the spec size; AT_MOST and UNSPECIFIED both return the default, without
     * capping it at the AT_MOST size.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED: {
                result = defaultSize;
                break;
            }
            case MeasureSpec.AT_MOST: {
                //wrap_content
                result = defaultSize;
                break;
            }
            case MeasureSpec.EXACTLY: {
                result = specSize;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN jumps the value to the finger and grows the circle, MOVE vibrates 7 ms and follows
        // the finger, UP shrinks the circle.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                updateValueFromTouch(event);
                expandAnimator.start();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(7);
                }
                updateValueFromTouch(event);
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                shrinkAnimator.start();
                break;
            }
            default: {
                break;
            }
        }

        // Fires for every event, including UP and other actions, even when the value did not
        // change.
        if (valueListener != null) {
            valueListener.onValueChange(currentValue);
        }

        // Returning true claims the gesture so MOVE and UP keep arriving.
        return true;
    }

    private void updateValueFromTouch(MotionEvent event) {
        float y = event.getY();
        // Clamping keeps the value inside the range when the finger leaves the track.
        if (y < topY) {
            y = topY;
        }
        if (y > bottomY) {
            y = bottomY;
        }
        // Scale is 1 at topY and 0 at bottomY; e.g. topY 28, trackHeight 200, y 128 gives (200 -
        // 128 + 28) / 200 = 0.5, so value 90 of 0..180.
        float scale = (trackHeight - y + topY) * 1.0f / trackHeight;
        currentValue = (int) (minValue + (maxValue - minValue) * scale);
    }

    private Vibrator vibrator;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // Shifts all drawing 100 pixels right; restore at the end undoes it.
        canvas.translate(100, 0);

        topY = textHeight + padding;

        bottomY = getHeight() - padding * 2 - textHeight;

        trackHeight = bottomY - topY;

        /*宽度中心线*/
        float centerX = getWidth() * 1.0f / 2f;
        // Local y of the current value, with maxValue at the top. minValue and maxValue must
        // differ. E.g. textHeight 20, padding 8, trackHeight 200, value 60 of 0..180: 28 + 200 -
        // 66.7 ≈ 161.3.
        float currentPointY = topY + trackHeight - (currentValue - minValue) * 1.0f / (maxValue - minValue) * trackHeight;

        // Used to center the max label and to place the circle.
        float maxTextWidth = measureTextWidth(textPaint, maxValue + unit);

        /*最小值文字*/
        String minStr = minValue + unit;
        float minTextWidth = measureTextWidth(textPaint, minStr);
        // The min label's baseline sits one padding above the bottom edge.
        canvas.drawText(minStr, centerX - minTextWidth / 2f, getHeight() - padding, textPaint);

        /*最大值文字*/
        String maxStr = maxValue + unit;
        canvas.drawText(maxStr, centerX - maxTextWidth / 2f, textHeight + 10, textPaint);

        /*绘制贝塞尔曲线*/
        curvePath.reset();
        // The curve starts at bottomY; its control point's y is currentPointY, so changing the
        // value bends the curve up or down.
        curvePath.moveTo(centerX - 30, getHeight() - padding * 2 - textHeight);
        curvePath.quadTo(centerX - 300, currentPointY, centerX, 2 * padding + textHeight);
        canvas.drawPath(curvePath, linePaint);


        /*绘制圆*/
        canvas.drawCircle(centerX + circleRadius + maxTextWidth / 2f, currentPointY, circleRadius, linePaint);

        /*绘制当前值*/
        String curValueStr = currentValue + unit;

        float textWidth = measureTextWidth(textPaint, curValueStr);

        // Fixed right edge of the value text; the text is right-aligned to it and the box reaches
        // one padding beyond each side.
        float textRight = centerX - 300 + 130 - padding * 2;

        // Box is 2 × textHeight tall, centered on currentPointY, so it follows the value.
        valueRect.set(textRight - textWidth - padding, currentPointY - textHeight, textRight + padding, currentPointY + textHeight);

        canvas.drawRoundRect(valueRect, 20, 20, linePaint);
        // A baseline textHeight/3 below the center puts the glyphs near the box's middle.
        canvas.drawText(curValueStr, textRight - textWidth, currentPointY + textHeight / 3.0f, textPaint);

        canvas.restore();
    }

    /**
     * Adds each character's width rounded up; empty or null text gives 0.
     */
    private float measureTextWidth(Paint paint, String text) {
        float textWidth = 0;
        if (!TextUtils.isEmpty(text)) {
            float[] widths = new float[text.length()];
            paint.getTextWidths(text, widths);
            for (float w : widths) {
                textWidth += Math.ceil(w);
            }
        }
        return textWidth;
    }

    private ValueChangeListener valueListener;

    public void setOnValueChangeListener(ValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }

    public int getCurrentValue() {
        return currentValue;
    }

}

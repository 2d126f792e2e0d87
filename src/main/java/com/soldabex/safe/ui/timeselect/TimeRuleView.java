/*
 * Vertical scrolling ruler whose ticks move past a fixed horizontal indicator at the view's
 * middle; the tick under it is the value. Values are kept as ints times 10 (minScaled, maxScaled,
 * currentScaled, tickStep), and scrollOffset is the pixel distance from the minValue tick to the
 * indicator. Dragging changes scrollOffset directly; a release flings through the Scroller, which
 * computeScroll applies each frame, or snaps to the nearest tick. setCurrentValue animates with
 * startScroll, and setValue reconfigures the range. Labels and the value given to callers and the
 * listener are reversed as maxValue minus the internal value, so the internal minimum sits at the
 * top.
 */
package com.soldabex.safe.ui.timeselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import unnamed.DensityUtil;
import unnamed.Logger;
import unnamed.ValueChangeListener;

public class TimeRuleView extends View {

    /**
     * Default size, used unless the layout gives an exact size.
     */
    private int defaultWidth = DensityUtil.dpToPx(80);
    private int defaultHeight = DensityUtil.dpToPx(200);

    /**
     * Minor ticks use thinStroke and reach shortTickHalf each side of center; major ticks use
     * twice the stroke and 1.5 times the half length.
     */
    private float thinStroke = DensityUtil.dpToPx(1);
    private float shortTickHalf = DensityUtil.dpToPx(16);
    private float majorStroke = 2 * thinStroke;
    private float longTickHalf = shortTickHalf * 3 / 2;

    private float textSize = DensityUtil.spToPx(18);
    private int lineColor = Color.parseColor("#0080ff");

    private float indicatorStroke = DensityUtil.dpToPx(3);
    /**
     * The indicator reaches this far each side of the center.
     */
    private float indicatorHalf = DensityUtil.dpToPx(35);

    private int viewWidth;
    private int viewHeight;

    private float minValue = 0f;
    private float maxValue = 1440f;
    /**
     * Internal units; with the defaults getCurrentValue reports 1440 - 120 = 1320.
     */
    private float currentValue = 120f;
    /**
     * Value per tick; tickSpacing is the pixel gap between neighbouring ticks.
     */
    private float scale = 1f;
    private float tickSpacing = DensityUtil.dpToPx(10);

    private float labelGap = DensityUtil.dpToPx(8);
    /**
     * A tick is major when its scaled value is a multiple of tickStep × this, counted from scaled
     * zero, not from minScaled.
     */
    private int majorTickEvery = 10;

    private int minScaled;
    private int maxScaled;
    private int currentScaled;
    private int tickStep;

    private float scrollOffset;
    /**
     * scrollOffset at maxValue; drag and fling are held to 0..maxScroll.
     */
    private float maxScroll;
    /**
     * Scaled units that fit in the view height, e.g. 200 px / 10 px × step 10 = 200, i.e. 20
     * ticks; drawTicks draws about this many.
     */
    private int bufferLength;

    private Paint tickPaint;
    private TextPaint textPaint;
    private final int touchSlop;
    /**
     * Y of the previous event, updated at the end of every event so each MOVE scrolls by its own
     * step.
     */
    private int lastY;
    /**
     * Stays false until the finger moves past touchSlop from downY.
     */
    private boolean dragging;
    private int downY;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Obtained on the first event and then reused for each later gesture.
     */
    private VelocityTracker velocityTracker;
    private Scroller scroller;

    public TimeRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration configuration = ViewConfiguration.get(context);

        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(thinStroke);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#3e9eff"));
        scroller = new Scroller(context);

        try {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            Logger.d(TAG, "vibrator not support");
        }

        initScale();

    }

    public TimeRuleView(Context context) {
        this(context, null);
    }

    public TimeRuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * E.g. min 0, max 1440, current 120, scale 1 give minScaled 0, maxScaled 14400, currentScaled
     * 1200, tickStep 10, scrollOffset 120 × tickSpacing, maxScroll 1440 × tickSpacing. The int
     * casts drop anything finer than 0.1.
     */
    private void initScale() {
        minScaled = (int) (10 * minValue);
        maxScaled = (int) (10 * maxValue);
        currentScaled = (int) (10 * currentValue);
        tickStep = (int) (10 * scale);
        scrollOffset = 1f * (currentScaled - minScaled) / tickStep * tickSpacing;
        maxScroll = 1f * (maxScaled - minScaled) / tickStep * tickSpacing;
        // The height is unknown before the first measure; onMeasure fills bufferLength then.
        if (viewHeight != 0) {
            bufferLength = (int) (viewHeight / tickSpacing * tickStep);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = measureSize(defaultWidth, widthMeasureSpec);
        viewHeight = measureSize(defaultHeight, heightMeasureSpec);

        // Set only once here; later range changes recompute it through initScale.
        if (bufferLength == 0) {
            bufferLength = (int) (viewHeight / tickSpacing * tickStep);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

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
        int motionEventAction = event.getAction();
        int eventY = (int) event.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (motionEventAction) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running fling so the finger takes over where the ruler is.
                scroller.forceFinished(true);
                downY = eventY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final int dy = eventY - lastY;
                if (!dragging) {
                    // Within the slop nothing scrolls, but lastY keeps moving so the first drag
                    // step does not jump.
                    if (Math.abs(eventY - downY) < touchSlop) {
                        lastY = eventY;
                        return true;
                    }
                    dragging = true;
                }
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(5);
                }
                // Moving the finger down (dy > 0) lowers the offset, bringing smaller internal
                // values to the indicator.
                scrollOffset += -dy;
                clampAndNotify();
            }
                break;
            case MotionEvent.ACTION_UP: {
                // Velocity in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int vy = (int) velocityTracker.getYVelocity();
                if (Math.abs(vy) >= minFlingVelocity) {
                    // -vy makes the fling continue the drag's direction, bounded to 0..maxScroll;
                    // slower releases snap instead.
                    scroller.fling(0, (int) scrollOffset, 0, -vy, 0, 0, 0, (int) maxScroll);
                    invalidate();
                } else {
                    snapAndNotify();
                }
            }
            break;
        }
        lastY = eventY;
        return true;
    }

    /**
     * Truncates to the tick at or below the offset without moving the offset, e.g. spacing 10,
     * offset 57, step 10 give 5 ticks, currentScaled 50, value 5.0, while the ruler still shows
     * 57.
     */
    private void clampAndNotify() {
        scrollOffset = Math.min(Math.max(scrollOffset, 0f), maxScroll);
        currentScaled = minScaled + (int) (scrollOffset / tickSpacing) * tickStep;
        currentValue = currentScaled / 10f;

        if (valueListener != null) {
            valueListener.onValueChange(maxValue - currentValue);
        }

        invalidate();
    }

    /**
     * Rounds to the nearest tick and moves the offset onto it, e.g. offset 57 becomes 6 ticks,
     * currentScaled 60, offset 60.
     */
    private void snapAndNotify() {
        currentScaled = minScaled + Math.round(scrollOffset / tickSpacing) * tickStep;
        currentScaled = Math.min(Math.max(currentScaled, minScaled), maxScaled);
        scrollOffset = 1f * (currentScaled - minScaled) / tickStep * tickSpacing;
        currentValue = currentScaled / 10f;

        if (valueListener != null) {
            valueListener.onValueChange(maxValue - currentValue);
        }

        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // While the fling runs, the value follows without snapping. On the last frame it snaps
            // to a tick from the scroller's position. The invalidate in both keeps the frames coming.
            scrollOffset = scroller.getCurrY();
            if (scroller.getCurrY() != scroller.getFinalY()) {
                clampAndNotify();
            } else {
                snapAndNotify();
            }
        }
    }

    private Vibrator vibrator;

    @Override
    protected void onDraw(Canvas canvas) {
        /*画布*/
        canvas.drawColor(Color.parseColor("#f1f3f7"));

        drawTicks(canvas);

        drawIndicator(canvas);
    }

    private static final String TAG = "TimeRuleView";

    /**
     * The tick line is drawn first, so ticks and labels lie on top of it.
     */
    private void drawTicks(Canvas canvas) {
        tickPaint.setColor(Color.parseColor("#668caf"));
        tickPaint.setStrokeWidth(thinStroke);
        /*画直线*/
        canvas.drawLine(viewWidth >> 1, 0, viewWidth >> 1, viewHeight, tickPaint);

        // Tick index at the view's top edge; int division truncates toward zero.
        int startTickIndex = ((int) scrollOffset - viewHeight / 2) / (int) tickSpacing;

        // Backs off two extra steps so ticks partly above the top edge are still drawn.
        int startTick = startTickIndex * tickStep + minScaled - (tickStep << 1);
        if (startTick < minScaled) {
            startTick = minScaled;
        }
        // Covers the view height plus two steps beyond each end, capped at the last tick.
        int endTick = startTick + (tickStep << 1) + bufferLength + (tickStep << 1);
        if (endTick > maxScaled) {
            endTick = maxScaled;
        }

        // E.g. spacing 10, step 10, minScaled 0, offset 1200, height 200: index (1200 - 100) / 10
        // = 110, startTick 1080, startY 100 - (1200 - 1080) = -20, two ticks above the top.
        float startY = (viewHeight >> 1) - ((scrollOffset - 1f * (startTick - minScaled) / tickStep * tickSpacing));

        float y = startY;
        for (int tick = startTick; tick <= endTick; tick += tickStep, y += tickSpacing) {
            if ((tick % (tickStep * majorTickEvery)) == 0) {
                tickPaint.setStrokeWidth(majorStroke);
                canvas.drawLine((viewWidth >> 1) - longTickHalf, y, (viewWidth >> 1) + longTickHalf, y, tickPaint);

                // Labels are reversed and drop a trailing ".0", e.g. tick 13000 with maxScaled
                // 14400 gives "140".
                String labelStr = Float.toString((maxScaled - tick) / 10f);
                if (labelStr.endsWith(".0")) {
                    labelStr = labelStr.substring(0, labelStr.length() - 2);
                }

                // Text sits left of the major tick; the baseline is a quarter of the text size
                // below the tick to center the digits on it.
                canvas.drawText(labelStr, (viewWidth >> 1) - longTickHalf * 2.0f - labelGap - textSize, y + textPaint.getTextSize() * 0.25f, textPaint);
            } else {
                tickPaint.setStrokeWidth(thinStroke);
                canvas.drawLine((viewWidth >> 1) - shortTickHalf, y, (viewWidth >> 1) + shortTickHalf, y, tickPaint);
            }
        }
    }

    private void drawIndicator(Canvas canvas) {
        tickPaint.setColor(lineColor);
        tickPaint.setStrokeWidth(indicatorStroke);
        // The paint is shared with drawTicks, so the round cap is reset to BUTT after use.
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine((viewWidth >> 1) - indicatorHalf, viewHeight >> 1, (viewWidth >> 1) + indicatorHalf, viewHeight >> 1, tickPaint);
        tickPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * @param value 从0开始
     */
    public void setCurrentValue(float value) {
        // value is in reversed units, e.g. max 1440 and value 300 give internal 1140; anything
        // outside the range throws.
        currentValue = maxValue - value;
        if (currentValue < minValue || currentValue > maxValue) {
            throw new IllegalArgumentException(String.format("The mCurrentValue of %f is out of range: [%f, %f]", currentValue, minValue, maxValue));
        }
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        currentScaled = (int) (10 * currentValue);
        float newScrollOffset = 1f * (currentScaled - minScaled) / tickStep * tickSpacing;
        int dy = (int) (newScrollOffset - scrollOffset);
        // Duration is proportional to distance, 2000 ms for the whole range, e.g. half the range
        // takes 1000 ms; computeScroll snaps and notifies when it ends.
        int duration = Math.abs(dy) * 2000 / (int) maxScroll;
        scroller.startScroll(0, (int) scrollOffset, 0, dy, duration);
        postInvalidate();
    }

    public float getCurrentValue() {
        Logger.log(TAG, "currentValue::", (maxValue - currentValue));
        // Reversed, the same units setCurrentValue takes.
        return (maxValue - currentValue);
    }

    /**
     * Unlike setCurrentValue, current is in internal units; longScaleUnit sets how many ticks
     * apart the major ticks are. The listener is told the reversed value at once.
     */
    public void setValue(float min, float max, float current, float unitValue, int longScaleUnit) {
        if (min > max || current < min || current > max) {
            throw new IllegalArgumentException(String.format("The given values are invalid, check firstly: mMinValue=%f, mMaxValue=%f, curValue=%s", min, max, current));
        }
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        minValue = min;
        maxValue = max;
        currentValue = current;
        scale = unitValue;
        majorTickEvery = longScaleUnit;
        initScale();
        if (valueListener != null) {
            valueListener.onValueChange(maxValue - currentValue);
        }
        postInvalidate();
    }

    private ValueChangeListener valueListener;

    public void setOnValueChangeListener(ValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }

}

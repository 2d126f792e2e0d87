/*
 * Exercises the custom views by building each in a fresh AppCompatActivity host, either from a
 * Robolectric attribute set or from a layout, then sizing it exactly and drawing it onto a
 * bitmap-backed canvas whose shadow records every text, rect, line, circle and path call. The
 * shared helpers work as one pipeline: draw fixes the size and captures the calls, text finds a
 * drawn label, touch builds the gestures, and items records the indicator's shapes. Each ruler is
 * drawn before any touch or scroll call. Expected sizes are worked out through DensityUtil, so the
 * assertions follow the test's screen density.
 */
package com.soldabex.safe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.soldabex.safe.ui.ContentCheckBox;
import com.soldabex.safe.ui.EmptyView;
import com.soldabex.safe.ui.IndicatorView;
import com.soldabex.safe.ui.timeselect.BezierTimeRuleView;
import com.soldabex.safe.ui.timeselect.TimeRuleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The custom views inflated with their attributes (read by index from their styleables) and built in
 * code, drawn on a canvas that records what is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * The primary colour the assertions look for in the filled row background, the Bezier ruler's
     * range label and its default path; the indicator test writes the same value as the lowercase
     * hex string toHexString gives.
     */
    private static final int BLUE = 0xFF2E7DF6;
    /**
     * Rebuilt before every test, so no view shares a context or theme with a view from another
     * test.
     */
    private Activity host;

    @Before
    public void host() {
        // setup() runs create, start and resume, so the host has the app theme the views need when
        // they inflate.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * EXACTLY specs force the given size whatever the view asks for, and layout at the origin
     * makes getWidth and getHeight match it: draw(row, 600, 150) gives a 600 by 150 row. The
     * returned shadow holds only what this one draw call recorded.
     */
    private static ShadowCanvas draw(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return shadowOf(canvas);
    }

    /**
     * Returns the first recorded text event that equals the label. It throws AssertionError rather
     * than returning null, so a call that ignores the result still works as an assertion that the
     * label was drawn.
     */
    private static ShadowCanvas.TextHistoryEvent text(ShadowCanvas canvas, String text) {
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            if (canvas.getDrawnTextEvent(i).text.equals(text)) {
                return canvas.getDrawnTextEvent(i);
            }
        }
        throw new AssertionError("not drawn: " + text);
    }

    /**
     * The event has down time 0, the current uptime as its event time, x fixed at 50 and meta
     * state 0. Only y changes, because every gesture in these tests moves along y.
     */
    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0);
    }

    @Test
    public void contentCheckBoxAndEmptyViewFromAttributes() {
        // No detail attribute is given here, so the detail line stays hidden.
        ContentCheckBox row = new ContentCheckBox(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ccbDescText, "@string/home_my_feed_back")
                .addAttribute(R.attr.ccbIconRight, "@drawable/common_ic_next")
                .addAttribute(R.attr.ccbMainBg, "@color/common_blue")
                .build());
        assertEquals(host.getString(R.string.home_my_feed_back), row.getItemText());
        // the right icon replaces the check box; no detail attribute hides the detail line
        assertEquals(View.VISIBLE, row.findViewById(R.id.content_choice_img_right).getVisibility());
        // The check box is hidden because a right icon is given without ccbEnableCheckBox; the
        // second row below sets both and gets the check box back.
        assertEquals(View.GONE, row.findViewById(R.id.content_choice_cb).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_content_detail_tv).getVisibility());
        // Drawing also lays the row out; without it the background layout would still have zero
        // height and width to compare against.
        ShadowCanvas drawn = draw(row, 600, 150);
        View background = row.findViewById(R.id.content_cb_main_bg_ll);
        assertTrue(background.getHeight() > 0);
        // the main background attribute fills the background layout in blue
        boolean filled = false;
        // Any recorded rect in BLUE with exactly the background layout's size sets the flag, and
        // |= keeps it set once a match is found.
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent r = drawn.getDrawnRect(i);
            filled |= r.paint.getColor() == BLUE && r.rect.width() == background.getWidth() && r.rect.height() == background.getHeight();
        }
        assertTrue(filled);

        // Both the right icon and the check box attribute are set, and a detail text is given this
        // time.
        ContentCheckBox both = new ContentCheckBox(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ccbIconRight, "@drawable/common_ic_next")
                .addAttribute(R.attr.ccbEnableCheckBox, "@drawable/common_cbx_off")
                .addAttribute(R.attr.ccbDetailText, "@string/home_my_logout")
                .build());
        assertEquals(View.VISIBLE, both.findViewById(R.id.content_choice_cb).getVisibility());
        TextView detail = both.findViewById(R.id.item_content_detail_tv);
        assertEquals(host.getString(R.string.home_my_logout), detail.getText().toString());

        // Colour and size are given in raw form; 40px is not scaled by density, so getTextSize
        // must return exactly 40.
        EmptyView empty = new EmptyView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.evEmptyText, "@string/sign_in_empty")
                .addAttribute(R.attr.evTextColor, "#FFFF0000")
                .addAttribute(R.attr.evTextSize, "40px")
                .build());
        // The text view is filled only by showEmpty, so the checks come after it.
        empty.showEmpty();
        TextView text = empty.findViewById(R.id.text_view);
        assertEquals(host.getString(R.string.sign_in_empty), text.getText().toString());
        assertEquals(40f, text.getTextSize(), 0f);
        assertEquals(0xFFFF0000, text.getCurrentTextColor());
        // The result is ignored because text() already fails if the empty text was never drawn.
        text(draw(empty, 600, 600), host.getString(R.string.sign_in_empty));
    }

    @Test
    public void indicatorViewFollowsItsPager() {
        // The spacing is in px, so the two gaps add exactly 20 to the width at any density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicatorDrawable, "@drawable/common_indicator_selector")
                .addAttribute(R.attr.indicatorSpacing, "10px")
                .build();
        IndicatorView dots = new IndicatorView(host, attrs);
        ViewPager pager = new ViewPager(host);
        // A minimal three-page adapter. instantiateItem returns the page view itself, so
        // isViewFromObject can compare by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        dots.setupWithViewPager(pager);
        // MeasureSpec.UNSPECIFIED passed as a whole spec means size 0 with no limit, so the
        // indicator reports its natural size.
        dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // the selected bar (16dp), two dots (6dp) and two gaps of the given 10 px
        int bar = DensityUtil.dpToPx(16);
        int dot = DensityUtil.dpToPx(6);
        // The width is one bar, two dots and two 10 px gaps; the height is a single dot's, so the
        // bar is no taller than a dot.
        assertEquals(bar + 2 * dot + 20, dots.getMeasuredWidth());
        assertEquals(dot, dots.getMeasuredHeight());

        // the items in drawing order: the selected one a blue bar, the others grey dots
        String selected = "ff2e7df6 " + bar + "x" + dot, normal = "ffcccccc " + dot + "x" + dot;
        // Each entry is the paint colour in lowercase hex, then width x height cut to int. The
        // first page is selected by default, so the bar is drawn first.
        assertEquals(List.of(selected, normal, normal), items(dots));
        // Only the selection moves; items are still drawn left to right, so the bar now comes
        // last.
        pager.setCurrentItem(2);
        assertEquals(List.of(normal, normal, selected), items(dots));
    }

    /**
     * The anonymous Canvas forwards drawRoundRect to drawOval and makes drawOval only record, so
     * bars and dots land in one list in call order and nothing reaches the bitmap. The bitmap uses
     * the measured size, so the indicator must be measured first.
     */
    private static List<String> items(IndicatorView dots) {
        List<String> items = new ArrayList<>();
        dots.draw(new Canvas(Bitmap.createBitmap(dots.getMeasuredWidth(), dots.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF r, float rx, float ry, Paint paint) {
                drawOval(r, paint);
            }

            @Override
            public void drawOval(RectF r, Paint paint) {
                items.add(Integer.toHexString(paint.getColor()) + " " + (int) r.width() + "x" + (int) r.height());
            }
        });
        return items;
    }

    @Test
    public void timeRulersFromLayoutAndCodeDrawAndFollowTheFinger() {
        View layout = LayoutInflater.from(host).inflate(R.layout.locktask_manual_lock_layout, null);
        // Drawing at 400 by 800 puts the ruler's centre at x 200 and y 400, which the indicator
        // and label checks below depend on.
        ShadowCanvas fromLayout = draw(layout.findViewById(R.id.view_time_rule), 400, 800);
        // the ruler's background, the centre indicator drawn last across the middle, and the
        // default value's label (1440 - 120) beside it
        assertTrue(fromLayout.getDescription().contains("draw color " + 0xFFF1F3F7));
        // The last recorded line is the indicator, because it is drawn after all the ticks.
        ShadowCanvas.LinePaintHistoryEvent indicator = fromLayout.getDrawnLine(fromLayout.getLinePaintHistoryCount() - 1);
        assertEquals(0xFF0080FF, indicator.paint.getColor());
        // The indicator starts 35dp left of the horizontal centre and runs level at the vertical
        // centre.
        assertEquals(200 - DensityUtil.dpToPx(35), indicator.startX, 0f);
        assertEquals(400f, indicator.startY, 0f);
        assertEquals(400f, indicator.stopY, 0f);
        // The label's baseline sits a quarter of the 18sp text size below the centre line; the 0.5
        // tolerance covers float rounding.
        float labelY = 400 + DensityUtil.spToPx(18) * 0.25f;
        assertEquals(labelY, text(fromLayout, "1320").y, 0.5f);

        TimeRuleView ruler = new TimeRuleView(host);
        List<Float> values = new ArrayList<>();
        // The listener stores each reported value, so the last entry is always the latest one.
        ruler.setOnValueChangeListener(values::add);
        ruler.setValue(0, 120, 30, 1, 10);
        // The listener already fires inside setValue, so 90 is recorded before any draw or touch.
        assertEquals(90f, values.get(0), 0f);
        // Drawn once so the ruler has its size before the touches arrive.
        draw(ruler, 400, 800);
        // dragging up by ten tick gaps brings ten smaller minutes under the indicator
        ruler.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 500));
        // Ten gaps of 10dp move the value from 90 to 80, which is one minute per tick gap.
        ruler.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 500 - 10 * DensityUtil.dpToPx(10)));
        assertEquals(80f, values.get(values.size() - 1), 0f);
        // After the drag the new value's label is drawn on the same baseline as the default label.
        assertEquals(labelY, text(draw(ruler, 400, 800), "80").y, 0.5f);

        // An empty attribute set, so every styleable value falls back to its default.
        BezierTimeRuleView curve = new BezierTimeRuleView(host, Robolectric.buildAttributeSet().build());
        // the range's ends and, last, the current value in the primary colour; the value's circle
        ShadowCanvas drawn = draw(curve, 400, 900);
        assertEquals(BLUE, text(drawn, "180分钟").paint.getColor());
        // The current value is the last text drawn; with defaults it reads 60 minutes.
        assertEquals("60分钟", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
        // The value's circle is the first circle recorded, with a 15dp radius.
        assertEquals(DensityUtil.dpToPx(15), drawn.getDrawnCircle(0).radius, 0f);
        List<Float> minutes = new ArrayList<>();
        curve.setOnValueChangeListener(minutes::add);
        // the track runs from 180 minutes at the top to 0 at the bottom
        curve.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        // The value changes on DOWN itself: touching the top edge reads the maximum, 180, without
        // any move.
        assertEquals(180, curve.getCurrentValue());
        curve.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 900));
        // Moving to the bottom edge and lifting gives 0, and the listener's last reported value is
        // also 0.
        curve.onTouchEvent(touch(MotionEvent.ACTION_UP, 900));
        assertEquals(0, curve.getCurrentValue());
        assertEquals(0f, minutes.get(minutes.size() - 1), 0f);
        // A fresh draw shows the new value as the last text.
        drawn = draw(curve, 400, 900);
        assertEquals("0分钟", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
        // placed lower in its parent, the track still spans the view's own height
        curve.layout(0, 300, 400, 1200);
        // Drawing after the new layout lets the track take the new bounds; touch y stays
        // view-local, so 0 to 900 still runs from the top to the bottom of the view.
        curve.draw(new Canvas(Bitmap.createBitmap(400, 900, Bitmap.Config.ARGB_8888)));
        curve.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        curve.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 900));
        assertEquals(0, curve.getCurrentValue());
        // The one-argument constructor also gets the default primary colour on its first path.
        assertEquals(BLUE, draw(new BezierTimeRuleView(host), 400, 900).getDrawnPathPaint(0).getColor());
    }

    @Test
    public void timeRuleScrollsToEachValueItIsSetTo() {
        TimeRuleView ruler = new TimeRuleView(host);
        // Drawn first so the ruler has its size before it scrolls.
        draw(ruler, 400, 800);
        List<Float> values = new ArrayList<>();
        ruler.setOnValueChangeListener(values::add);
        // The targets lie far apart and in both directions from one another, so each scroll covers
        // a long distance.
        for (float value : new float[]{1000, 1400, 45}) {
            ruler.setCurrentValue(value);
            // the scroll's frames, the last one after it has ended
            ruler.computeScroll();
            // The clock moves 3 s so the scroll has surely ended; the next computeScroll reads its
            // final position.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            ruler.computeScroll();
            // Both the ruler and the last reported value must equal the target exactly, with zero
            // tolerance.
            assertEquals(value, ruler.getCurrentValue(), 0f);
            assertEquals(value, values.get(values.size() - 1), 0f);
        }
    }
}

package com.soldabex.safe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The custom views inflated with their attributes (read by index from their styleables) and built in
 * code, drawn into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {
    private static final int BLUE = 0xFF2E7DF6;
    private Activity host;

    @Before
    public void host() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static Bitmap draw(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0);
    }

    @Test
    public void contentCheckBoxAndEmptyViewFromAttributes() {
        ContentCheckBox row = new ContentCheckBox(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ccbDescText, "@string/home_my_feed_back")
                .addAttribute(R.attr.ccbIconRight, "@drawable/common_ic_next")
                .addAttribute(R.attr.ccbMainBg, "@color/common_blue")
                .build());
        assertEquals(host.getString(R.string.home_my_feed_back), row.getItemText());
        // the right icon replaces the check box; no detail attribute hides the detail line
        assertEquals(View.VISIBLE, row.findViewById(R.id.content_choice_img_right).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.content_choice_cb).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_content_detail_tv).getVisibility());
        Bitmap drawn = draw(row, 600, 150);
        View background = row.findViewById(R.id.content_cb_main_bg_ll);
        assertTrue(background.getHeight() > 0);
        assertTrue(count(drawn, BLUE) > background.getWidth() * background.getHeight() / 2);
        assertTrue(count(drawn, BLUE) < background.getWidth() * background.getHeight());

        ContentCheckBox both = new ContentCheckBox(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ccbIconRight, "@drawable/common_ic_next")
                .addAttribute(R.attr.ccbEnableCheckBox, "@drawable/common_cbx_off")
                .addAttribute(R.attr.ccbDetailText, "@string/home_my_logout")
                .build());
        assertEquals(View.VISIBLE, both.findViewById(R.id.content_choice_cb).getVisibility());
        TextView detail = both.findViewById(R.id.item_content_detail_tv);
        assertEquals(host.getString(R.string.home_my_logout), detail.getText().toString());

        EmptyView empty = new EmptyView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.evEmptyText, "@string/sign_in_empty")
                .addAttribute(R.attr.evTextColor, "#FFFF0000")
                .addAttribute(R.attr.evTextSize, "40px")
                .build());
        empty.showEmpty();
        TextView text = empty.findViewById(R.id.text_view);
        assertEquals(host.getString(R.string.sign_in_empty), text.getText().toString());
        assertEquals(40f, text.getTextSize(), 0f);
        assertTrue(count(draw(empty, 600, 600), 0xFFFF0000) > 0);
    }

    @Test
    public void indicatorViewFollowsItsPager() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicatorDrawable, "@drawable/common_indicator_selector")
                .addAttribute(R.attr.indicatorSpacing, "10px")
                .build();
        IndicatorView dots = new IndicatorView(host, attrs);
        ViewPager pager = new ViewPager(host);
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
        dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // the selected bar (16dp), two dots (6dp) and two gaps of the given 10 px
        int bar = DensityUtil.dpToPx(16);
        int dot = DensityUtil.dpToPx(6);
        assertEquals(bar + 2 * dot + 20, dots.getMeasuredWidth());
        assertEquals(dot, dots.getMeasuredHeight());

        Bitmap first = draw(dots, dots.getMeasuredWidth(), dot);
        assertEquals(BLUE, first.getPixel(bar / 2, dot / 2));
        assertEquals(0xFFCCCCCC, first.getPixel(bar + 10 + dot / 2, dot / 2));
        pager.setCurrentItem(2);
        Bitmap last = draw(dots, dots.getMeasuredWidth(), dot);
        assertEquals(0xFFCCCCCC, last.getPixel(dot / 2, dot / 2));
        assertEquals(BLUE, last.getPixel(2 * (dot + 10) + bar / 2, dot / 2));
    }

    @Test
    public void timeRulersFromLayoutAndCodeDrawAndFollowTheFinger() {
        View layout = LayoutInflater.from(host).inflate(R.layout.locktask_manual_lock_layout, null);
        Bitmap fromLayout = draw(layout.findViewById(R.id.view_time_rule), 400, 800);
        // the centre indicator over the ruler's background
        assertEquals(0xFF0080FF, fromLayout.getPixel(200, 400));
        assertEquals(0xFFF1F3F7, fromLayout.getPixel(5, 5));

        TimeRuleView ruler = new TimeRuleView(host);
        List<Float> values = new ArrayList<>();
        ruler.setOnValueChangeListener(values::add);
        ruler.setValue(0, 120, 30, 1, 10);
        assertEquals(90f, values.get(0), 0f);
        draw(ruler, 400, 800);
        // dragging up by ten tick gaps brings ten smaller minutes under the indicator
        ruler.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 500));
        ruler.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 500 - 10 * DensityUtil.dpToPx(10)));
        assertEquals(80f, values.get(values.size() - 1), 0f);

        BezierTimeRuleView curve = new BezierTimeRuleView(host, Robolectric.buildAttributeSet().build());
        Bitmap drawn = draw(curve, 400, 900);
        assertTrue(count(drawn, BLUE) > 0);
        List<Float> minutes = new ArrayList<>();
        curve.setOnValueChangeListener(minutes::add);
        // the track runs from 180 minutes at the top to 0 at the bottom
        curve.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        assertEquals(180, curve.getCurrentValue());
        curve.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 900));
        curve.onTouchEvent(touch(MotionEvent.ACTION_UP, 900));
        assertEquals(0, curve.getCurrentValue());
        assertEquals(0f, minutes.get(minutes.size() - 1), 0f);
        assertTrue(count(draw(new BezierTimeRuleView(host), 400, 900), BLUE) > 0);
    }
}

/*
 * Stand-in for IndicatorSeekBar 2.x (com.github.warkiz.widget:indicatorseekbar), which no registry here
 * serves: a platform SeekBar under the indicator's top content view, with only the members the app calls.
 * From the layout it reads isb_min, isb_max, isb_progress and isb_indicator_top_content_layout (the app
 * declares these attributes).
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A fixed view stacked above a platform SeekBar: unlike the library, whose indicator is drawn over
 * the thumb and moves with it, the top content view here stays put, and min and max lose any
 * fraction.
 */
public class IndicatorSeekBar extends LinearLayout {
    private final SeekBar seekBar;
    private final Indicator indicator;
    private int min;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float max = 100;
        float progress = 0;
        int topContentLayout = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            switch (attrs.getAttributeName(i)) {
                case "isb_min":
                    min = (int) attrs.getAttributeFloatValue(i, 0);
                    break;
                case "isb_max":
                    max = attrs.getAttributeFloatValue(i, 100);
                    break;
                case "isb_progress":
                    progress = attrs.getAttributeFloatValue(i, 0);
                    break;
                case "isb_indicator_top_content_layout":
                    topContentLayout = attrs.getAttributeResourceValue(i, 0);
                    break;
            }
        }
        View topContentView = topContentLayout != 0
                ? LayoutInflater.from(context).inflate(topContentLayout, this, false) : new View(context);
        addView(topContentView);
        indicator = new Indicator(topContentView);
        seekBar = new SeekBar(context);
        seekBar.setMax((int) max - min);
        seekBar.setProgress(Math.round(progress) - min);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (listener != null) {
                    // Only progress is set here; the library also passes the fromUser flag, which
                    // this stub drops.
                    SeekParams params = new SeekParams();
                    params.progress = getProgress();
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    public void setProgress(float progress) {
        seekBar.setProgress(Math.round(progress) - min);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }
}

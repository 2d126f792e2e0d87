/*
 * Stand-in for the indicator of IndicatorSeekBar 2.x (see IndicatorSeekBar): holds its top content view.
 */
package com.warkiz.widget;

import android.view.View;

public class Indicator {
    private final View topContentView;

    Indicator(View topContentView) {
        this.topContentView = topContentView;
    }

    public View getTopContentView() {
        return topContentView;
    }
}

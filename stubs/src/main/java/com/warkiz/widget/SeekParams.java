/*
 * Stand-in for the seeking parameters of IndicatorSeekBar 2.x (see IndicatorSeekBar).
 */
package com.warkiz.widget;

public class SeekParams {
    public int progress;
}

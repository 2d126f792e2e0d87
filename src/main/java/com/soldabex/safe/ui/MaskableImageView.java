/*
 * Image view that darkens while pressed by tinting its drawable with a color filter, and removes
 * the filter when the press ends. drawableStateChanged runs on each state change, so the tint
 * follows the pressed state without touch handling of its own.
 */
package com.soldabex.safe.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按下时盖一层半透明遮罩的ImageView，用于可点击的应用图标
 */
public class MaskableImageView extends AppCompatImageView {

    public MaskableImageView(Context context) {
        this(context, null);
    }

    public MaskableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // 按下时变暗，松开后恢复
        if (isPressed()) {
            // An alpha of 0x66 over black is about 40% opacity. SRC_ATOP limits the tint to the
            // drawable's opaque pixels, so transparent areas stay clear.
            setColorFilter(Color.argb(0x66, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}

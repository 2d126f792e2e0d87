/*
 * Compound row widget that inflates a fixed layout holding a description line, an optional detail
 * line, a check box and an optional right-hand image, then applies the ContentCheckBox XML
 * attributes once in the constructor. Each attribute is read as a resource id, with -1 meaning
 * absent. Absent attributes leave the layout's own defaults, except the detail line, which is
 * hidden. The public setters change text, colors, drawables and visibility afterwards, and
 * getChecked reads the box state.
 */
package com.soldabex.safe.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.soldabex.safe.R;

import unnamed.AppContext;

/**
 * 自定义的CheckBox复合控件
 */
public class ContentCheckBox extends LinearLayout {
    private CheckBox checkBox;
    private TextView descText;
    private TextView detailText;
    private ImageView rightImage;
    private LinearLayout mainBgLayout;
    private LinearLayout checkLayout;
    private int rightIconRes;
    private int checkBoxRes;
    private int descTextRes;
    private int detailTextRes;
    private int checkBoxBgRes;
    private int mainBgRes;

    /**
     * Built in code, without attributes: the layout is inflated with no attribute values.
     */
    public ContentCheckBox(Context context) {
        this(context, null);
    }

    /**
     * Inflation and attribute lookup use AppContext.getContext() rather than the context passed
     * in, while the main background drawable below is loaded through this view's own resources.
     */
    public ContentCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.common_content_check_box_layout, this);

        mainBgLayout = root.findViewById(R.id.content_cb_main_bg_ll);
        descText = root.findViewById(R.id.item_content_desc_tv);
        detailText = root.findViewById(R.id.item_content_detail_tv);
        checkLayout = root.findViewById(R.id.check_content_ll);
        rightImage = root.findViewById(R.id.content_choice_img_right);
        checkBox = root.findViewById(R.id.content_choice_cb);

        // With attrs null, as from the one-argument constructor, every lookup returns the -1
        // default, so no branch below applies except hiding the detail line.
        TypedArray a = AppContext.getContext().obtainStyledAttributes(attrs, R.styleable.ContentCheckBox);
        rightIconRes = a.getResourceId(R.styleable.ContentCheckBox_ccbIconRight, -1);
        checkBoxRes = a.getResourceId(R.styleable.ContentCheckBox_ccbEnableCheckBox, -1);
        descTextRes = a.getResourceId(R.styleable.ContentCheckBox_ccbDescText, -1);
        detailTextRes = a.getResourceId(R.styleable.ContentCheckBox_ccbDetailText, -1);
        checkBoxBgRes = a.getResourceId(R.styleable.ContentCheckBox_ccbCheckBoxBg, -1);
        mainBgRes = a.getResourceId(R.styleable.ContentCheckBox_ccbMainBg, -1);

        if (checkBoxBgRes != -1) {
            Drawable drawable = AppContext.getContext().getResources().getDrawable(checkBoxBgRes, null);
            checkBox.setBackground(drawable);
            // The box width is set to the background drawable's intrinsic width in pixels.
            checkBox.setWidth(drawable.getIntrinsicWidth());
        }

        // The order of these two checks matters: a right icon hides the box, but the check-box
        // attribute is applied afterwards and makes the box visible again, so setting both shows
        // the icon and the box together.
        if (rightIconRes != -1) {
            rightImage.setImageResource(rightIconRes);
            rightImage.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }

        if (checkBoxRes != -1) {
            checkBox.setVisibility(View.VISIBLE);
        }

        if (descTextRes != -1) {
            descText.setText(descTextRes);
        }

        // The detail line is shown only when its attribute is given; setContentDescription makes
        // it visible again later.
        if (detailTextRes != -1) {
            detailText.setText(detailTextRes);
        } else {
            detailText.setVisibility(View.GONE);
        }

        if (mainBgRes != -1) {
            Drawable drawable = getResources().getDrawable(mainBgRes, null);
            mainBgLayout.setBackground(drawable);
        }

        //使TypedArray对象可以被重用或者被垃圾回收掉
        a.recycle();

    }

    public boolean getChecked() {
        return checkBox.isChecked();
    }

    public void setCheckMarkDrawable(Drawable checkBg) {
        checkBox.setButtonDrawable(checkBg);
    }

    public void setCheckBoxBg(Drawable bg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            checkBox.setBackground(bg);
        } else {
            checkBox.setBackgroundDrawable(bg);
        }
    }

    /**
     * This String overload fills the detail line, not the accessibility description set by the
     * CharSequence version, and first makes the line visible if the constructor hid it.
     */
    public void setContentDescription(String desc) {
        if (detailText.getVisibility() == GONE) {
            detailText.setVisibility(VISIBLE);
        }
        detailText.setText(desc);
    }

    public void setItemText(String value) {
        descText.setText(value);
    }

    public String getItemText() {
        return descText.getText().toString();
    }

    /**
     * The argument is a color resource id resolved through ContextCompat, not a packed ARGB value;
     * both lines get the same color.
     */
    public void setTitleAndContentColor(int color) {
        descText.setTextColor(ContextCompat.getColor(AppContext.getContext(), color));
        detailText.setTextColor(ContextCompat.getColor(AppContext.getContext(), color));
    }

    public void setCheckBoxVisibility(boolean visibility) {
        if(checkBox != null) {
            checkBox.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * Unlike the attribute path in the constructor, this shows the image without hiding the check
     * box.
     */
    public void setImgRight(int res) {
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(res);
    }

    public void setRightPictureVisibility(boolean visibility) {
        if(rightImage != null) {
            rightImage.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

}

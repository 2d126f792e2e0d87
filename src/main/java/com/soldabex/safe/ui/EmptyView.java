/*
 * Placeholder panel that stands in for a content view while it is loading, empty or has failed to
 * load, showing a message, an image or a progress spinner. Each state keeps its own cached
 * message, and the empty and error states keep their own image, taken from XML attributes or from
 * the two-argument setters. showEmpty, showLoading and showError copy the cached values onto the
 * shared text and image views and hide the content view set through setContentView. showContent
 * reverses this by hiding the panel. Only showError attaches a click handler, which forwards taps
 * to the retry listener.
 */
package com.soldabex.safe.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.soldabex.safe.R;
import com.soldabex.safe.ui.dialog.MaterialProgress;

import unnamed.DensityUtil;

/**
 * 异常视图：Loading、异常、空数据视图
 */

public class EmptyView extends LinearLayout {
    /**
     * 无数据文字提示
     */
    private String emptyMessage;
    /**
     * 加载出错提示
     */
    private String errorMessage;
    /**
     * 显示进度Loading的文字提示
     */
    private String loadingMessage;
    /**
     * 无数据图片
     */
    private Drawable emptyImage;
    /**
     * 加载出错图片
     */
    private Drawable errorImage;
    /**
     * Shared by all three states; the show methods overwrite their contents each time.
     */
    private TextView textView;
    private ImageView imageView;
    private MaterialProgress progressView;
    /**
     * Optional; when it is null, the show methods toggle only this panel's own visibility.
     */
    private View contentView;

    /**
     * 重试监听器
     */
    private RetryListener retryListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_empty_layout, this, true);
        textView = findViewById(R.id.text_view);
        imageView = findViewById(R.id.image_view);
        progressView = findViewById(R.id.mp_loading);

        // Without attrs, as from the one-argument constructor, the messages and images stay null
        // and the text keeps the layout's own color and size until a setter fills them.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
            CharSequence emptyText = typedArray.getText(R.styleable.EmptyView_evEmptyText);
            CharSequence errorText = typedArray.getString(R.styleable.EmptyView_evErrorText);
            CharSequence loadingText = typedArray.getString(R.styleable.EmptyView_evLoadingText);

            int textColor = typedArray.getColor(R.styleable.EmptyView_evTextColor,
                    Color.parseColor("#a2a2a2"));
            // The size falls back to 16 dp converted to pixels, and it is applied in pixel units
            // so it is not scaled a second time.
            int textSize = typedArray.getDimensionPixelSize(
                    R.styleable.EmptyView_evTextSize, DensityUtil.dpToPx(16.0F));
            if (textView != null) {
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            if (emptyText != null) {
                this.emptyMessage = emptyText.toString();
            }
            if (errorText != null) {
                this.errorMessage = errorText.toString();
            }
            if (loadingText != null) {
                this.loadingMessage = loadingText.toString();
            }

            this.emptyImage = typedArray.getDrawable(R.styleable.EmptyView_evEmptyImage);
            this.errorImage = typedArray.getDrawable(R.styleable.EmptyView_evErrorImage);
            typedArray.recycle();
        }
    }

    /**
     * 设置文字提示，当前状态，不改变文字提示
     *
     * @param resource
     */
    public void setMessage(int resource) {
        if (textView != null) {
            textView.setText(resource);
        }
    }

    /**
     * 设置文字提示，当前状态，不改变文字提示
     *
     * @param resource
     */
    public void setMessage(String resource) {
        if (textView != null) {
            textView.setText(resource);
        }
    }

    /**
     * 设置文字提示，并改变相应文字提示语
     *
     * @param resource 文字提示
     * @param state    状态常量（0：空数据，1：出错，2：加载中）
     */
    public void setMessage(int resource, int state) {
        // The text changes for any state value, but only 0, 1 and 2 update a cached message. For
        // example, setMessage(res, 5) shows res once, and the next show method replaces it.
        if (textView != null) {
            textView.setText(resource);
        }
        switch (state) {
            case 0:
                // The string is resolved now, so the cache holds text, not the resource id.
                emptyMessage = getContext().getString(resource);
                break;

            case 1:
                errorMessage = getContext().getString(resource);
                break;

            case 2:
                loadingMessage = getContext().getString(resource);
                break;
        }
    }

    /**
     * 设置文字提示，并改变相应文字提示语，有缓存功能，之后重复使用会以缓存来显示
     *
     * @param resource 文字提示
     * @param state    状态常量（0：空数据，1：出错，2：加载中）
     */
    public void setMessage(String resource, int state) {
        if (textView != null) {
            textView.setText(resource);
        }
        switch (state) {
            case 0:
                emptyMessage = resource;
                break;

            case 1:
                errorMessage = resource;
                break;

            case 2:
                loadingMessage = resource;
                break;
        }
    }

    /**
     * 设置当前状态图片
     *
     * @param res
     */
    public void setImage(int res) {
        if (imageView != null) {
            imageView.setImageResource(res);
        }
    }

    public void setImage(Drawable res) {
        if (imageView != null) {
            imageView.setImageDrawable(res);
        }
    }

    /**
     * 设置状态图片，并设置缓存图片
     *
     * @param res
     * @param state 0：空数据，1：出错
     */
    public void setImage(Drawable res, int state) {
        if (imageView != null) {
            imageView.setImageDrawable(res);
        }
        // Only 0 and 1 are cached. There is no loading image, because showLoading hides the image
        // view.
        switch (state) {
            case 0:
                emptyImage = res;
                break;

            case 1:
                errorImage = res;
                break;
        }
    }

    /**
     * 设置状态图片，并设置缓存图片
     *
     * @param res
     * @param state 0：空数据，1：出错
     */
    public void setImage(int res, int state) {
        if (imageView != null) {
            imageView.setImageResource(res);
        }
        switch (state) {
            case 0:
                // Resolved to a Drawable so the cache matches the Drawable overload, and the show
                // methods can pass it to setImage(Drawable).
                emptyImage = ContextCompat.getDrawable(getContext(), res);
                break;

            case 1:
                errorImage = ContextCompat.getDrawable(getContext(), res);
                break;
        }
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    /**
     * Clears the click listener first, so a retry handler left from an earlier error state does
     * not fire on the empty screen.
     */
    public void showEmpty() {
        setVisibility(View.VISIBLE);
        setListener(null);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        progressView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        setMessage(emptyMessage);
        setImage(emptyImage);
    }

    /**
     * Leaves the image untouched and only hides it, with the spinner shown in its place.
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        setListener(null);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        progressView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        setMessage(loadingMessage);
    }

    public void showError() {
        setVisibility(View.VISIBLE);
        // The listener is read now, so a listener set after this call takes effect only on the
        // next showError.
        setListener(retryListener);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        progressView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        setImage(errorImage);
        setMessage(errorMessage);
    }

    /**
     * Leaves the click listener untouched; the next show method resets it.
     */
    public void showContent() {
        setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void setListener(final RetryListener retryListener) {
        // Null detaches the listener; otherwise the lambda wraps the given listener so a tap calls
        // its onRetry.
        setOnClickListener(retryListener == null ? null : v -> notifyRetry(retryListener, v));
    }

    /**
     * The clicked view is ignored; only onRetry is called.
     */
    private static void notifyRetry(RetryListener retryListener, View v) {
        retryListener.onRetry();
    }

    public void setOnErrorRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetry();
    }

}

/*
 * Shows a web page whose URL and toolbar title come from the launching intent. A looping animation
 * stays visible until the page finishes loading. If the main page fails to load, the WebView is
 * swapped for an error view whose retry reloads the page. onCreate must read the extras before
 * building the views, because the toolbar title comes from them. The views must be found before
 * the WebView is set up, because setup uses the webView field.
 */
package com.soldabex.safe.module.commonpage;

import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.soldabex.safe.R;
import com.soldabex.safe.ui.EmptyView;

import unnamed.BaseActivity;

public class CommonLoadUrlActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;
    private ImageView flyIcon;
    private LinearLayout flyImageContainer;
    private EmptyView emptyView;

    private String title;
    private String loadUrl;
    private String downApkUrl;

    private AnimationDrawable loadingAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_load_url);
        loadIntentExtras();
        initViews();
        initWebView();
    }

    /**
     * The extras are read under the keys "title", "load_url" and "down_apk_url"; any missing extra
     * leaves its field null.
     */
    private void loadIntentExtras() {
        title = getIntent().getStringExtra("title");
        loadUrl = getIntent().getStringExtra("load_url");
        downApkUrl = getIntent().getStringExtra("down_apk_url");
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.common_ic_back);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        webView = findViewById(R.id.web_view);

        flyIcon = findViewById(R.id.fly_icon_iv);
        flyImageContainer = findViewById(R.id.fly_image_container);
        // The fly icon's drawable is cast to an AnimationDrawable, so the layout must give it an
        // animation-list drawable. setLoading(true) starts the animation before any page content
        // arrives.
        loadingAnimation = (AnimationDrawable) flyIcon.getDrawable();
        setLoading(true);

        emptyView = findViewById(R.id.layout_empty);
        emptyView.setOnErrorRetryListener(this::reload);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The WebView is made visible again because showError hid it for the error view.
     */
    private void reload() {
        webView.reload();
        webView.setVisibility(View.VISIBLE);
        setLoading(true);
        emptyView.setVisibility(View.GONE);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//启用js
        // Mixed content is allowed only when the SDK level is above LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        settings.setBlockNetworkImage(false);//允许加载网络图片
        webView.loadUrl(loadUrl);

        // Returning false lets this WebView load every link the page opens itself, instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                setLoading(false);
                emptyView.setContentView(view);
                emptyView.setVisibility(View.VISIBLE);//加载出现异常
                emptyView.showError();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main-frame load shows the error view. A failing sub-resource such
                // as an image leaves the loaded page on screen.
                if (request.isForMainFrame()) {
                    setLoading(false);
                    emptyView.setContentView(view);
                    emptyView.setVisibility(View.VISIBLE);//加载出现异常
                    emptyView.showError();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching 100 percent is the only signal used to hide the loading animation.
                // Errors hide it separately.
                if (newProgress == 100) {
                    setLoading(false);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });
    }

    /**
     * Does nothing if the icon had no animation, so the container's visibility is left alone in
     * that case. The animation and its container are started and shown together, then stopped and
     * hidden together.
     */
    private void setLoading(boolean loading) {
        if (loadingAnimation != null) {
            if (loading) {
                loadingAnimation.start();
                flyImageContainer.setVisibility(View.VISIBLE);
            } else {
                loadingAnimation.stop();
                flyImageContainer.setVisibility(View.GONE);
            }
        }
    }
}

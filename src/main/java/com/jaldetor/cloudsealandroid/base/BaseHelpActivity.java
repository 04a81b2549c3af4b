/*
 * Help-screen base that fills BaseActivity's content container with a WebView and a progress bar.
 * It turns on JavaScript, DOM storage and wide-viewport overview scaling, and loads getUrl() only
 * when it is non-empty. The back key steps back through web history before it closes the screen.
 * onDestroy stops and destroys the WebView before the base teardown.
 */
package com.jaldetor.cloudsealandroid.base;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaldetor.cloudsealandroid.R;

/**
 * 帮助详情的基类: 用WebView全屏显示getUrl()的页面
 */
public abstract class BaseHelpActivity extends BaseActivity {

    public WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * 要显示的网页地址
     */
    public abstract String getUrl();

    /**
     * 是否开启硬件加速(如播放视频)
     */
    public abstract boolean isOpenHardware();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_base_help, null);
        flContainer.addView(view);
        mWebView = view.findViewById(R.id.wv_base_help);
        mProgressBar = view.findViewById(R.id.pb_base_help);
        // Both the window flag and the view's hardware layer are set, so hardware rendering
        // applies at the window level and to the WebView itself.
        if (isOpenHardware()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode lays pages out at their viewport width, then zooms out
        // to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // e.g. progress 40 shows the bar filled to 40; at 100 the bar is hidden.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页内可后退时先后退网页
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mWebView.stopLoading();
        mWebView.destroy();
        super.onDestroy();
    }
}

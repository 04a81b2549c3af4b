/*
 * Base for detail screens. initChildView inflates a scrolling layout into the content container
 * and adds a share icon to the top bar. It then turns on JavaScript and DOM storage, lets the
 * subclass fill the header above the page, and loads getUrl() if non-empty. onDestroy stops and
 * destroys the WebView before the base teardown.
 */
package com.jaldetor.cloudsealandroid.base;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.utils.UiUtils;

/**
 * 网页详情的基类: 滚动布局中上方为子类的头部(initChildTopView), 下方为显示getUrl()的WebView
 */
public abstract class BaseWebWithScrollActivity extends BaseActivity {

    public WebView mWebView;
    /**
     * 顶部栏右侧的分享按钮, 子类设置点击事件后才显示
     */
    public ImageView ivShare;
    private ProgressBar mProgressBar;

    public abstract String getUrl();

    /**
     * 是否开启硬件加速
     */
    public abstract boolean isOpenHardware();

    /**
     * 在网页上方加入子类自己的头部布局
     */
    public abstract void initChildTopView(LinearLayout llContainer);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_base_web_scroll, null);
        flContainer.addView(view);
        mWebView = view.findViewById(R.id.wv_base_web);
        mProgressBar = view.findViewById(R.id.pb_base_web);
        // Created before initChildTopView so subclasses can attach a click listener to ivShare
        // there.
        initShare();
        if (isOpenHardware()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        initChildTopView((LinearLayout) view.findViewById(R.id.ll_base_web_top));
        // Visibility is decided once, right after initChildTopView; a listener set later leaves
        // the icon hidden.
        ivShare.setVisibility(ivShare.hasOnClickListeners() ? View.VISIBLE : View.GONE);
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void initShare() {
        ivShare = new ImageView(this);
        ivShare.setImageResource(android.R.drawable.ic_menu_share);
        // Tints the icon opaque white.
        ivShare.setColorFilter(0xFFFFFFFF);
        // 12dp padding inside a 48dp square leaves a 24dp icon, e.g. 144 px with 36 px padding at
        // density 3.0.
        int padding = UiUtils.dip2px(12);
        ivShare.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtils.dip2px(48), UiUtils.dip2px(48));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // rlTopBar is already bound, because BaseActivity.onCreate looks it up before calling
        // initChildView.
        rlTopBar.addView(ivShare, params);
    }

    @Override
    protected void onDestroy() {
        mWebView.stopLoading();
        mWebView.destroy();
        super.onDestroy();
    }
}

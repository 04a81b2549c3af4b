/*
 * Shows the chain-trace page for one hash in a WebView. The hash arrives in the "url" extra and is
 * appended to the SOURCEDETAIL base address. Without a hash the WebView stays hidden and an
 * empty-state text shows instead. Back presses step through the page history before closing, and
 * onDestroy releases the WebView.
 */
package com.jaldetor.cloudsealandroid.macblock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.macblock.inter.MacblockInter;

/**
 * 溯源区块详情：调用方在 "url" 中传入图片或内容的hash，拼接到溯源详情页面地址后显示
 */
public class SourceDetailActivity extends BaseActivity {

    @BindView(R.id.wv_source_detail)
    WebView wvSourceDetail;
    @BindView(R.id.tv_source_empty)
    TextView tvSourceEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Both calls read bound views, so they must come after ButterKnife.bind.
        initTopBar();
        initWebView();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_source_detail, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        String title = getIntent().getStringExtra("title");
        tvTopBarText.setText(TextUtils.isEmpty(title) ? "溯源区块详情" : title);
    }

    private void initWebView() {
        String hash = getIntent().getStringExtra("url");
        // 没有hash时不加载页面，只显示提示
        boolean isEmpty = TextUtils.isEmpty(hash);
        tvSourceEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        wvSourceDetail.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            return;
        }
        wvSourceDetail.getSettings().setJavaScriptEnabled(true);
        wvSourceDetail.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView, which is the history
        // that onBackPressed steps back through.
        wvSourceDetail.setWebViewClient(new WebViewClient());
        // The hash is appended with no encoding or separator. For example, a hash "abc" loads the
        // base address followed directly by abc.
        wvSourceDetail.loadUrl(MacblockInter.SOURCEDETAIL + hash);
    }

    @Override
    public void onBackPressed() {
        if (wvSourceDetail.canGoBack()) {
            wvSourceDetail.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        wvSourceDetail.destroy();
        super.onDestroy();
    }
}

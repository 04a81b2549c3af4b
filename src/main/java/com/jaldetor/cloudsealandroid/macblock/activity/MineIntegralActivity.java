/*
 * Shows the account's points above a web page. On creation the views are bound first, then the
 * title bar is set, then the WebView loads the page URL passed in the intent. Last, a POST asks
 * the points endpoint for the balance; its callback writes the number into tvIntegral or toasts
 * the server message. Requests are tagged with the activity so onDestroy can cancel them, and back
 * presses walk the WebView history before the screen closes.
 */
package com.jaldetor.cloudsealandroid.macblock.activity;

import android.content.Intent;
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
import com.jaldetor.cloudsealandroid.macblock.bean.MineIntergralBean;
import com.jaldetor.cloudsealandroid.macblock.inter.MacblockInter;
import com.jaldetor.cloudsealandroid.macblock.utils.MacUtils;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 我的积分：账户积分取自积分接口，下方网页为传入的积分页面
 */
public class MineIntegralActivity extends BaseActivity {

    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.wv_integral)
    WebView wvIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind has to run before the calls below, because each of them reads a bound
        // view such as wvIntegral or tvIntegral.
        ButterKnife.bind(this);
        initTopBar();
        initWebView();
        loadIntegral();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_mine_integral, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        String title = getIntent().getStringExtra("title");
        tvTopBarText.setText(TextUtils.isEmpty(title) ? "我的积分" : title);
        tvTopBarMessage.setText("积分规则");
        tvTopBarMessage.setVisibility(View.VISIBLE);
        // The rules link opens NewsDetailWithScrollActivity with the fixed rules address and its
        // own title, not this activity's WebView.
        tvTopBarMessage.setOnClickListener(v -> {
            Intent rule = new Intent(this, NewsDetailWithScrollActivity.class);
            rule.putExtra("url", MacblockInter.INTEGRALRULE);
            rule.putExtra("title", "积分规则");
            startActivity(rule);
        });
    }

    private void initWebView() {
        // JavaScript and DOM storage are switched on before loadUrl, so the page's scripts and
        // local storage work from the first load.
        wvIntegral.getSettings().setJavaScriptEnabled(true);
        wvIntegral.getSettings().setDomStorageEnabled(true);
        // 页面内的跳转留在本界面
        wvIntegral.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no "url" extra the WebView stays blank, but the points figure above still loads.
        if (!TextUtils.isEmpty(url)) {
            wvIntegral.loadUrl(url);
        }
    }

    /**
     * 获取账户积分
     */
    private void loadIntegral() {
        OkHttpUtils
                .post()
                .url(MacblockInter.GETINTEGRAL)
                .addParams("macToken", MacUtils.getMacToken(this))
                .addParams("sign", MacUtils.getMacSign(this))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("我的积分---" + response);
                        MineIntergralBean mineIntergralBean = GsonUtils.parseJson(response, MineIntergralBean.class);
                        // Stops quietly when the body does not parse into a bean or the bound view
                        // is already null.
                        if (mineIntergralBean == null || tvIntegral == null) {
                            return;
                        }
                        // Status 1 with data is success, and an empty integral string shows as
                        // "0". For example, {"status":1,"data":{"integral":""}} displays 0. Any
                        // other status raises a toast only when the server message is non-empty.
                        if (1 == mineIntergralBean.status && mineIntergralBean.data != null) {
                            tvIntegral.setText(TextUtils.isEmpty(mineIntergralBean.data.integral) ? "0" : mineIntergralBean.data.integral);
                        } else if (!TextUtils.isEmpty(mineIntergralBean.message)) {
                            ToastUtils.showInfo(mineIntergralBean.message);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the WebView. The activity closes only when
        // there is no history left.
        if (wvIntegral.canGoBack()) {
            wvIntegral.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending points requests are cancelled so a late response is not delivered after
        // teardown. The WebView is then released before the base class finishes destroying the
        // activity.
        OkHttpUtils.getInstance().cancelTag(this);
        wvIntegral.destroy();
        super.onDestroy();
    }
}

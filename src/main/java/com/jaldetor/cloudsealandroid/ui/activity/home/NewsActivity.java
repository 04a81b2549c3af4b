/*
 * Shows a paged news list for the category passed in the "nType" extra, using a pull-to-refresh
 * layout around a RecyclerView. onCreate sets the title and wires the adapter and listeners, then
 * calls autoRefresh, which fires onRefresh and the first loadData. Paging uses a cursor: lastId
 * "-1" means a fresh load, and after each non-empty page it holds the dataId of that page's last
 * item, so the next load-more continues from there. mNewsBean holds the growing list that the
 * adapter and the item click handler both read.
 */
package com.jaldetor.cloudsealandroid.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVNewsListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.NewsBean;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * description : 新闻列表页面
 */
public class NewsActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    private LinearLayoutManager mLinearLayoutManager;
    private RVNewsListAdapter mRvNewsAdapter;
    /**
     * "-1" is the value the response handler checks to replace the list rather than append to it,
     * and onRefresh resets the cursor to it.
     */
    private String lastId = "-1";
    /**
     * First assigned by a successful refresh response; later pages are appended to its data list.
     */
    private NewsBean mNewsBean;
    /**
     * Category code from the intent, used both to pick the title and as the nType request
     * parameter.
     */
    private String nType;
    /**
     * Set when a page comes back empty, after which onLoadMore sends no request until a non-empty
     * page clears it.
     */
    private boolean allData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        initRV();
        // The first page loads through the same onRefresh path as a manual pull.
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.fragment_recyclerview, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        nType = getIntent().getStringExtra("nType");
        // Only "0", "1" and "2" set a title; any other value leaves the top bar text unchanged.
        switch (nType) {
            case "0":
                tvTopBarText.setText("产品动态");
                break;
            case "1":
                tvTopBarText.setText("干货分享");
                break;
            case "2":
                tvTopBarText.setText("企业新闻");
                break;
        }
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRV() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        rvRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRvNewsAdapter = new RVNewsListAdapter();
        rvRecyclerview.setAdapter(mRvNewsAdapter);
        mRvNewsAdapter.setOnItemClickListener(this);
        // Refresh and load-more are both handled here and both end in loadData.
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    private void showSuccessView() {
        // An empty result installs the placeholder view, but setNewData still runs so the adapter
        // holds the empty list.
        if (mNewsBean.data.size() == 0) {
            mRvNewsAdapter.setEmptyView(UiUtils.getEmptyView(this));
        }

        mRvNewsAdapter.setNewData(mNewsBean.data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes mNewsBean.data, the list handed to the adapter in showSuccessView.
        NewsBean.DataBean dataBean = mNewsBean.data.get(position);
        Intent intent = new Intent(this, NewsDetailWithScrollActivity.class);
        intent.putExtra("url", dataBean.strDetailURL);
        intent.putExtra("title", " 资讯详情");
        // The detail screen reads the whole item back with getSerializableExtra to build its
        // header and share content.
        intent.putExtra("newsinfo", dataBean);
        startActivity(intent);
    }

    /**
     * 联网获取数据
     */
    private void loadData() {
        String url = MyApplication.BASEURL + "/information/";
        // Sends the paging cursor, the category and a fixed strKey. tag(this) lets onDestroy
        // cancel the call.
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(url)
                .addParams("lastId", lastId)
                .addParams("nType", nType)
                .addParams("strKey", "dyyz")
                .tag(this);

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The callback cannot tell whether a refresh or a load-more started it, so it
                // finishes both, with false marking failure.
                srlRefresh.finishRefresh(false);
                srlRefresh.finishLoadMore(false);
            }

            @Override
            public void onResponse(String response, int id) {
                srlRefresh.finishRefresh();
                srlRefresh.finishLoadMore();
                Logger.e("新闻列表---" + response);

                NewsBean newsBean = GsonUtils.parseJson(response, NewsBean.class);
                // Any rspcode other than 0 only shows a toast, leaving both the list and the
                // cursor unchanged.
                if (newsBean.rspcode == 0) {
                    // Example: a refresh sets lastId to "-1", so this response replaces mNewsBean.
                    // If its last item has dataId "57", the next load-more sends "57" and appends
                    // the new items.
                    if ("-1".equals(lastId)) {
                        // 刷新
                        mNewsBean = newsBean;
                    } else {
                        // 加载
                        mNewsBean.data.addAll(newsBean.data);
                    }

                    // 判断是否所有数据加载完毕
                    if (newsBean.data.size() == 0) {
                        // An empty page ends paging, and load-more stays off until onRefresh turns
                        // it back on.
                        allData = true;
                        srlRefresh.setEnableLoadMore(false);
                    } else {
                        allData = false;
                        lastId = newsBean.data.get(newsBean.data.size() - 1).dataId;
                    }
                    showSuccessView();
                } else {
                    ToastUtils.showOldInfo(MyApplication.getContext(), "加载数据失败, 请稍后再试");
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Re-enables load-more in case an earlier empty page turned it off, and resets the cursor
        // so the response replaces the list.
        srlRefresh.setEnableLoadMore(true);
        lastId = "-1";
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (allData) {
            return;
        }
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this activity so their callbacks do not touch views
        // after it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}

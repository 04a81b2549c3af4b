/*
 * Builds a test screen with a news list that supports pull-to-refresh and load-more. Both gestures
 * end in loadData: refresh resets lastId to "-1" first, while load-more is skipped when allData is
 * true. showSuccessView pushes mNewsBean.data into the adapter. A row tap opens the scrolling news
 * detail screen with that item's URL, a fixed title and the item itself.
 */
package com.jaldetor.cloudsealandroid.ui.activity;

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
import com.jaldetor.cloudsealandroid.bean.NewsBean;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;

public class TestActivity extends BaseActivity implements OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener {

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;

    private String nType;
    /**
     * The marker "-1" is restored on every refresh.
     */
    private String lastId = "-1";
    private RVNewsListAdapter mRvNewsAdapter;
    /**
     * While true, onLoadMore returns without calling loadData.
     */
    private boolean allData;
    private NewsBean mNewsBean;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initTopBar();
        initRV();
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        //将具体的子类布局加到帧布局容器中
        View view = View.inflate(this, R.layout.fragment_recyclerview, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("测试界面");
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        rvRecyclerview.setAdapter(mRvNewsAdapter = new RVNewsListAdapter());
        mRvNewsAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    private void showSuccessView() {
        // The empty placeholder is installed only when the list has no items. mNewsBean must be
        // non-null here, or reading data throws.
        if (mNewsBean.data.size() == 0) {
            mRvNewsAdapter.setEmptyView(UiUtils.getEmptyView(this));
        }
        // The adapter receives the bean's own list, so the position used in onItemClick indexes
        // the same items.
        mRvNewsAdapter.setNewData(mNewsBean.data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Adapter positions map one-to-one onto mNewsBean.data, so a tap on row 3 reads
        // data.get(3).
        NewsBean.DataBean dataBean = mNewsBean.data.get(position);
        Intent intent = new Intent(this, NewsDetailWithScrollActivity.class);
        intent.putExtra("url", dataBean.strDetailURL);
        intent.putExtra("title", " 资讯详情");
        // The whole DataBean travels as an extra, which works only if it is Serializable or
        // Parcelable.
        intent.putExtra("newsinfo", dataBean);
        startActivity(intent);
    }

    private void loadData() {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Load-more is re-enabled on every refresh.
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
        // Cancels OkHttp calls tagged with this activity before the base teardown.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}

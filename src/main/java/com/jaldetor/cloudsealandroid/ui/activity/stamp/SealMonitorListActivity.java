/*
 * Lists seal-use records for the seal in the "sealInfo" extra, paged with a time cursor, and opens
 * SealMonitorDetailActivity for a tapped row. Pull-to-refresh resets the cursor nCreattime to "-1"
 * so loadData replaces the list, while load-more sends the current cursor and appends the returned
 * page. A non-empty page moves the cursor to its last row's nCreattime. An empty page sets allData
 * and turns load-more off until the next refresh.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVMonitorSearchListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.MonitorResultListBean;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SealMonitorListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    Unbinder unbinder;

    /**
     * Read in initTopBar; its strSealid goes into every list request.
     */
    private SealInfoBean mSealInfo;
    private RVMonitorSearchListAdapter mRVMonitorListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Accumulated result, replaced on the first page and extended on later ones. It is null until
     * the first successful response, and the adapter, title count and row clicks all read it.
     */
    private MonitorResultListBean mMonitorSearchResultBean;
    /**
     * Paging cursor: "-1" asks for the first page, and any other value is the nCreattime of the
     * last row already loaded.
     */
    private String nCreattime = "-1";
    /**
     * Lets onResume trigger the automatic refresh only on the first resume, so returning from the
     * detail screen keeps the loaded pages.
     */
    private boolean isFirst = true;
    /**
     * Set when a page comes back empty; onLoadMore then returns without sending a request.
     */
    private boolean allData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        initRV();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.fragment_recyclerview, null);
        flContainer.addView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            srlRefresh.autoRefresh();
            isFirst = false;
        }
    }

    @Override
    public void initTopBar() {
        Intent intent = getIntent();
        mSealInfo = (SealInfoBean) intent.getSerializableExtra("sealInfo");
        tvTopBarText.setText("查询结果");
    }


    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        rvRecyclerview.setAdapter(mRVMonitorListAdapter = new RVMonitorSearchListAdapter("monitor"));
        mRVMonitorListAdapter.setOnItemClickListener(this);

        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, SealMonitorDetailActivity.class);
        // Passes the row object itself. SealMonitorDetailActivity casts this extra to
        // MacDetailContentBean and dereferences it.
        intent.putExtra("sealInfoBean", mMonitorSearchResultBean.dicSealapply.get(position));
        startActivity(intent);
    }


    private void showSuccessView() {
        // The empty view is set only when the whole accumulated list is empty. The adapter gets
        // that same list, and the title shows its total size.
        if (mMonitorSearchResultBean.dicSealapply.size() == 0) {
            mRVMonitorListAdapter.setEmptyView(UiUtils.getEmptyView(this));
        }
        mRVMonitorListAdapter.setNewData(mMonitorSearchResultBean.dicSealapply);
        tvTopBarText.setText("查询结果（"+mMonitorSearchResultBean.dicSealapply.size()+"）");
    }


    /**
     * 获取数据
     */
    private void loadData() {
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/monitoringlist_new/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strSealid", mSealInfo.strSealid)
                .addParams("nCreattime", nCreattime)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        if(srlRefresh==null) return;
                        // Both finish calls run because the request may have come from either
                        // gesture; false marks the gesture as failed.
                        srlRefresh.finishRefresh(false);
                        srlRefresh.finishLoadMore(false);
                        mRVMonitorListAdapter.setEmptyView(UiUtils.getErrorView(SealMonitorListActivity.this));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("监控模式的列表---" + response);
                        if(srlRefresh==null) return;
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        MonitorResultListBean monitorSearchResultBean = GsonUtils.parseJson(response, MonitorResultListBean.class);
                        if (monitorSearchResultBean.rspcode == 0) {

                            // Example: a first page of 3 rows replaces the list and the cursor
                            // becomes row 3's nCreattime. The next page's rows are then appended,
                            // and the title count grows by that page's size.
                            if (nCreattime.equals("-1")) {
                                mMonitorSearchResultBean = monitorSearchResultBean;
                            } else {
                                mMonitorSearchResultBean.dicSealapply.addAll(monitorSearchResultBean.dicSealapply);
                            }

                            // Any empty page, including the first, disables load-more; onRefresh
                            // turns it back on.
                            if (monitorSearchResultBean.dicSealapply.size() == 0) {
                                //没有更多的数据了
                                allData = true;
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData = false;
                                nCreattime = monitorSearchResultBean.dicSealapply.get(monitorSearchResultBean.dicSealapply.size() - 1).nCreattime;
                            }

                            showSuccessView();

                        } else {
                            // A non-zero rspcode leaves the list and cursor unchanged and only
                            // shows rspinfo if it is present.
                            if (!TextUtils.isEmpty(monitorSearchResultBean.rspinfo)) {
                                ToastUtils.showOldInfo(MyApplication.getContext(), monitorSearchResultBean.rspinfo);
                            }
                        }

                    }
                });

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        srlRefresh.setEnableLoadMore(true);
        nCreattime = "-1";
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (allData) {
            return;
        } else {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests that loadData tagged with this activity before the screen is
        // destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}

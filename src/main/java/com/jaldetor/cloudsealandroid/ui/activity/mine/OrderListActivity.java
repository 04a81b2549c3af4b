/*
 * Shows the user's order list in pages, with pull-to-refresh and load-more, and opens an order's
 * detail when a row is tapped. onRefresh resets the page to "1" and onLoadMore raises it by one.
 * Both then call loadData, whose callback either replaces or extends mOrderListBean and hands its
 * payinfo list to the adapter. strPage and allData are shared between the listeners and that
 * callback: a failed request rolls strPage back by one, and an empty page sets allData and turns
 * load-more off until the next refresh. Requests are tagged with the activity so onDestroy can
 * cancel those still pending.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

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

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVOrderListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.OrderListBean;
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

/**
 * Registers itself as the adapter's item-click listener and as the refresh layout's refresh and
 * load-more listener, so all three callbacks land on this one instance and share its fields.
 */
public class OrderListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
OnRefreshListener,OnLoadMoreListener{


    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    /**
     * Holds every page loaded since the last page-1 response; its payinfo list is the one the
     * adapter shows and the one onItemClick indexes by position.
     */
    private OrderListBean mOrderListBean;
    private LinearLayoutManager lm;
    private RVOrderListAdapter mRVOrderListAdapter;
    /**
     * Page last requested, or last reported back by the server, kept as a string because it is
     * sent as a form parameter; onRefresh overwrites it with "1" before the first request goes
     * out.
     */
    private String strPage = "2";
    /**
     * Set when a page comes back empty; while it is true, onLoadMore sends no request.
     */
    private boolean allData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initRV and the refresh, which both use the bound views.
        ButterKnife.bind(this);
        initTopBar();
        initRV();
        // Triggers onRefresh, which fetches page 1.
        srlRefresh.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume refreshes the list again from page 1, the first one after onCreate's
        // autoRefresh too.
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.fragment_recyclerview, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("订单管理");
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(lm = new LinearLayoutManager(this));
        rvRecyclerview.setAdapter(mRVOrderListAdapter = new RVOrderListAdapter());

        mRVOrderListAdapter.setOnItemClickListener(this);

        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // Reads the order number from the kept bean rather than from the adapter; showSuccessView
        // hands the adapter this same payinfo list, so positions line up.
        intent.putExtra("strOrdernum",mOrderListBean.payinfo.get(position).strOrdernum);
        startActivity(intent);
    }



    private void showSuccessView() {
        // Installs the empty placeholder before an empty list is set, so the adapter has something
        // to show in its place.
        if (mOrderListBean.payinfo.size() == 0){
            mRVOrderListAdapter.setEmptyView(UiUtils.getEmptyView(this));
        }

        mRVOrderListAdapter.setNewData(mOrderListBean.payinfo);
    }

    private void loadData() {
        String token = SPUtils.getString(this, "token");

        String url = MyApplication.BASEURL + "/orderlist/";

        // Sends a form POST with the stored token, the page in strPage and a fixed page size of
        // 20; tagging it with this activity lets onDestroy cancel it.
        OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strPage", strPage)
                .addParams("strPagesize", "20")
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("onError---" + e.toString());
                // Both finish calls are made because the same callback serves a refresh and a
                // load-more, and only one of them is running.
                srlRefresh.finishRefresh(false);
                srlRefresh.finishLoadMore(false);
                if (!"1".equals(strPage)){
                    // Undoes the increment made in onLoadMore so that a retry asks for the same
                    // page; for example, "3" becomes "2".
                    strPage = String.valueOf(Integer.valueOf(strPage) - 1);
                }
                mRVOrderListAdapter.setEmptyView(UiUtils.getErrorView(OrderListActivity.this));
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("支付列表---" + response);
                srlRefresh.finishRefresh();
                srlRefresh.finishLoadMore();
                OrderListBean orderListBean = GsonUtils.parseJson(response, OrderListBean.class);
                // Page "1" replaces the kept bean, as does any page when no bean is kept yet; any
                // other page appends to it.
                if (orderListBean.rspcode == 0) {
                    if ("1".equals(strPage) || mOrderListBean == null){
                        mOrderListBean = orderListBean;
                    } else {
                        mOrderListBean.payinfo.addAll(orderListBean.payinfo);
                    }
                    // An empty page means there is no more data: allData stops onLoadMore, and
                    // load-more stays disabled until onRefresh turns it back on.
                    if (orderListBean.payinfo.size() == 0){
                        allData = true;
                        srlRefresh.setEnableLoadMore(false);
                    } else {
                        allData = false;
                        // Takes the server's page number over the one that was sent; the next
                        // onLoadMore adds one to it.
                        strPage = String.valueOf(orderListBean.currentpage);
                    }
                    showSuccessView();
                } else {
                    // A failed response code with no message leaves the list and its empty view as
                    // they were.
                    if (!TextUtils.isEmpty(orderListBean.rspinfo)){
                    ToastUtils.showOldInfo(MyApplication.getContext(),orderListBean.rspinfo);
                    mRVOrderListAdapter.setEmptyView(UiUtils.getEmptyView(OrderListActivity.this));
                }
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Turns load-more back on, since an earlier empty page may have switched it off.
        srlRefresh.setEnableLoadMore(true);
        strPage = "1";
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (allData) return;
        // For example, "2" becomes "3". Integer.valueOf throws if strPage does not hold a number.
        strPage = String.valueOf(Integer.valueOf(this.strPage)+1);
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests still pending under this activity's tag before the activity goes
        // away.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}

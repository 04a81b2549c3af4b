/*
 * Shows a paged list of seal application records for the seal passed in the intent. initTopBar
 * reads that seal and sets up the list and refresh listeners, then autoRefresh in onCreate
 * triggers onRefresh, which clears the paging cursor and calls loadData. Each response either
 * replaces the held result (first page) or appends to it (later pages). A page shorter than 20
 * ends paging and disables load-more; otherwise the last item's id becomes the cursor for the next
 * request. Tapping a row opens the detail screen for that application.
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
import com.jaldetor.cloudsealandroid.adapter.RVStampApplyAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.MyApproveBean;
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
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 查询结果
 */

public class SealAccreditListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * The network callbacks return early when this is null, so a response that arrives after the
     * views are gone changes nothing.
     */
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    Unbinder unbinder;

    private LinearLayoutManager mLinearLayoutManager;
    private RVStampApplyAdapter mRvStampApplyAdapter;
    /**
     * Paging cursor sent with each request: empty means the first page, otherwise it holds the id
     * of the last item of the previous full page.
     */
    private String strLastid = "";
    /**
     * Accumulated result across pages; its list is both what the adapter shows and what
     * onItemClick indexes into.
     */
    private MyApproveBean mMyApproveBean;
    /**
     * Set to true once a short page arrives, so onLoadMore stops at once instead of requesting
     * again.
     */
    private boolean allData;
    /**
     * loadData sends its strSealid, so this must be set before the first load.
     */
    private SealInfoBean mSealInfo;
    /**
     * Selects the strApplyflag parameter in loadData; a value matching none of the three keys
     * sends no flag.
     */
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initTopBar, because initRV uses the bound list and refresh
        // views. autoRefresh runs only after initRV has registered this activity as the refresh
        // listener, so it reaches onRefresh.
        ButterKnife.bind(this);
        initTopBar();
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        // The inflated layout must contain srl_refresh and rv_recyclerview for the bindings to
        // resolve.
        View view = View.inflate(this, R.layout.fragment_recyclerview, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        // Read before the first load, which uses it.
        mSealInfo = (SealInfoBean) getIntent().getSerializableExtra("sealInfo");

        tvTopBarText.setText("查询结果");
        initRV();
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        rvRecyclerview.setAdapter(mRvStampApplyAdapter = new RVStampApplyAdapter("apply"));
        mRvStampApplyAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, StampApplyDetailActivity.class);
        intent.putExtra("key", "apply");
        // position indexes the same list handed to the adapter by setNewData, so rows and data
        // stay aligned.
        intent.putExtra("strSealapplyid", mMyApproveBean.dicSealapply.get(position).strSealapplyid);
        startActivity(intent);
    }

    private void showSuccessView() {
        // The empty view appears only while the adapter has no data.
        if (mMyApproveBean.dicSealapply.size() == 0) {
            mRvStampApplyAdapter.setEmptyView(UiUtils.getEmptyView(this));
        }

        mRvStampApplyAdapter.setNewData(mMyApproveBean.dicSealapply);
        // The count covers all loaded pages, e.g. a page of 20 plus a page of 5 shows 25.
        tvTopBarText.setText("查询结果（" + mMyApproveBean.dicSealapply.size() + "）");
    }

    private void loadData() {
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/searchrecord_new/";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("nUsagetype", "1")
                .addParams("strSealid", mSealInfo.strSealid)
                .addParams("strLastid", strLastid);
        // approval_record sends flag 0; apply_record and using_record both send flag 1.
        if ("approval_record".equals(mKey)) {
            //审批记录
            postFormBuilder.addParams("strApplyflag", "0");
        } else if ("apply_record".equals(mKey)) {
            //申请记录
            postFormBuilder.addParams("strApplyflag", "1");
        } else if ("using_record".equals(mKey)) {
            //使用记录
            postFormBuilder.addParams("strApplyflag", "1");
        }
        // Tagging with this activity lets onDestroy cancel the request.
        postFormBuilder.tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        if (srlRefresh == null) return;
                        // The same callback serves both refresh and load-more, so both indicators
                        // are finished.
                        srlRefresh.finishRefresh(false);
                        srlRefresh.finishLoadMore(false);
                        mRvStampApplyAdapter.setEmptyView(UiUtils.getErrorView(SealAccreditListActivity.this));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("我的申请---" + response);
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        MyApproveBean myApproveBean = GsonUtils.parseJson(response, MyApproveBean.class);
                        if (myApproveBean.rspcode == 0) {
                            // An empty cursor means this response is the first page and replaces
                            // the list; otherwise its items are appended.
                            if (TextUtils.isEmpty(strLastid)) {
                                mMyApproveBean = myApproveBean;
                            } else {
                                mMyApproveBean.dicSealapply.addAll(myApproveBean.dicSealapply);
                            }
                            // With 20 items the cursor becomes the id of the item at index 19.
                            // With 7 items paging ends and load-more is turned off. A final page
                            // of exactly 20 costs one more request that returns fewer.
                            if (myApproveBean.dicSealapply.size() < 20) {
                                allData = true;
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData = false;
                                strLastid = myApproveBean.dicSealapply.get(myApproveBean.dicSealapply.size() - 1).strSealapplyid;
                            }

                            showSuccessView();
                        } else {
                            // A nonzero rspcode shows the server's message and leaves the list and
                            // cursor unchanged.
                            ToastUtils.showOldInfo(MyApplication.getContext(), myApproveBean.rspinfo);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (srlRefresh != null) {
            // A previous short page may have disabled load-more, so a fresh load turns it back on.
            srlRefresh.setEnableLoadMore(true);
        }
        strLastid = "";
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Finishing the indicator here stops the spinner without sending a request.
        if (allData) {
            refreshLayout.finishLoadMore();
            return;
        }
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels requests still in flight that were tagged in loadData.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}

/*
 * Shows the approver's paged list of seal applications that are waiting for a stamp, fetched from
 * the server with a cursor. The cursor strOrderid is "-1" for the first page and otherwise holds
 * the id of the last row loaded. Pull-to-refresh, later resumes and ApproveEvent messages reset
 * the cursor and replace the list, and load-more appends the next page. A page shorter than 20
 * rows marks the end and turns load-more off. Requests are tagged with the fragment so
 * onDestroyView can cancel them, and callbacks that still arrive after the views are unbound
 * return early.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVStampApplyAdapter;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.MyApproveBean;
import com.jaldetor.cloudsealandroid.eventmessage.ApproveEvent;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampApplyDetailActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @功能描述 我的审批——待用章
 */

public class ApproveUsingRecordFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    Unbinder unbinder;
    Unbinder unbinder1;
    /**
     * Holds the rows loaded so far. It stays null until the first successful response, and its
     * dicSealapply list is the one handed to the adapter, so click positions index it directly.
     */
    private MyApproveBean mApproveBean;
    /**
     * "-1" asks the server for the first page; any other value is the strSealapplyid of the last
     * row already loaded.
     */
    private String strOrderid="-1";
    /**
     * Set once a page shorter than 20 rows arrives; onLoadMore then does nothing until a reset
     * clears it.
     */
    private boolean allData;
    private RVStampApplyAdapter mRvStampApplyAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        unbinder = ButterKnife.bind(this, view);
        // Registered when the view is created but unregistered only in onDestroy. If the view is
        // created a second time, the existing registration is kept.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return view;
    }

    /**
     * The first resume goes through autoRefresh, which shows the refresh header and runs onRefresh
     * (re-enabling load-more). Later resumes reload silently from the first page.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            srlRefresh.autoRefresh();
        } else {
            strOrderid = "-1";
            allData = false;
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveEvent(ApproveEvent approveEvent) {
        strOrderid = "-1";
        allData = false;
        loadData();
    }

    private void initView() {
        initRV();
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        // The same "approver" string is also sent as the "key" extra when a row is opened.
        rvRecyclerview.setAdapter(mRvStampApplyAdapter = new RVStampApplyAdapter("approver"));
        mRvStampApplyAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    // TODO 请求数据成功的视图
    private void showSuccessView() {
        if (mApproveBean.dicSealapply.size() == 0) {
            mRvStampApplyAdapter.setEmptyView(UiUtils.getEmptyView(getContext()));
        }
        mRvStampApplyAdapter.setNewData(mApproveBean.dicSealapply);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Resetting the cursor here means a later-page response still in flight no longer matches
        // and is dropped.
        strOrderid = "-1";
        Intent intent = new Intent(getContext(), StampApplyDetailActivity.class);
        intent.putExtra("key", "approver");
        intent.putExtra("strSealapplyid", mApproveBean.dicSealapply.get(position).strSealapplyid);
        startActivity(intent);
    }

    // TODO 获取待用章数据，strOrderid 为 "-1" 时从第一页开始
    private void loadData() {
        String token = SPUtils.getString(getContext(), "token");
        // Captured before sending so the callback can compare the cursor the request used with the
        // current one.
        final String requestOrderid = strOrderid;
        String url = MyApplication.BASEURL + "/sort_sel_time/";
        // Form post carrying the token stored in SharedPreferences, a fixed strType of "1" and the
        // current cursor. The tag lets onDestroyView cancel it.
        OkHttpUtils.post()
                .url(url)
                .addParams("token", token)
                .addParams("strType", "1")
                .addParams("strOrderid", strOrderid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // ButterKnife nulls the bound views on unbind, so a callback arriving
                        // after onDestroyView stops here.
                        if (srlRefresh == null)
                            return;
                        // Both the refresh and the load-more indicators are closed, because either
                        // gesture may have started this request.
                        srlRefresh.finishRefresh(false);
                        srlRefresh.finishLoadMore(false);
                        mRvStampApplyAdapter.setEmptyView(UiUtils.getErrorView(getContext()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("我的审批用印中列表---" + response);
                        if (srlRefresh == null)
                            return;
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        MyApproveBean myApproveBean = GsonUtils.parseJson(response, MyApproveBean.class);
                        // rspcode 0 means success; any other code shows the server's rspinfo using
                        // the application context.
                        if (myApproveBean.rspcode == 0) {
                            // This reads the cursor that the request was sent with. A response whose
                            // cursor no longer matches the current one was overtaken by a reset and
                            // is dropped. "-1" replaces the list; any other value appends the new rows.
                            if (!requestOrderid.equals(strOrderid)) {
                                return;
                            }
                            if (requestOrderid.equals("-1")) {
                                mApproveBean = myApproveBean;
                            } else {
                                mApproveBean.dicSealapply.addAll(myApproveBean.dicSealapply);
                            }
                            // 20 is the page size. For example, a first page of 20 rows sets the
                            // cursor to row 20's id, and a next page of 7 rows appends to 27 and
                            // ends paging. A final page of exactly 20 costs one more request that
                            // returns 0 rows.
                            if (myApproveBean.dicSealapply.size() < 20) {
                                allData = true;
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData = false;
                                strOrderid = myApproveBean.dicSealapply.get(myApproveBean.dicSealapply.size() - 1).strSealapplyid;
                            }
                            showSuccessView();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), myApproveBean.rspinfo);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A short page earlier may have disabled load-more, so a refresh turns it back on before
        // reloading from the first page.
        srlRefresh.setEnableLoadMore(true);
        strOrderid = "-1";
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in getCreateView, so a view recreated in between does not
        // register twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling first keeps pending requests from calling back while the views are being
        // unbound.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
    }
}

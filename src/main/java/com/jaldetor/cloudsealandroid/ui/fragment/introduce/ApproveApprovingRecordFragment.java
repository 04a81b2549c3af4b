/*
 * Lists the records that sort_sel_time returns for strType "0", paged with pull-to-refresh, and
 * opens StampApplyDetailActivity in approver mode for a tapped row. Every request carries the
 * saved token, strType "0" and the strOrderid cursor. A cursor of "-1" fetches and replaces the
 * first page, while any other id appends the page after that record. Refresh, each later onResume
 * and each ApproveEvent reset the cursor and reload from the top. Load-more follows the cursor
 * until a page of fewer than 20 records arrives. Pending requests are tagged with the fragment and
 * cancelled when its view is destroyed.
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
 * 待审批
 **/

public class ApproveApprovingRecordFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {


    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    Unbinder unbinder;
    Unbinder unbinder1;

    private LinearLayoutManager mLinearLayoutManager;
    private RVStampApplyAdapter mRvStampApplyAdapter;
    /**
     * Null until the first successful first-page response. Afterwards, later pages are appended to
     * its dicSealapply list, which onItemClick also indexes.
     */
    private MyApproveBean mApproveBean;

    /**
     * Set once a page returned fewer than 20 records; it keeps onLoadMore from sending until a
     * reset clears it.
     */
    private boolean allData;
    /**
     * "-1" requests the first page; otherwise it holds the strSealapplyid of the last record of
     * the previous full page.
     */
    private String strOrderid = "-1";
    /**
     * Only the first onResume uses autoRefresh, which shows the refresh header and invokes
     * onRefresh; later resumes reload directly.
     */
    private boolean isFirst = true;

    @Override
    public View getCreateView(LayoutInflater inflate, ViewGroup container) {
        View view = inflate.inflate(R.layout.fragment_recyclerview, null);
        unbinder = ButterKnife.bind(this, view);
        // The check prevents a second registration if the view is rebuilt for the same fragment
        // instance, since unregistering waits for onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst =false;
            srlRefresh.autoRefresh();
        }else {
            strOrderid = "-1";
            allData = false;
            // A short page disabled load-more, so it is turned back on before the first page is
            // fetched again.
            srlRefresh.setEnableLoadMore(true);
            loadData();
        }
    }

    /**
     * Runs on the main thread. If the view is already gone, the request still goes out but its
     * callback returns at the null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveEvent(ApproveEvent approveEvent){
        strOrderid = "-1";
        allData = false;
        loadData();
    }

    private void initView() {
        initRV();
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        rvRecyclerview.setAdapter(mRvStampApplyAdapter = new RVStampApplyAdapter("approver"));
        //设置Item点击
        mRvStampApplyAdapter.setOnItemClickListener(this);
        //刷新，加载事件监听
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    /**
     * The empty placeholder is set only for a zero-length list, replacing any error view left in
     * the empty-view slot.
     */
    private void showSuccessView(){
        if (mApproveBean.dicSealapply.size() == 0)
            mRvStampApplyAdapter.setEmptyView(UiUtils.getEmptyView(getContext() ));
        mRvStampApplyAdapter.setNewData(mApproveBean.dicSealapply);
    }

    /**
     * position refers to mApproveBean.dicSealapply, the list the adapter was given, so the tapped
     * row's strSealapplyid reaches the detail screen with key "approver".
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With the cursor reset, the next load, for example from the following onResume, restarts
        // at the first page.
        strOrderid = "-1";
        Intent intent = new Intent(getContext(), StampApplyDetailActivity.class);
        intent.putExtra("key","approver");
        intent.putExtra("strSealapplyid",mApproveBean.dicSealapply.get(position).strSealapplyid);
        startActivity(intent);
    }


    /**
     * strOrderid's value at send time decides in onResponse whether the result replaces or extends
     * mApproveBean.
     */
    private void loadData() {
        String token = SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL + "/sort_sel_time/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token",token)
                .addParams("strType","0")
                .addParams("strOrderid",strOrderid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---"+e.toString());
                        // unbind in onDestroyView nulls the ButterKnife-bound views, so a callback
                        // arriving later exits here.
                        if (srlRefresh == null) return;
                        // Both indicators end as failed; the cursor stays, so the next load asks
                        // for the same page.
                        srlRefresh.finishRefresh(false);
                        srlRefresh.finishLoadMore(false);
                        // The error view sits in the empty-view slot and appears only while the
                        // list has no rows.
                        mRvStampApplyAdapter.setEmptyView(UiUtils.getErrorView(getContext() ));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("我的审批---"+response);
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        // rspcode 0 means success. Otherwise rspinfo is toasted and the list and
                        // cursor stay as they were.
                        MyApproveBean myApproveBean = GsonUtils.parseJson(response, MyApproveBean.class);
                        if (myApproveBean.rspcode == 0){
                            // The cursor is still the one this request carried, so "-1" marks a
                            // first-page response that replaces the list.
                            if (strOrderid.equals("-1")){
                                mApproveBean = myApproveBean;
                            }else {
                                mApproveBean.dicSealapply.addAll(myApproveBean.dicSealapply);
                            }
                            // Example: a page of 20 moves the cursor to its 20th record's id. A
                            // following page of 12 is appended, giving 32 rows, then sets allData
                            // and disables load-more.
                            if (myApproveBean.dicSealapply.size() < 20){
                                allData = true;
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData = false;
                                // The next load-more sends this last record's strSealapplyid and
                                // gets the records after it.
                                strOrderid = myApproveBean.dicSealapply.get(myApproveBean.dicSealapply.size() - 1).strSealapplyid;
                            }
                            showSuccessView();
                        }else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), myApproveBean.rspinfo);
                        }
                    }
                });
    }


    /**
     * Re-enabling load-more undoes the stop set by a short page before the first page is reloaded.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        srlRefresh.setEnableLoadMore(true);
        strOrderid = "-1";
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // After the last page has arrived, further load-more triggers send no request.
        if (allData) return;
        loadData();
    }



    /**
     * The EventBus registration lives as long as the fragment, not its view, matching the guarded
     * register in getCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending request tagged with this fragment while the views are still bound.
        OkHttpUtils.getInstance().cancelTag(this);
        // After this srlRefresh is null, which is what the callbacks test.
        unbinder.unbind();
    }
}

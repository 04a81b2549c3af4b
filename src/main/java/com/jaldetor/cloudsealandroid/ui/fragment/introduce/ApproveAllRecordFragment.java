/*
 * Shows records from the sort_sel_time endpoint as a paged pull-to-refresh list, and opens
 * StampApplyDetailActivity in approver mode for a tapped row. loadData posts the saved token and a
 * cursor, strOrderid. A cursor of "-1" fetches the first page and replaces the held list; any
 * other value appends the page that follows the record with that id. Refresh, every later resume
 * and each ApproveEvent from the EventBus reset the cursor and reload from the top. Load-more
 * continues from the cursor until a page of fewer than 20 records marks the list complete.
 * Requests are tagged with the fragment and cancelled with its view.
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

public class ApproveAllRecordFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    Unbinder unbinder;

    private LinearLayoutManager mLinearLayoutManager;
    private RVStampApplyAdapter mRvStampApplyAdapter;
    /**
     * Latest list state, null until the first successful first-page response. Later pages are
     * appended into its dicSealapply list, which item clicks also index.
     */
    private MyApproveBean mApproveBean;

    /**
     * True once a page came back with fewer than 20 records; onLoadMore then sends nothing until a
     * reset clears it.
     */
    private boolean allData;
    /**
     * Paging cursor sent as strOrderid. "-1" means first page; otherwise it is the strSealapplyid
     * of the last record of the previous full page.
     */
    private String strOrderid = "-1";
    /**
     * Lets the first onResume run autoRefresh, which shows the refresh header and calls onRefresh,
     * while later resumes reload without it.
     */
    private boolean isFirst = true;

    @Override
    public View getCreateView(LayoutInflater inflate, ViewGroup container) {
        View view = inflate.inflate(R.layout.fragment_recyclerview, null);
        unbinder = ButterKnife.bind(this, view);
        // The guard avoids registering twice when the view is created again for the same fragment
        // instance, since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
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
            // Returning to the screen refetches the first page, which replaces the held list.
            strOrderid = "-1";
            allData = false;
            loadData();
        }
    }

    /**
     * Delivered on the main thread, so loadData may touch views. An event after the view is gone
     * still sends a request, and its callback stops at the null check.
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
     * The empty placeholder is installed only for a zero-length list, taking the empty-view slot
     * in place of any error view set by onError.
     */
    private void showSuccessView(){
        if (mApproveBean.dicSealapply.size() == 0)
            mRvStampApplyAdapter.setEmptyView(UiUtils.getEmptyView(getContext() ));
        mRvStampApplyAdapter.setNewData(mApproveBean.dicSealapply);
    }

    /**
     * position indexes mApproveBean.dicSealapply, the same list handed to the adapter, so the
     * row's strSealapplyid is passed along with "approver" under key.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Resetting the cursor makes the next load, such as the one from the following onResume,
        // start from the first page.
        strOrderid = "-1";
        Intent intent = new Intent(getContext(), StampApplyDetailActivity.class);
        intent.putExtra("key", "approver");
        intent.putExtra("strSealapplyid", mApproveBean.dicSealapply.get(position).strSealapplyid);
        startActivity(intent);
    }

    /**
     * The cursor's value at send time decides in onResponse whether the result replaces or extends
     * mApproveBean.
     */
    private void loadData() {
        String token = SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL + "/sort_sel_time/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strOrderid", strOrderid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // ButterKnife's unbind nulls bound views in onDestroyView, so a late
                        // callback stops here instead of touching a destroyed view.
                        if (srlRefresh == null) return;
                        // false ends the running indicator as failed; the cursor and list keep
                        // their values, so the same page is asked for again next time.
                        srlRefresh.finishRefresh(false);
                        srlRefresh.finishLoadMore(false);
                        // The error view fills the adapter's empty-view slot, so it shows only
                        // while the list holds no rows.
                        mRvStampApplyAdapter.setEmptyView(UiUtils.getErrorView(getContext()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("我的审批---" + response);
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        // rspcode 0 marks success. Any other code shows rspinfo as a toast and
                        // leaves the list and cursor unchanged.
                        MyApproveBean myApproveBean = GsonUtils.parseJson(response, MyApproveBean.class);
                        if (myApproveBean.rspcode == 0) {
                            // strOrderid still holds the value this request was sent with, so "-1"
                            // means this was a first page.
                            if (strOrderid.equals("-1")) {
                                mApproveBean = myApproveBean;
                            } else {
                                mApproveBean.dicSealapply.addAll(myApproveBean.dicSealapply);
                            }
                            // Example: pages of 20 and then 7 give 27 rows. The cursor sits on the
                            // 20th row's id after the first page, then the short page sets allData
                            // and disables load-more.
                            if (myApproveBean.dicSealapply.size() < 20) {
                                allData = true;
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData = false;
                                // Example: if this page's 20th record has strSealapplyid "a20",
                                // the next load-more sends strOrderid "a20" and appends the
                                // records returned after it.
                                strOrderid = myApproveBean.dicSealapply.get(myApproveBean.dicSealapply.size() - 1).strSealapplyid;
                            }
                            showSuccessView();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), myApproveBean.rspinfo);
                        }
                    }
                });
    }


    /**
     * Load-more is turned back on because a short page disables it, then the list restarts from
     * the first page.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        srlRefresh.setEnableLoadMore(true);
        strOrderid = "-1";
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Once the last page has arrived, no further request is sent.
        if (allData) return;
        loadData();
    }


    /**
     * Unregisters only when the fragment itself is destroyed, pairing with the guarded register in
     * getCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every pending request tagged with this fragment before the bound views are
        // released.
        OkHttpUtils.getInstance().cancelTag(this);
        // From here on srlRefresh is null, which both callbacks check before touching views.
        unbinder.unbind();
    }
}

/*
 * Lists the records that sort_sel_time returns for strType "2", paged with pull-to-refresh, and
 * opens StampApplyDetailActivity in approver mode for a tapped row. Each request sends the saved
 * token, strType "2" and the strOrderid cursor. "-1" fetches and replaces the first page, and any
 * other id appends the page after that record. Unlike a fixed page size, paging here ends only
 * when a page comes back empty. Refresh, later resumes and each ApproveEvent restart from the top,
 * and requests tagged with the fragment are cancelled with its view.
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
 * 待结束
 **/

public class ApproveFinishingRecordFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    Unbinder unbinder;

    private LinearLayoutManager mLinearLayoutManager;
    private RVStampApplyAdapter mRvStampApplyAdapter;
    /**
     * Null until a first-page response succeeds. Afterwards, each further page is appended to its
     * dicSealapply list, which item clicks index.
     */
    private MyApproveBean mApproveBean;

    /**
     * Becomes true only when a page returns no records; onLoadMore then sends nothing until a
     * reset clears it.
     */
    private boolean allData;
    /**
     * "-1" asks for the first page; otherwise it holds the strSealapplyid of the last record of
     * the most recent non-empty page.
     */
    private String strOrderid = "-1";
    /**
     * The first onResume triggers autoRefresh, which shows the header and calls onRefresh; later
     * resumes reload without the animation.
     */
    private boolean isFirst = true;

    @Override
    public View getCreateView(LayoutInflater inflate, ViewGroup container) {
        View view = inflate.inflate(R.layout.fragment_recyclerview, null);
        unbinder = ButterKnife.bind(this, view);
        // The guard prevents a second registration when the view is rebuilt for the same fragment
        // instance, since unregistering happens in onDestroy.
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
            // Returning to the screen reloads the first page, replacing the held list.
            strOrderid = "-1";
            allData = false;
            loadData();
        }
    }

    /**
     * Handled on the main thread. A request started after the view is gone ends at the callback's
     * null check.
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
     * The empty placeholder is set only for a zero-length list, taking over the slot an error view
     * may occupy.
     */
    private void showSuccessView(){
        if (mApproveBean.dicSealapply.size() == 0)
            mRvStampApplyAdapter.setEmptyView(UiUtils.getEmptyView(getContext() ));
        mRvStampApplyAdapter.setNewData(mApproveBean.dicSealapply);
    }

    /**
     * position indexes mApproveBean.dicSealapply, the list handed to the adapter, so the row's
     * strSealapplyid goes to the detail screen with key "approver".
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Resetting the cursor makes the next load, such as the one after returning to this
        // screen, begin at the first page.
        strOrderid = "-1";
        Intent intent = new Intent(getContext(), StampApplyDetailActivity.class);
        intent.putExtra("key","approver");
        intent.putExtra("strSealapplyid",mApproveBean.dicSealapply.get(position).strSealapplyid);
        startActivity(intent);
    }

    /**
     * The cursor's value when the request is sent decides in onResponse whether the result
     * replaces or extends mApproveBean.
     */
    private void loadData() {
        String token = SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL + "/sort_sel_time/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token",token)
                .addParams("strType","2")
                .addParams("strOrderid",strOrderid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---"+e.toString());
                        // ButterKnife's unbind nulls srlRefresh in onDestroyView, so a response
                        // arriving afterwards changes nothing.
                        if (srlRefresh == null) return;
                        // The indicators end as failed while the cursor is kept, so the next
                        // attempt repeats the same page.
                        srlRefresh.finishRefresh(false);
                        srlRefresh.finishLoadMore(false);
                        // The error view uses the empty-view slot and is shown only while no rows
                        // are listed.
                        mRvStampApplyAdapter.setEmptyView(UiUtils.getErrorView(getContext() ));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("我的审批待结束列表---"+response);
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        // rspcode 0 means success. Any other code toasts rspinfo and keeps the
                        // current list and cursor.
                        MyApproveBean myApproveBean = GsonUtils.parseJson(response, MyApproveBean.class);
                        if (myApproveBean.rspcode == 0){
                            // strOrderid still equals the value sent, so "-1" identifies a
                            // first-page response that replaces the list.
                            if (strOrderid.equals("-1")){
                                mApproveBean = myApproveBean;
                            }else {
                                mApproveBean.dicSealapply.addAll(myApproveBean.dicSealapply);
                            }
                            // Only an empty page ends paging. Example: pages of 20, 7 and 0 take
                            // three requests, and the cursor moves to the 7th record's id before
                            // the empty page sets allData.
                            if (myApproveBean.dicSealapply.size() == 0){
                                allData = true;
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData = false;
                                // Any non-empty page switches load-more back on, so a short page
                                // does not stop further requests.
                                srlRefresh.setEnableLoadMore(true);
                                // The next load-more sends this last record's strSealapplyid to
                                // get what follows it.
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
     * Load-more is re-enabled in case an empty page switched it off, then the list restarts from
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
        // After an empty page, further load-more triggers send no request.
        if (allData) return;
        loadData();
    }


    /**
     * Unregistering in onDestroy keeps the subscription for the fragment's whole life, across view
     * rebuilds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every pending request tagged with this fragment before the views are unbound.
        OkHttpUtils.getInstance().cancelTag(this);
        // After this srlRefresh is null, the condition both callbacks check before touching views.
        unbinder.unbind();
    }
}

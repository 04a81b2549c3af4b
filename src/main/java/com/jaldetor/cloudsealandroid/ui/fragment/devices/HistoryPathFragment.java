/*
 * Shows a paged list of past locations for the seal held by SealManagerActivity. loadData posts
 * the token, a cursor mStrLocationid and the seal id; the cursor "-1" asks for the first page. A
 * first-page response replaces mHistoryPathBean, and any later page is appended to it. The cursor
 * then becomes the last item's strLocationid. Pull-to-refresh resets the cursor, load-more reuses
 * it, and an empty page turns load-more off. Tapping an item copies its Latb/Lngb into the
 * activity and asks it to change fragment. Requests are tagged with this fragment and cancelled in
 * onDestroyView.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.devices;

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
import com.jaldetor.cloudsealandroid.adapter.RVHistoryPathListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.HistoryPathBean;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealManagerActivity;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 历史轨迹
 */
public class HistoryPathFragment extends BaseFragment implements
        RVHistoryPathListAdapter.OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    /**
     * Released in onDestroyView, after which the bound views are null.
     */
    Unbinder unbinder;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    private SealManagerActivity mSealManagerActivity;
    private RVHistoryPathListAdapter mRVListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private HistoryPathBean mHistoryPathBean;
    /**
     * Paging cursor: "-1" means the first page, otherwise it holds the id of the last item loaded.
     */
    private String mStrLocationid = "-1";
    private boolean allData;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_recyclerview, null);
        unbinder = ButterKnife.bind(this, view);

        // Must run before loadData, which reads mSealManagerActivity.mSealInfoBean for the seal
        // id.
        initTopBar();

        initRV();
        loadData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-applies the title whenever the fragment is shown again under show/hide, since the top
        // bar belongs to the activity.
        if (!hidden) {
            initTopBar();
        }
    }

    private void initTopBar() {
        mSealManagerActivity = (SealManagerActivity) getActivity();
        mSealManagerActivity.tvTopBarText.setText("历史轨迹");
        mSealManagerActivity.tvTopBarMessage.setVisibility(View.GONE);
    }

    private void showSuccessView() {
        //展示UI
        mRVListAdapter.setData(mHistoryPathBean);
    }

    @Override
    public void onItemClick(HistoryPathBean.ResultBean resultBean) {
        //选中的某一条数据
        //地址需要 Latb 和  Lngb
        mSealManagerActivity.latitude = resultBean.Latb;
        mSealManagerActivity.longitude = resultBean.Lngb;
        // The chosen coordinates are stored on the activity before the switch, so they are in
        // place when it changes fragment.
        mSealManagerActivity.changeFragment(1);
    }

    private void initRV() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        rvRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRVListAdapter = new RVHistoryPathListAdapter(getContext());
        rvRecyclerview.setAdapter(mRVListAdapter);
        mRVListAdapter.setOnItemClickListener(this);

        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    /**
     * 拉取数据
     */
    private void loadData() {
        String token = SPUtils.getString(getContext(), "token");
        //请求网络数据
        String url = MyApplication.BASEURL + "/locations/";
        OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strLocationid", mStrLocationid + "")//首条传入-1
                .addParams("strSealid", mSealManagerActivity.mSealInfoBean.strSealid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Null means the view has been unbound, so the late callback does nothing.
                        if (srlRefresh == null) {
                            return;
                        }
                        // Both are finished because the request may have been started by either a
                        // refresh or a load-more.
                        srlRefresh.finishRefresh(false);
                        srlRefresh.finishLoadMore(false);
                        Logger.e("onError---" + e.toString());
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (srlRefresh == null) {
                            return;
                        }
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        Logger.e("轨迹列表---" + response);
                        HistoryPathBean historyPathBean = GsonUtils.parseJson(response, HistoryPathBean.class);
                        //判定是否是第一次加载
                        if (mStrLocationid.equals("-1") || mHistoryPathBean == null) {
                            mHistoryPathBean = historyPathBean;
                        } else {
                            mHistoryPathBean.result.addAll(historyPathBean.result);
                        }
                        //判定是否有数据加载
                        if (historyPathBean.result.size() == 0) {
                            allData = true;
                            srlRefresh.setEnableLoadMore(false);
                        } else {
                            allData = false;
                            srlRefresh.setEnableLoadMore(true);
                            // If the last item's strLocationid is 57, the next load-more sends
                            // "57".
                            mStrLocationid = historyPathBean.result.get((historyPathBean.result.size()) - 1).strLocationid + "";
                        }
                        // The adapter always receives the whole accumulated bean, not just the
                        // newest page.
                        showSuccessView();
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the cursor makes the response replace the list instead of appending to it.
        mStrLocationid = "-1";
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels in-flight requests tagged with this fragment before the views are unbound.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
    }
}

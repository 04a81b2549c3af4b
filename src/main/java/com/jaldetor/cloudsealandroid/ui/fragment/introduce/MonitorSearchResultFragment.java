/*
 * Loads seal-usage monitor records page by page for the conditions chosen on the hosting
 * SearchResultActivity and shows them in a pull-to-refresh list. Refresh resets page to 1 and
 * replaces the stored result. Load-more posts the next page and appends its items to the same
 * list, which also backs the adapter and item clicks. An empty page sets allData, shows a footer
 * and turns off load-more until the next refresh. The top-bar title shows how many records have
 * been loaded.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVMonitorListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.macblock.bean.MacMonitorReordListBean;
import com.jaldetor.cloudsealandroid.macblock.utils.MacUtils;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealMonitorDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SearchResultActivity;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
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

public class MonitorSearchResultFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    Unbinder unbinder;
    /**
     * Host activity, cast in initTopBar; its mChooseDevice supplies the seal id and date range for
     * each request.
     */
    private SearchResultActivity mResultActivity;

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;

    private LinearLayoutManager mLinearLayoutManager;
    private RVMonitorListAdapter mRVMonitorListAdapter;
    /**
     * All records loaded so far; page 1 replaces it and later pages are appended to its Content
     * list.
     */
    private MacMonitorReordListBean mMonitorSearchResultBean;
    /**
     * True once a page came back empty; onLoadMore then stops without sending a request.
     */
    private boolean allData;
    /**
     * Next page to request, counting from 1; it goes up only after a page with items arrives.
     */
    private int page = 1;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_recyclerview, null);
        unbinder = ButterKnife.bind(this, view);
        initTopBar();
        initRV();
        // Triggers the refresh listener, so the first load runs through onRefresh with page 1.
        srlRefresh.autoRefresh();
        return view;
    }

    private void initTopBar() {
        // The cast means this fragment works only inside SearchResultActivity.
        mResultActivity = (SearchResultActivity) getActivity();
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        rvRecyclerview.setAdapter(mRVMonitorListAdapter = new RVMonitorListAdapter("search"));
        mRVMonitorListAdapter.setOnItemClickListener(this);
        //下拉刷新
        srlRefresh.setOnRefreshListener(this);
        //上拉加载
        srlRefresh.setOnLoadMoreListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //跳转到详细页面
        Intent intent = new Intent(getContext(), SealMonitorDetailActivity.class);
        intent.putExtra("key", "search");
        // Position indexes the accumulated Content list, the same list last passed to the adapter.
        intent.putExtra("sealInfoBean", mMonitorSearchResultBean.data.Content.get(position));
        startActivity(intent);
    }

    private void showSuccessView() {
        // The empty view is set only when nothing at all has been loaded.
        if (mMonitorSearchResultBean.data.Content.size() == 0) {
            mRVMonitorListAdapter.setEmptyView(UiUtils.getEmptyView(getContext()));
        }
        // The count is the total loaded so far; for example, pages of 20 and 5 items show ( 25 ).
        mResultActivity.tvTopBarText.setText(String.format("查询结果 ( %d )", mMonitorSearchResultBean.data.Content.size()));
        mRVMonitorListAdapter.setNewData(mMonitorSearchResultBean.data.Content);
    }

    private void loadData() {
        //监控按印记录地址
        String monitorUrl = "https://seal-service.example/api/Chapterusedata/tracSourceData";
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(monitorUrl)
                .addParams("macToken", MacUtils.getMacToken(getContext()))
                .addParams("page", String.valueOf(page))
                .addParams("pageevery", "20")
                .addParams("sign", MacUtils.getMacSign(getContext()));
        // Each filter is sent only if it is set, so an empty bean sends only the token, page, page
        // size and sign.
        if (mResultActivity != null && mResultActivity.mChooseDevice != null) {
            if (!TextUtils.isEmpty(mResultActivity.mChooseDevice.strSealid)) {
                postFormBuilder.addParams("deviceid", mResultActivity.mChooseDevice.strSealid);
            }
            if (!TextUtils.isEmpty(mResultActivity.mChooseDevice.nStarttime)) {
                // The conditions hold epoch seconds; appending "000" makes milliseconds, so
                // "1500000000" becomes 1500000000000 before MeUtils formats it.
                postFormBuilder.addParams("startDate", MeUtils.getDateNoHour(Long.valueOf(mResultActivity.mChooseDevice.nStarttime + "000")));
            }
            if (!TextUtils.isEmpty(mResultActivity.mChooseDevice.nEndtime)) {
                postFormBuilder.addParams("endDate", MeUtils.getDateNoHour(Long.valueOf(mResultActivity.mChooseDevice.nEndtime + "000")));
            }
        }
        // The tag lets onDestroyView cancel this request.
        postFormBuilder.tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // The view may be gone when the reply arrives, since unbind nulls
                        // srlRefresh; in that case nothing is updated.
                        if (null == srlRefresh) return;
                        // Both indicators are stopped because the same call serves refresh and
                        // load-more.
                        srlRefresh.finishRefresh(false);
                        srlRefresh.finishLoadMore(false);
                        mRVMonitorListAdapter.setEmptyView(UiUtils.getErrorView(getContext()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (null == srlRefresh) return;
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        Logger.e("监控模式用印记录---" + response);
                        MacMonitorReordListBean monitorSearchResultBeanTemp = GsonUtils.parseJson(response, MacMonitorReordListBean.class);
                        // Only status 1 counts as success; any other status keeps the current list
                        // and page.
                        if (monitorSearchResultBeanTemp.status == 1) {
                            //赋值
                            if (1 == page) {
                                mMonitorSearchResultBean = monitorSearchResultBeanTemp;
                            } else {
                                // Appending needs an earlier page-1 success, because
                                // mMonitorSearchResultBean is assigned only there.
                                mMonitorSearchResultBean.data.Content.addAll(monitorSearchResultBeanTemp.data.Content);
                            }
                            //显示FooterView
                            if (monitorSearchResultBeanTemp.data.Content.size() == 0) {
                                allData = true;
                                mRVMonitorListAdapter.addFooterView(UiUtils.getFooterView(getContext()));
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData = false;
                                mRVMonitorListAdapter.removeAllFooterView();
                                // The page number goes up only here, so a failed or empty request
                                // retries the same page.
                                page++;
                            }
                            //显示结果
                            showSuccessView();
                        } else if (!TextUtils.isEmpty(monitorSearchResultBeanTemp.message)) {
                            ToastUtils.showOldInfo(MyApplication.getContext(),monitorSearchResultBeanTemp.message);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (null == srlRefresh) return;
        // Turns back on the load-more that an earlier empty page switched off.
        srlRefresh.setEnableLoadMore(true);
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (allData) {
            //所有数据已经加载完毕，关闭上拉加载
            srlRefresh.setEnableLoadMore(false);
            return;
        }
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests still running for this fragment, then nulls the bound views that the
        // callbacks check.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
    }
}

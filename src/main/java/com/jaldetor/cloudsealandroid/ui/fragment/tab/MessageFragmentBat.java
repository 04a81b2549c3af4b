/*
 * Shows the message tab: a RecyclerView inside a SmartRefreshLayout, with the host BaseActivity's
 * top bar set to the message title. Messages are fetched page by page from the querymsg endpoint,
 * sending the stored token and a cursor that holds the last message id. The first page replaces
 * the held list and later pages are appended to it. Loading runs each time the fragment is shown
 * again through onHiddenChanged; the first visible resume only starts an autoRefresh, and the pull
 * and load-more callbacks just close their indicators. Pending requests are tagged with the
 * fragment and cancelled when its view is destroyed.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.tab;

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
import com.jaldetor.cloudsealandroid.adapter.RVMessageAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.MessageListBean;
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

//消息界面
public class MessageFragmentBat extends BaseFragment implements OnLoadMoreListener,
        OnRefreshListener, RVMessageAdapter.OnItemClickListener {

    /**
     * Injected by ButterKnife.bind in getCreateView and cleared by unbind in onDestroyView, which
     * is why the network callbacks test srlRefresh for null.
     */
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;

    /**
     * 成员变量
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Cached by initTopBar; the cast assumes the host activity is a BaseActivity.
     */
    private BaseActivity mBaseActivity;
    /**
     * Paging cursor sent as strLastid: "-1" marks the first page, and after each non-empty page it
     * takes the strMsgid of that page's last item.
     */
    private String mStrLastid = "-1";
    /**
     * allData becomes true when a page comes back empty and false when a page has items.
     */
    private boolean mIsLoading, allData;
    /**
     * Holds the first page's bean, and the results of later pages are added to its result list.
     */
    private MessageListBean mMessageListBean;
    private RVMessageAdapter mRVMessageAdapter;
    /**
     * Lets onResume start the automatic refresh only on the first resume while visible.
     */
    private boolean isFirst = true;
    Unbinder unbinder;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_recyclerview, null);
        // Binding must come before initTopBar and initRV because initRV uses the bound views.
        unbinder = ButterKnife.bind(this, view);
        initTopBar();
        initRV();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("消息通知---onResume");
        if (!isHidden()) {
            if (isFirst) {
                // autoRefresh shows the refresh header and calls onRefresh, which here only
                // finishes it again.
                srlRefresh.autoRefresh();
                isFirst = false;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only when the fragment becomes visible are the top bar restored and the next page
        // requested with the current cursor.
        if (!hidden) {
            initTopBar();
            loadData();
        }
    }

    @Override
    public void enterBanner(String lineId, String seadataAdvertId) {
    }

    @Override
    public void enterIntroduce(int id) {
    }

    @Override
    public void enterNews(String link, String content) {
    }

    private void initTopBar() {
        mBaseActivity = ((BaseActivity) getActivity());
        mBaseActivity.tvTopBarText.setText("消息");
        mBaseActivity.ivBack.setVisibility(View.GONE);
        mBaseActivity.ivAdd.setVisibility(View.GONE);
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        rvRecyclerview.setAdapter(mRVMessageAdapter = new RVMessageAdapter(getContext()));
        mRVMessageAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    private void showSuccessView() {
    }

    private void loadData() {
        String token = SPUtils.getString(getContext(), "token");
        final String url = MyApplication.BASEURL + "/querymsg/";
        // The request is tagged with this fragment so onDestroyView can cancel it by tag.
        OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strLastid", mStrLastid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        if (srlRefresh == null) {
                            return;
                        }
                        // Both indicators are closed as failed because the same request serves
                        // both refresh and load-more.
                        srlRefresh.finishRefresh(false);
                        srlRefresh.finishLoadMore(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("消息列表---" + response);
                        if (srlRefresh == null) {
                            return;
                        }
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        MessageListBean messageListBean = GsonUtils.parseJson(response, MessageListBean.class);
                        // rspcode 0 means success; any other code shows the server's rspinfo as a
                        // toast and leaves the list and the cursor unchanged.
                        if (messageListBean.rspcode == 0) {
                            // Example: with cursor "-1" the parsed bean becomes the held list;
                            // once the cursor holds a message id, the new results are appended
                            // instead.
                            if ("-1".equals(mStrLastid)) {
                                mMessageListBean = messageListBean;
                            } else {
                                mMessageListBean.result.addAll(messageListBean.result);
                            }
                            // An empty page ends paging: load-more is switched off and the cursor
                            // keeps its last value.
                            if (messageListBean.result.size() == 0) {
                                allData = true;
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData = false;
                                mStrLastid = messageListBean.result.get(messageListBean.result.size() - 1).strMsgid;
                            }
                            showSuccessView();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), messageListBean.rspinfo);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancels the requests tagged in loadData, then unbinds, which nulls the views that the
        // callbacks check.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Only closes the indicator; no request is made here.
        srlRefresh.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        srlRefresh.finishLoadMore();
    }
}

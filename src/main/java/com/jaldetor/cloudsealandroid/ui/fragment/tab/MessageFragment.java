/*
 * Shows the message tab, which is a pull-to-refresh list with a banner header and message entries
 * paged by message id. A refresh resets the cursor mStrLastid to "-1", re-enables load-more, and
 * requests both the header and the first message page. Each load-more requests the page after the
 * last message id received so far. Pages build up in mMessageListBean, and the whole list is
 * handed to RVMessageAdapter. An empty page turns load-more off until the next refresh.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.tab;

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
import com.jaldetor.cloudsealandroid.adapter.RVMessageAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.HeadBean;
import com.jaldetor.cloudsealandroid.bean.MessageListBean;
import com.jaldetor.cloudsealandroid.ui.activity.home.MessageActivity;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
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
 * 消息界面
 */
public class MessageFragment extends BaseFragment implements OnRefreshListener, RVMessageAdapter.OnItemClickListener, OnLoadMoreListener {

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvHome;

    /**
     * Released in onDestroyView; the callbacks test srlRefresh for null to notice that the views
     * are gone.
     */
    Unbinder unbinder;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;

    private LinearLayoutManager mLinearLayoutManager;
    private RVMessageAdapter mRVMessageAdapter;
    private HeadBean mHeadBean;
    private MessageListBean mMessageListBean;
    private View mView;

    /**
     * Set to true when an empty page arrives and to false otherwise.
     */
    private boolean allData;
    /**
     * Paging cursor: "-1" asks for the first page, and afterwards it holds strMsgid of the last
     * message received.
     */
    private String mStrLastid = "-1";

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_recyclerview, null);
        unbinder = ButterKnife.bind(this, mView);
        initTopBar();
        initRV();
        // Triggers onRefresh, which sets up the cursor and starts the first load.
        srlRefresh.autoRefresh();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-applies this tab's settings to the shared top bar each time the tab is shown again.
        if (!hidden) {
            initTopBar();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.tvTopBarText.setText("消息");
            baseActivity.ivBack.setVisibility(View.GONE);
            baseActivity.ivAdd.setVisibility(View.GONE);
            // Unlike the home tab, the title image is hidden and the text title is shown
            // explicitly.
            baseActivity.ivTopBarTitle.setVisibility(View.GONE);
            baseActivity.tvTopBarText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRV() {
        mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvHome.setLayoutManager(mLinearLayoutManager);
        mRVMessageAdapter = new RVMessageAdapter(getContext());
        rvHome.setAdapter(mRVMessageAdapter);
        mRVMessageAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        // Refresh and load-more both go into loadMessages and share the mStrLastid cursor.
        srlRefresh.setOnLoadMoreListener(this);
    }

    /**
     * 进入消息列表
     *
     * @param position
     */
    @Override
    public void enterIntroduce(int position) {
        // Positions 0-2 map to type extras "0" to "2"; any other position opens MessageActivity
        // with no type extra.
        if (UiUtils.isFastDouleClick()) return;
        Intent intent = new Intent(getContext(), MessageActivity.class);
        switch (position) {
            case 0:
                intent.putExtra("type", "0");
                break;
            case 1:
                intent.putExtra("type", "1");
                break;
            case 2:
                intent.putExtra("type", "2");
                break;
        }
        startActivity(intent);
    }

    /**
     * Banner and news taps have no effect on this tab.
     */
    @Override
    public void enterBanner(String position, String bannerId) {
    }

    @Override
    public void enterNews(String link, String title) {
    }

    /**
     * 加载轮播图
     */
    private void loadHead() {
        final String url = MyApplication.BASEURL + "/query_Appfile/";
        OkHttpUtils.post().url(url)
                .addParams("strKey", "dyyz")
                .addParams("fileaddress", "2")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh(false);
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh();
                        Logger.e("消息轮播图---" + response);
                        mHeadBean = GsonUtils.parseJson(response, HeadBean.class);
                        if (mHeadBean.rspcode == 0) {
                            mRVMessageAdapter.setHead(mHeadBean);
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mHeadBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * 加载消息
     */
    private void loadMessages() {
        // The session token is read from shared preferences under "token" and sent with every page
        // request.
        final String token = SPUtils.getString(getContext(), "token");
        final String url = MyApplication.BASEURL + "/querymsg/";

        OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strLastid", mStrLastid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh(false);
                        // Both finish calls are made because this method serves refresh and
                        // load-more alike, and only one of them is in progress.
                        srlRefresh.finishLoadMore(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("消息列表---" + response);
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        MessageListBean messageListBean = GsonUtils.parseJson(response, MessageListBean.class);
                        if (messageListBean.rspcode == 0) {
                            // A cursor of "-1" means this response is the first page and replaces
                            // the list; otherwise its items are appended to the list already held.
                            if ("-1".equals(mStrLastid)) {
                                mMessageListBean = messageListBean;
                            } else {
                                mMessageListBean.result.addAll(messageListBean.result);
                            }

                            // Example: if the first page ends with strMsgid "57", the cursor
                            // becomes "57" and the next load-more sends strLastid "57". An empty
                            // page disables load-more until the next refresh.
                            if (messageListBean.result.size() == 0) {
                                allData = true;
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData = false;
                                mStrLastid = messageListBean.result.get(messageListBean.result.size() - 1).strMsgid;
                            }
                            // The adapter always receives the full accumulated list, not just the
                            // new page.
                            mRVMessageAdapter.setMessages(mMessageListBean);
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), messageListBean.rspinfo);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops tagged requests still in flight before the views are unbound.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The cursor must be reset before loadMessages runs, so that the request asks for the
        // first page and its response replaces the old list.
        mStrLastid = "-1";
        srlRefresh.setEnableLoadMore(true);
        loadHead();
        loadMessages();
    }

    /**
     * 上拉加载
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Continues from the cursor left by the last successful non-empty page.
        loadMessages();
    }
}

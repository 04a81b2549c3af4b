/*
 * Shows a paged list of messages of one "type" (from the intent) with pull-to-refresh and
 * load-more. Paging uses a cursor: mStrLastid is "-1" for the first page and afterwards holds the
 * id of the last message received. onRefresh resets the cursor, so the response replaces the list,
 * while onLoadMore keeps it, so the response is appended. An empty page stops load-more. Every
 * request is tagged with the activity and cancelled in onDestroy.
 */
package com.jaldetor.cloudsealandroid.ui.activity.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVMessageListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.HeadBean;
import com.jaldetor.cloudsealandroid.bean.MessageListBean;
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
 * 描述: 消息列表
 */
public class MessageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    Unbinder unbinder;

    private LinearLayoutManager mLinearLayoutManager;
    private RVMessageListAdapter mRVMessageAdapter;
    /**
     * The value "-1" marks a request for the first page, and the response callback checks for it
     * to decide between replacing and appending.
     */
    private String mStrLastid = "-1";
    private View mView;
    /**
     * This bean accumulates every page loaded since the last refresh, and its result list is what
     * the adapter shows.
     */
    private MessageListBean mMessageListBean;
    private HeadBean mHeadBean;
    private String type;
    private boolean allData;

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvHome;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initTopBar();
        initRV();

        // This call comes after initRV because the refresh listener is attached there, and
        // autoRefresh then starts the first load through onRefresh.
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.fragment_recyclerview, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        // type must be present, or the switch throws a NullPointerException. Values other than
        // "0", "1" and "2" leave the title unchanged.
        type = getIntent().getStringExtra("type");

        switch (type) {
            case "0":
                tvTopBarText.setText("用章申请");
                break;
            case "1":
                tvTopBarText.setText("系统通知");
                break;
            case "2":
                tvTopBarText.setText("服务提醒");
                break;
        }
    }

    private void initRV() {
        mLinearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        rvHome.setLayoutManager(mLinearLayoutManager);
        // The adapter receives type here, which is why initTopBar runs before initRV in onCreate.
        rvHome.setAdapter(mRVMessageAdapter = new RVMessageListAdapter(type));

        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    /**
     * 显示成功的视图
     */
    private void showSuccessView() {
        // This method is reached only after a successful response, so mMessageListBean is non-null
        // here.
        if (mMessageListBean.result.size() == 0)
            mRVMessageAdapter.setEmptyView(UiUtils.getEmptyView(this));
        // The whole accumulated list is handed to the adapter again each time, including after a
        // load-more.
        mRVMessageAdapter.setNewData(mMessageListBean.result);
    }

    // 加载消息列表
    private void loadMessages() {
        String token = SPUtils.getString(this, "token");

        String url = MyApplication.BASEURL + "/select_msg/";

        OkHttpUtils.post()
                .url(url)
                .addParams("token", token)
                .addParams("type", type)
                .addParams("strLastid", mStrLastid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // All UI work is skipped when the refresh layout is null.
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh(false);
                        // One callback serves both refresh and load-more, so both indicators are
                        // finished, whichever one started the request.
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
                            // 成功
                            // 刷新页面
                            if ("-1".equals(mStrLastid)) {
                                mMessageListBean = messageListBean;
                            } else {
                                mMessageListBean.result.addAll(messageListBean.result);
                            }

                            if (messageListBean.result.size() == 0) {
                                allData = true;
                                // An empty page turns load-more off; a later non-empty page turns
                                // it back on.
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData = false;
                                srlRefresh.setEnableLoadMore(true);
                                // The cursor advances only on a non-empty page. An empty page
                                // leaves it unchanged, so a later request asks for the same
                                // position again.
                                mStrLastid = messageListBean.result.get(messageListBean.result.size() - 1).strMsgid;
                            }

                            // After an empty load-more the unchanged accumulated list is shown
                            // again. After an empty first page the empty placeholder is set.
                            showSuccessView();
                        } else {
                            // 提示信息
                            ToastUtils.showOldInfo(MyApplication.getContext(), messageListBean.rspinfo);
                        }
                    }
                });
    }


    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the cursor makes the response callback replace the accumulated list instead of
        // appending to it.
        mStrLastid = "-1";
        loadMessages();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more sends the current cursor without changing it, so the response is appended
        // after the messages already shown.
        loadMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any message request still in flight that loadMessages tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}

/*
 * Shows an order list that loads through the IoT API client, with pull-to-refresh and load-more
 * gestures. Both gestures adjust the page counter and call loadData, which sends a request with no
 * parameters. The SDK callbacks first check that the bound views still exist, then switch to the
 * UI thread. There they stop both spinners, log the outcome and reset the adapter to an empty list
 * with its placeholder. Tapping a row opens the order detail screen with that row's order number,
 * read from mOrderListBean.
 */
package com.jaldetor.cloudsealandroid.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVOrderListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.bean.OrderListBean;
import com.jaldetor.cloudsealandroid.ui.activity.mine.OrderDetailActivity;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述 订单管理
 */
public class OrderListTestActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener {


    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;

    /**
     * Page number kept as a string: onRefresh sets it to "1" and each load-more adds one, so "1"
     * becomes "2", then "3".
     */
    private String strPage = "2";
    private LinearLayoutManager lm;
    private RVOrderListAdapter mRVOrderListAdapter;
    /**
     * While true, onLoadMore returns at once without sending a request.
     */
    private boolean allData;
    private OrderListBean mOrderListBean;
    /**
     * Only the first onResume runs autoRefresh, which shows the header animation and goes through
     * onRefresh. Later resumes call loadData directly, without the pull-down animation.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initRV and autoRefresh, because both use the injected
        // rvRecyclerview and srlRefresh fields.
        ButterKnife.bind(this);
        initTopBar();
        initRV();
        // autoRefresh animates the header and fires onRefresh on this activity, so the page is
        // reset to "1" before loadData runs.
        srlRefresh.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            srlRefresh.autoRefresh();
            isFirst = false;
        } else {
            loadData();
        }
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        //将具体的子类布局加到帧布局容器中
        View view = View.inflate(this, R.layout.fragment_recyclerview, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("订单管理");
    }


    private void initRV() {
        // The layout manager is stored in lm while it is installed; the adapter on the next line
        // is stored the same way.
        rvRecyclerview.setLayoutManager(lm = new LinearLayoutManager(this));
        rvRecyclerview.setAdapter(mRVOrderListAdapter = new RVOrderListAdapter());
        mRVOrderListAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        // Both listeners point back to this activity, so pulling down reaches onRefresh and
        // pulling up reaches onLoadMore.
        srlRefresh.setOnLoadMoreListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //查看订单详情
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The adapter position indexes payinfo in mOrderListBean, so that bean must hold the same
        // rows the adapter shows. The order number goes under the extra key "strOrdernum".
        intent.putExtra("strOrdernum", mOrderListBean.payinfo.get(
                position).strOrdernum);
        startActivity(intent);
    }

    private void showSuccessView() {
        // The empty placeholder is set first, and then the data is replaced with a fresh empty
        // list, so the list shows the placeholder after every call.
        mRVOrderListAdapter.setEmptyView(UiUtils.getEmptyView(this));
        mRVOrderListAdapter.setNewData(new ArrayList<>());
    }

    private void loadData() {
        // No request parameters are set, so the request carries no page value.
        Map<String, Object> maps = new HashMap<>();

        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setPath("/uc/listBindingByAccount")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(maps);

        IoTRequest request = builder.build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                //判断当前activity是否被销毁了
                if (srlRefresh == null) {
                    return;
                }
                // The refresh spinner is finished on failure too, so the header never stays stuck
                // in the loading state. The SDK calls back off the UI thread.
                runOnUiThread(() -> {
                srlRefresh.finishRefresh();
                // Both finish calls are made because this one callback serves both refresh and
                // load-more.
                srlRefresh.finishLoadMore();
                Logger.e("我的设备列表--onFailure-" + e.toString());
                showSuccessView();
                });
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                //判断当前activity是否被销毁了
                if (srlRefresh == null) {
                    return;
                }
                runOnUiThread(() -> {
                srlRefresh.finishRefresh();//结束刷新
                srlRefresh.finishLoadMore();
                //获取消息码
                int code = response.getCode();
                //获取提示信息
                String localizeMsg = response.getLocalizedMsg();

                // For any code other than 200, the localized message is logged and the list is
                // reset to the empty view.
                if (code != 200) {
                    Logger.e("我的设备列表--code != 200" + localizeMsg);
                    showSuccessView();
                } else {
                    Object data = response.getData();
                    // When the payload is null or not a JSONObject, the lambda returns early. The
                    // spinners have already stopped, but the adapter keeps whatever it showed
                    // before.
                    if (data == null) return;
                    if (!(data instanceof JSONObject)) {
                        return;
                    }
                    try {
                        // getJSONArray throws when the "data" key is missing or is not an array.
                        // The catch below then prints the trace, and showSuccessView is skipped.
                        JSONArray jsonArray = ((JSONObject) data).
                                getJSONArray("data");
                        Logger.e("我的设备列表---" + jsonArray.toString());
                        showSuccessView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                });
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Load-more is switched back on each time a refresh starts.
        srlRefresh.setEnableLoadMore(true);
        strPage = "1";
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (allData) {
            return;
        }
        // Integer.valueOf parses the current page and the incremented value is stored back as a
        // string, so "4" becomes "5".
        strPage = String.valueOf(Integer.valueOf(strPage) + 1);
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancels OkHttp calls tagged with this activity before the base class tears down.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}

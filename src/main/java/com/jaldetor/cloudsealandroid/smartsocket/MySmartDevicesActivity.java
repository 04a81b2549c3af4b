/*
 * Lists the IoT devices bound to the signed-in account in a pull-to-refresh list and starts
 * provisioning of new ones. The first onResume fires autoRefresh, which reaches onRefresh through
 * the listener set in initRV, signs in if needed and calls loadMySmartDevicesData; later resumes
 * call the loader directly. Load callbacks move to the UI thread, replace mSmartSocketBeanList and
 * redraw through showSuccessView. After provisioning succeeds, a local device token is fetched and
 * a Device is passed to BindAndUseActivity; a non-200 list response can raise a dialog offering a
 * fresh sign-in.
 */
package com.jaldetor.cloudsealandroid.smartsocket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.smartsocket.bind.BindAndUseActivity;
import com.jaldetor.cloudsealandroid.ui.activity.login.LoginActivity;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySmartDevicesActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener {


    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    /**
     * Lets only the first onResume use autoRefresh so the refresh header shows; every later resume
     * reloads without it.
     */
    private boolean isFirst = true;
    private LinearLayoutManager mLinearLayoutManager;
    private RVSmartDeviceListAdapter mSmartDeviceListAdapter;

    /**
     * Latest device list from the server, or null after a failed load; item clicks index into it,
     * so it must stay the same list the adapter holds.
     */
    List<SmartSocketBean> mSmartSocketBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before initRV, which uses the bound list and refresh views.
        ButterKnife.bind(this);
        initTopBar();
        initRV();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            // The refresh listener is already set by initRV in onCreate, so this refresh runs
            // onRefresh and its login check.
            srlRefresh.autoRefresh();
        } else {
            // Later resumes, such as returning from a device page, reload without the refresh
            // animation and without the login step in onRefresh.
            loadMySmartDevicesData();
        }
    }

    /**
     * 初始化子View
     *
     * @param flContainer 子类Activity显示扩展View的容器
     */
    @Override
    public void initChildView(FrameLayout flContainer) {
        // Supplies the layout holding the rv_recyclerview and srl_refresh ids that ButterKnife
        // binds.
        View view = View.inflate(this, R.layout.fragment_recyclerview, null);
        flContainer.addView(view);
    }

    /**
     * 初始化顶部Bar
     */
    @Override
    public void initTopBar() {
        tvTopBarText.setText("智能设备");
        MySmartDevicesActivity activity = this;
        // Opens the provisioning page with request code 1; its result comes back through
        // onActivityResult.
        ivAdd.setOnClickListener(v -> {
            String code = "link://router/connectConfig";
            Bundle bundle = new Bundle();
            bundle.putString("productKey", "a1fEIe1XrnE");
            Router.getInstance().toUrlForResult(activity, code, 1, bundle);
        });
        ivAdd.setVisibility(View.VISIBLE);
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        rvRecyclerview.setAdapter(mSmartDeviceListAdapter = new RVSmartDeviceListAdapter());
        // 点击事件
        mSmartDeviceListAdapter.setOnItemClickListener(this);
        // 刷新
        srlRefresh.setOnRefreshListener(this);
        // Only a single page is ever requested, so load-more stays off and pull-to-refresh is the
        // only gesture.
        srlRefresh.setEnableLoadMore(false);
    }

    final void showSuccessView() {
        // The empty view is set for both a null and an empty list, so a failed load and an account
        // with no devices look the same.
        if (mSmartSocketBeanList==null||mSmartSocketBeanList.size()==0) {
            mSmartDeviceListAdapter.setEmptyView(UiUtils.getEmptyView(this));
        }
        mSmartDeviceListAdapter.setNewData(mSmartSocketBeanList);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position maps straight into mSmartSocketBeanList because that list is the one handed to
        // setNewData.
        SmartSocketBean smartSocketBean = mSmartSocketBeanList.get(position);
        String url = "link://router/a1fEIe1XrnE";
        Bundle extra = new Bundle();
        extra.putString("iotId", smartSocketBean.iotId);
        // Also uses request code 1, so any result from the device page goes through the same
        // request-code check in onActivityResult.
        Router.getInstance().toUrlForResult(this, url, 1, extra);
    }

    /**
     * 加载设备列表数据
     */
    final void loadMySmartDevicesData() {
        Map<String, Object> maps = new HashMap<>();
        // The server is asked for page 1 of size 10, so an account with 15 bound devices would see
        // at most the first 10 if the server pages as asked.
        maps.put("pageNo", 1);
        maps.put("pageSize", 10);
        IoTRequestBuilder builder = new IoTRequestBuilder().setPath("/uc/listBindingByAccount")
                .setScheme(Scheme.HTTPS).setApiVersion("1.0.2").setAuthType("iotAuth").setParams(maps);
        IoTRequest request = builder.build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                // Skips the update when the refresh view field is already null.
                if (srlRefresh == null) {
                    return;
                }
                // runOnUiThread puts the view and list changes on the main thread, whatever thread
                // the SDK callback runs on.
                runOnUiThread(() -> {
                    srlRefresh.finishRefresh();
                    Logger.e("我的设备列表--onFailure-" + e.toString());
                    mSmartSocketBeanList = null;
                    showSuccessView();
                });
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                if (srlRefresh == null) {
                    return;
                }
                runOnUiThread(() -> {
                    srlRefresh.finishRefresh();
                    int code = response.getCode();
                    String localizeMsg = response.getLocalizedMsg();
                    // Any code other than 200 clears the list and shows the empty view before
                    // possibly prompting for a new sign-in.
                    if (code != 200) {
                        Logger.e("我的设备列表--code==" + code + "---" + localizeMsg);
                        mSmartSocketBeanList = null;
                        showSuccessView();
                        // The dialog's re-login success sets MyApplication.isIoTTokenInvalid to
                        // true, and while it stays true later failures skip the dialog.
                        if (!MyApplication.isIoTTokenInvalid) {
                            showNotifyDislog();
                        }
                        return;
                    }
                    Object data = response.getData();
                    // A missing payload, or one that is not a JSONObject, returns without touching
                    // the list or the view, so the previous contents stay shown.
                    if (data == null) {
                        return;
                    }
                    if (!(data instanceof JSONObject)) {
                        return;
                    }
                    try {
                        // getJSONArray throws when there is no "data" array; the catch below then
                        // leaves both the list and the view unchanged.
                        JSONArray jsonArray = ((JSONObject) data).getJSONArray("data");
                        Logger.e("我的设备列表---" + jsonArray.toString());
                        if (!TextUtils.isEmpty(jsonArray.toString())) {
                            mSmartSocketBeanList = GsonUtils.parseJsonArray(jsonArray.toString(), SmartSocketBean.class);
                        }
                        // Runs whether or not parsing replaced the list, redrawing the adapter
                        // from mSmartSocketBeanList.
                        showSuccessView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 下拉刷新
        Logger.e("LoginBusiness.isLogin()---" + LoginBusiness.isLogin());
        // 判断是否登录
        if (LoginBusiness.isLogin()) {
            // Returning here keeps an already signed-in account from going through login again.
            loadMySmartDevicesData();
            return;
        }
        // Without a login it signs in through the app's adapter and loads on success; a failed sign-in
        // ends the refresh as failed so the spinner does not keep running.
        LoginBusiness.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                loadMySmartDevicesData();
            }

            @Override
            public void onLoginFailed(int code, String message) {
                if (srlRefresh != null) {
                    srlRefresh.finishRefresh(false);
                }
            }
        });
    }


    /**
     * 返回结果回调
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; both the provisioning page and the device page are
        // started with it.
        if (1 != requestCode) {
            return;
        }
        // 是否配网成功
        if (RESULT_OK != resultCode) {
            Logger.e("配网失败");
            return;
        }
        // 配网成功后可以通过如下代码拿到deviceToken用于本地发现时的鉴权
        final Device smartSocketBean = new Device();
        // The Device is filled from the "productKey", "deviceName" and "iotId" result extras
        // before the token request, which takes the first two of these as arguments.
        smartSocketBean.pk = data.getStringExtra("productKey");
        smartSocketBean.dn = data.getStringExtra("deviceName");
        smartSocketBean.iotId = data.getStringExtra("iotId");
        // The token arrives asynchronously; the bind screen opens only from onSuccess, and a
        // failure is only logged.
        LocalDeviceMgr.getInstance().getDeviceToken(this, smartSocketBean.pk, smartSocketBean.dn, 60 * 1000, 5 * 1000, new IOnDeviceTokenGetListener() {
            @Override
            public void onSuccess(String token) {
                smartSocketBean.token = token;
                Logger.e("配网成功：" + smartSocketBean.toString());
                Intent intent = new Intent(MySmartDevicesActivity.this, BindAndUseActivity.class);
                // Device implements Serializable, which lets putExtra carry it under the
                // "smart_socket" key.
                intent.putExtra("smart_socket", smartSocketBean);
                startActivity(intent);
            }

            @Override
            public void onFail(String reason) {
                Logger.e("获取token失败");
            }
        });

    }

    /**
     * Created on first use and then reused, so its button listeners are attached only once.
     */
    private Dialog mNotifyDislog;

    final void showNotifyDislog() {
        if (mNotifyDislog == null) {
            mNotifyDislog = MeUtils.zhuangShiDialog(new Dialog(this, R.style.progress_dialog), R.layout.dialog_notify_doublebtn, false);
            mNotifyDislog.findViewById(R.id.tv_title).setVisibility(View.GONE);
            mNotifyDislog.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            ((TextView) mNotifyDislog.findViewById(R.id.tv_content)).setText("您的账号已在另一台设备登录，请重新登录后再操作");
            ((TextView) mNotifyDislog.findViewById(R.id.btn_abolish)).setText("退出");
            ((TextView) mNotifyDislog.findViewById(R.id.btn_ensure)).setText("重新登录");
            // Captured so the nested anonymous callbacks, where this refers to the callback
            // object, can still reach the activity.
            MySmartDevicesActivity activity = this;
            mNotifyDislog.findViewById(R.id.btn_ensure).setOnClickListener((v -> {
                mNotifyDislog.dismiss();
                // When the SDK reports no login, tapping re-login only dismisses the dialog.
                if (LoginBusiness.isLogin()) {
                    LoginBusiness.logout(new ILogoutCallback() {
                        @Override
                        public void onLogoutSuccess() {
                            Logger.e("onLogoutSuccess");
                            LoginBusiness.login(new ILoginCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    // The flag is set before reloading, so a further non-200
                                    // response from that reload does not reopen this dialog.
                                    MyApplication.isIoTTokenInvalid = true;
                                    Logger.e("onLoginSuccess");
                                    activity.loadMySmartDevicesData();
                                }

                                @Override
                                public void onLoginFailed(int code, String message) {
                                    Logger.e("onLoginFailed");
                                }
                            });
                        }

                        @Override
                        public void onLogoutFailed(int code, String message) {
                            Logger.e("onLogoutFailed");
                            // If logout fails it still tries to sign in, but it only logs the
                            // outcome and does not reload the list.
                            LoginBusiness.login(new ILoginCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    Logger.e("onLoginSuccess");
                                }

                                @Override
                                public void onLoginFailed(int code, String message) {
                                    Logger.e("onLoginFailed");
                                }
                            });
                        }
                    });
                }
            }));
            mNotifyDislog.findViewById(R.id.btn_abolish).setOnClickListener((v -> {
                mNotifyDislog.dismiss();
                // The 退出 button opens the app's own LoginActivity instead of signing in through
                // the SDK.
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }));
        }
        mNotifyDislog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (mNotifyDislog != null) {
            mNotifyDislog.dismiss();
        }
    }
}

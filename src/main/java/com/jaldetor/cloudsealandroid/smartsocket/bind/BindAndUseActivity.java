/*
 * Shows the bind screen for one smart socket, passed in as a Device under the intent extra
 * "smart_socket". When the screen opens, initTopBar reads that device, creates a
 * DeviceBindBusiness, gives it the group id and starts a product-info query. Pressing the bind
 * button hands the device to the same DeviceBindBusiness. Only a successful bind closes the
 * screen; failures are logged. The private bindSmartDevice builds its own IoT API bind request
 * from the device's key, name and optional token and group id. On a 200 response with string data,
 * it routes to the main page and finishes.
 */
package com.jaldetor.cloudsealandroid.smartsocket.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.smartsocket.Device;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindAndUseActivity extends BaseActivity {
    /**
     * Set in initTopBar and read by both bind paths for pk, dn and token; it is dereferenced right
     * after being read, so the launching intent must carry a Device under "smart_socket".
     */
    private Device mSocketBean;
    @BindView(R.id.bind_info_panel)
    FrameLayout bindInfoPanel;
    @BindView(R.id.btn_bind_and_use)
    Button btnBindAndUse;

    /**
     * Handed to DeviceBindBusiness and, when non-empty, sent as a one-element groupIds list in
     * bindSmartDevice.
     */
    private String groupId;
    private DeviceBindBusiness deviceBindBusiness;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and the OnClick handler; the click handler uses
        // deviceBindBusiness, which initTopBar creates next.
        ButterKnife.bind(this);
        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        // Inflated with no parent, then attached to the container supplied by the base class.
        View view = View.inflate(this, R.layout.bind_and_use_activity, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("绑定使用");
        if (null != getIntent()) {
            mSocketBean = (Device) this.getIntent().getSerializableExtra("smart_socket");

            deviceBindBusiness = new DeviceBindBusiness();
            Logger.e("initTopBar --- " + mSocketBean.pk + "   " + mSocketBean.dn);
            deviceBindBusiness.setGroupId(groupId);
            // The product-info query starts as soon as the screen opens, before the user presses
            // bind.
            deviceBindBusiness.queryProductInfo(mSocketBean);
        }
    }

    @OnClick({R.id.btn_bind_and_use})
    public void onViewClicked(View view) { super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_bind_and_use:
                // Only onSuccess finishes the activity; both onFailed variants just log, so the
                // screen stays open and the button can be pressed again.
                deviceBindBusiness.bindDevice(mSocketBean, new OnBindDeviceCompletedListener() {
                    @Override
                    public void onSuccess(String iotId) {
                        Logger.e("onSuccess---" + iotId);
                        finish();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        Logger.e("onFailed---Exception---" + e.toString());
                    }

                    @Override
                    public void onFailed(int errorCode, String errorCodeString, String errorMessage) {
                        Logger.e("onFailed---message---" + errorCodeString +
                                "---" + errorMessage);
                    }
                });
                break;
        }
    }

    private void bindSmartDevice() {
        String path = "/awss/enrollee/user/bind";


        // Request parameters: product key and device name are always sent; token and groupIds only
        // when present.
        Map<String, Object> maps = new HashMap<>();
        maps.put("productKey", mSocketBean.pk);
        maps.put("deviceName", mSocketBean.dn);

        // A null or empty token leaves the "token" key out of the map entirely rather than sending
        // an empty value.
        if (!TextUtils.isEmpty(mSocketBean.token)) {
            maps.put("token", mSocketBean.token);
        }

        if (!TextUtils.isEmpty(groupId)) {
            List<String> groupIds = new ArrayList<>(1);
            groupIds.add(groupId);
            maps.put("groupIds", groupIds);
        }


        // The request targets the enrollee bind path with API version 1.0.2 and the iotAuth auth
        // type.
        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setPath(path)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(maps);
        IoTRequest requestProtect = builder.build();

        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        // Both callbacks move to the UI thread with runOnUiThread before logging or touching the
        // activity.
        ioTAPIClient.send(requestProtect, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                runOnUiThread(()->Logger.e("wifi绑定 onResponse bindWithWiFi failed"));
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                runOnUiThread(()->{
                    Logger.e("wifi绑定 onResponse bindWithWiFi ok");

                    // Success needs both code 200 and String data; a 200 whose data is not a
                    // String takes the else branch and logs code, message and localized message.
                    if (200 == response.getCode() &&
                            response.getData() instanceof String) {
                        String statusStr = (String) response.getData();
                        Logger.e("wifi绑定 onResponse bindWithWiFi status success");

                        // Posting to the main-thread handler defers navigation and finish until
                        // after the current UI runnable completes.
                        ThreadPool.MainThreadHandler.getInstance().post(()->{
                            Router.getInstance().toUrl(BindAndUseActivity.this, "page/ilopmain");
                            finish();
                        });

                    }
                    else {
                        Logger.e("wifi绑定 onResponse bindWithWiFi status failed\r\n" +
                                response.getCode() + "\r\n" +
                                response.getMessage() + "\r\n" +
                                response.getLocalizedMsg());
                    }
                });
            }
        });
    }

}

/*
 * Provisions a device by zero-config, where the registrar identity is taken directly from the
 * params. It checks the product key, starts device discovery that waits for the configured product
 * key and device name, then on a background task asks the cloud enrollee-connect API to connect
 * the device through that registrar. Unlike the router flow, there is no router lookup and no CoAP
 * subscription. One shared instance holds the API request, the background task and a state that
 * moves IDLE, PREPARING, PREPARED, STARTED, FINISHED. Success is reported only from the discovery
 * callback, and stopConfig cancels everything and returns to IDLE.
 */
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.config.ProvisionState;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.concurrent.Future;

/**
 * Singleton with a private constructor, so all callers share the fields below, and a new start
 * replaces the previous run's task and request.
 */
public class ZeroConfigStrategy extends BaseProvisionStrategy implements ProvisionStrategy {
    private static final String TAG = "AlinkZeroConfigStrategy";

    private Future provisionTask = null;
    private ProvisionState state = ProvisionState.IDLE;

    private ZeroConfigStrategy() {
    }

    public static ZeroConfigStrategy getInstance() {
        return ZeroConfigStrategy.InstanceHolder.instance;
    }

    @Override
    public void startConfig(final ProvisionCallback callback, ProvisionParams params) throws
        Exception {
        DeviceCenterLogger.debug(TAG, "startConfig");
        // Only the previous background task is cancelled here; the earlier API request is
        // cancelled later, inside requestEnrollee, just before the new one is sent.
        cancelProvisionTask();

        // State becomes PREPARING before the cast, so a params object of the wrong type throws
        // ClassCastException with state already PREPARING.
        setState(ProvisionState.PREPARING);
        configParams = (BreezeConfigParams)params;

        // An empty or null product key fails at once with params error subcode 60201; nothing else
        // is started.
        if (TextUtils.isEmpty(configParams.productKey)) {
            ContextProvider.getInstance().notifyProvisionResult(new ProvisionResultBuilder()
                .setCallback(callback)
                .setSuccess(false)
                .setError(DCErrorCode.PARAMS_ERROR().setMsg("productKey=empty").setSubcode(60201)
                    .setExtra(getState())));
            setState(ProvisionState.FINISHED);
            return;
        }

        startDeviceDiscovery(new DeviceFoundCallback() {
            @Override
            public void onDeviceFound(DeviceInfo info) {
                // Ignores a result if configParams is null; otherwise a match needs both the
                // product key and the device name to be equal.
                if (null != info && null != configParams) {
                    if (!provisioning.get()) {
                        DeviceCenterLogger.debug(TAG, "provision finished return.");
                        return;
                    }
                    // 过滤到其它结果了，这里会一直尝试找数据
                    if (ByteUtils.isEqual(info.productKey, configParams.productKey)
                        && ByteUtils.isEqual(info.deviceName, configParams.deviceName)) {
                        DeviceCenterLogger.info(TAG, "onDeviceFound Zero Provision Success.");
                        PerformanceLog.trace(TAG, "connectap");

                        setProvisionedDevice(info);
                        // Clearing the flag first makes later discovery callbacks return early, so
                        // success is reported once; stopConfig then resets state to IDLE.
                        provisioning.set(false);

                        setProvisionTimerEnabled(false);
                        ContextProvider.getInstance().notifyProvisionResult(new ProvisionResultBuilder()
                            .setCallback(callback).setSuccess(true)
                            .setDeviceInfo(info));

                        setState(ProvisionState.FINISHED);
                        stopConfig();
                    } else {
                        DeviceCenterLogger.info(TAG, "onDeviceFound Zero otherDeviceInfo=" + info);
                    }
                }
            }
        });

        // The start event carries the params map; the result events below add code, subCode and
        // msg to a fresh copy of it.
        EventTracker.track("ALP_zeroRequestEnrolleeStart", configParams.toParamMap(false, false).build());
        provisionTask = ThreadRunner.submit(new Runnable() {
            @Override
            public void run() {
                requestEnrollee();
            }

            private void requestEnrollee() {
                DeviceCenterLogger.debug(TAG, "startConfig requestEnrollee data=" + configParams);
                // The reg fields are sent as they stand in configParams, with no emptiness check
                // like the one done for productKey.
                IoTRequest request = new IoTRequestBuilder().setApiVersion("1.0.2")
                    .setPath("/awss/enrollee/connect")
                    .setAuthType("iotAuth")
                    .addParam("regDeviceName", configParams.regDeviceName)
                    .addParam("regProductKey", configParams.regProductKey)
                    .addParam("enrolleeDeviceName", configParams.deviceName)
                    .addParam("enrolleeProductKey", configParams.productKey).build();
                // Set before sending, so the failure paths record PREPARED as the error extra.
                setState(ProvisionState.PREPARED);

                PerformanceLog.trace(TAG, "reqEnrollee");
                // Replaces any request still pending from an earlier attempt, and keeps the new
                // one for stopConfig.
                cancelApiRequest(apiRequest);

                apiRequest = ApiRequestHelper.getInstance().send(request, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest request, Exception e) {
                        PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog.getJsonObject
                            ("result", "fail"));
                        // A transport failure reports UNKNOWN_ERROR subcode 60301, and the tracked
                        // msg includes the exception text.
                        ContextProvider.getInstance().notifyProvisionResult(new ProvisionResultBuilder()
                            .setProvisionStarted(false)
                            .setCallback(callback)
                            .setSuccess(false)
                            .setError(DCErrorCode.UNKNOWN_ERROR().setSubcode(60301).setMsg
                                ("ZapiClientFail").setExtra(getState())));
                        setState(ProvisionState.FINISHED);
                        ParamMap item = configParams.toParamMap(false, false);
                        item.put("code", "-1").put("subCode", "-1").put("msg", "fail " + e.toString());
                        EventTracker.track("ALP_zeroRequestEnrolleeResult", item.build());
                    }

                    @Override
                    public void onResponse(IoTRequest request, IoTResponse response) {
                        // Only code 200 is accepted; acceptance moves state to STARTED and starts
                        // the provision timer, while success itself still comes from discovery.
                        if (null != response && response.getCode() == 200) {
                            PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog
                                .getJsonObject("result", "success", "alinkid", ApiRequestHelper.getInstance().getAlinkId
                                    (response)));
                            DeviceCenterLogger.info(TAG, "Zero requestEnrollee success.");
                            ParamMap item = configParams.toParamMap(false, false);
                            item.put("code", "0").put("msg", "success");
                            setState(ProvisionState.STARTED);
                            startProvisionTimer(true, 10);
                            EventTracker.track("ALP_zeroRequestEnrolleeResult", item.build());
                            // The provision-start event is tracked only after the server accepts
                            // the enrollee request.
                            EventTracker.track("ALP_provisionStart", configParams.toParamMap(true, true)
                                .build());
                        } else {
                            PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog
                                .getJsonObject("result", "fail", "alinkid", ApiRequestHelper.getInstance().getAlinkId(response)));
                            DeviceCenterLogger.warn(TAG, "ZeroRequestEnrolleeFail request=" + ApiRequestHelper.getInstance
                                ().requestToString(request) + ",response=" + ApiRequestHelper.getInstance().responseToString(response));
                            DCErrorCode error;
                            // A null response gives UNKNOWN_ERROR 60301 and tracked subCode "0";
                            // otherwise the response code is both the error subcode and the
                            // tracked subCode.
                            if (null == response) {
                                error = DCErrorCode.UNKNOWN_ERROR().setSubcode(60301).setMsg("requestEnrolleeZError");
                            } else {
                                error = DCErrorCode.SERVER_FAIL().setSubcode
                                    (response.getCode()).setMsg(response.getLocalizedMsg());
                            }
                            error.setExtra(getState());
                            ContextProvider.getInstance().notifyProvisionResult(new ProvisionResultBuilder()
                                .setProvisionStarted(false)
                                .setCallback(callback)
                                .setSuccess(false)
                                .setError(error));
                            setState(ProvisionState.FINISHED);
                            ParamMap item = configParams.toParamMap(false, false);
                            item.put("code", "-1")
                                .put("subCode", null == response ? "0" : String.valueOf(response
                                    .getCode()))
                                .put("msg", "server error");
                            EventTracker.track("ALP_zeroRequestEnrolleeResult", item.build());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void stopConfig() {
        DeviceCenterLogger.debug(TAG, "stopConfig");
        // Same teardown as the router flow minus the CoAP parts: cancel the request, stop
        // discovery, interrupt the task, reset to IDLE and disable the timer.
        cancelApiRequest(apiRequest);
        stopDeviceDiscovery();
        cancelProvisionTask();

        setState(ProvisionState.IDLE);

        setProvisionTimerEnabled(false);
    }

    @Override
    public ProvisionState getState() {
        return state;
    }

    /**
     * No transition checks; the last writer, whether the caller or a callback thread, decides the
     * reported state.
     */
    private void setState(ProvisionState state) {
        this.state = state;
    }

    /**
     * Interrupts the task only if it is still running, and always clears the reference.
     */
    private void cancelProvisionTask() {
        // 先停止之前的
        if (null != provisionTask && !provisionTask.isDone()) {
            provisionTask.cancel(true);
        }
        provisionTask = null;
    }

    /**
     * The JVM creates this instance once, the first time getInstance loads the holder.
     */
    static class InstanceHolder {
        private static final ZeroConfigStrategy instance = new ZeroConfigStrategy();
    }
}

/*
 * Provisions a device through a router that acts as its registrar. It checks the product key,
 * starts device discovery that waits for the configured product key and device name, then on a
 * background task works out the router's identity from the params or a router lookup. It then
 * subscribes to the router's CoAP event notifications and asks the cloud enrollee-connect API to
 * connect the device. The success result is reported only from the discovery callback, while
 * failures come from the params check, the lookup or the API call. One shared instance holds the
 * API request, CoAP handle and URI, background task and a state that moves IDLE, PREPARING,
 * PREPARED, STARTED, FINISHED; stopConfig tears all of these down and returns to IDLE.
 */
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.business.devicecenter.channel.coap.response.CoapResponsePayload;
import com.aliyun.alink.business.devicecenter.config.ProvisionState;
import com.aliyun.alink.business.devicecenter.config.model.RouterAwssEventWrapper;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Singleton: the private constructor and the holder class below mean every caller shares one
 * instance, so the fields below belong to whichever run started last.
 */
public class RouterApConfigStrategy extends BaseProvisionStrategy implements ProvisionStrategy {
    private static final String TAG = "AlinkRouterAPConfigStrategy";

    /**
     * Future of the background runnable submitted by startConfig, kept so cancelProvisionTask can
     * interrupt it.
     */
    private Future provisionTask = null;

    private AlcsCoAPRequest coapRequest = null;
    /**
     * Handle returned by CoapClient.subscribe; -1 means there is no subscription, and
     * cancelCoapRequest skips the client cancel in that case.
     */
    private long subscribeHandle = -1;
    private ProvisionState state = ProvisionState.IDLE;

    /**
     * Built by subscribeRouterEvent and used by stopConfig to unsubscribe, then set back to null;
     * it stays null until a subscription has been made.
     */
    private String coapUri = null;

    private RouterApConfigStrategy() {
    }

    /**
     * Returns the single holder instance, which is created the first time this method loads
     * InstanceHolder.
     */
    public static RouterApConfigStrategy getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void startConfig(final ProvisionCallback callback, ProvisionParams params) throws
        Exception {
        DeviceCenterLogger.debug(TAG, "startConfig RouterAP configParams=" + params);
        // Tears down any earlier run first, so its API request, discovery, subscription and task
        // are cancelled before the shared fields are overwritten; this also passes state through
        // IDLE before it becomes PREPARING.
        stopConfig();

        // Params must be BreezeConfigParams; any other type throws ClassCastException out of
        // startConfig before any state change.
        configParams = (BreezeConfigParams)params;
        setState(ProvisionState.PREPARING);

        // An empty or null product key fails at once with params error subcode 60201 and the
        // PREPARING state as extra; no discovery or background task is started.
        if (TextUtils.isEmpty(configParams.productKey)) {
            ContextProvider.getInstance().notifyProvisionResult(new ProvisionResultBuilder()
                .setCallback(callback)
                .setSuccess(false)
                .setError(DCErrorCode.PARAMS_ERROR().setMsg("productKey=empty").setSubcode(60201)
                    .setExtra(getState())));
            setState(ProvisionState.FINISHED);
            return;
        }

        // Discovery starts before the enrollee request is sent, so a device that shows up early is
        // still caught; results for other devices are only logged and the listener keeps waiting.
        startDeviceDiscovery(new DeviceFoundCallback() {
            @Override
            public void onDeviceFound(DeviceInfo info) {
                if (null == info) {
                    return;
                }
                // Once provisioning has been cleared, late discovery results are dropped without a
                // second result.
                if (!provisioning.get()) {
                    DeviceCenterLogger.debug(TAG, "provision finished return.");
                    return;
                }

                // 过滤到其它结果了，这里会一直尝试找数据
                if (ByteUtils.isEqual(info.productKey, configParams.productKey)
                    && ByteUtils.isEqual(info.deviceName, configParams.deviceName)) {
                    // A match needs both the product key and the device name equal to the
                    // configured ones.
                    DeviceCenterLogger.info(TAG, "onDeviceFound RouterAP Provision Success.");
                    PerformanceLog.trace(TAG, "connectap");

                    setProvisionedDevice(info);
                    // Clearing the flag before notifying makes any later discovery callback return
                    // at the check above, so this callback reports success once per run.
                    provisioning.set(false);

                    // Turns off the provision timer that the successful enrollee response started.
                    setProvisionTimerEnabled(false);
                    ContextProvider.getInstance().notifyProvisionResult(new ProvisionResultBuilder()
                        .setCallback(callback).setSuccess(true)
                        .setDeviceInfo(info));

                    setState(ProvisionState.FINISHED);
                    // stopConfig resets state to IDLE, so after a success getState returns IDLE
                    // rather than FINISHED.
                    stopConfig();
                } else {
                    DeviceCenterLogger.info(TAG, "onDeviceFound RouterAP otherDeviceInfo=" + info);
                }
            }
        });

        EventTracker.track("ALP_routerRequestEnrolleeStart", (Map) null);
        // The lookup and network calls run on ThreadRunner, so startConfig returns right after
        // submitting; the Future is kept for cancellation.
        provisionTask = ThreadRunner.submit(new Runnable() {
            @Override
            public void run() {
                // 已设置路由器设备信息时直接使用
                if (!TextUtils.isEmpty(configParams.regProductKey)
                    && !TextUtils.isEmpty(configParams.regDeviceName)) {
                    // Both registrar fields must be non-empty to skip the lookup; if only one is
                    // set, the lookup runs and overwrites both.
                    DeviceCenterLogger.warn(TAG, "startConfig RAP use use set device info.");
                    startRouterConfig(configParams.toDeviceInfo());
                } else {
                    DeviceCenterLogger.info(TAG, "startConfig RAP get router device info first.");
                    getRouterInfo(new ResultCallback<DeviceInfo>() {
                        @Override
                        public void onRouterInfo(boolean success, DeviceInfo data) {
                            DeviceCenterLogger.warn(TAG, "startConfig getRouterInfo success="
                                + success + ", data=" + data);
                            // The router lookup must succeed and return a valid DeviceInfo;
                            // otherwise the run ends with the same 60201 params error and no
                            // request is sent. The router found is the registrar of the
                            // configured device.
                            if (success && null != data && data.isValid()) {
                                // The lookup result is written back into the shared params object,
                                // so toDeviceInfo carries it, and a later start with the same
                                // params object skips the lookup.
                                configParams.regProductKey = data.productKey;
                                configParams.regDeviceName = data.deviceName;
                                startRouterConfig(configParams.toDeviceInfo());
                            } else {
                                ContextProvider.getInstance().notifyProvisionResult(new ProvisionResultBuilder()
                                    .setCallback(callback)
                                    .setSuccess(false)
                                    .setError(DCErrorCode.PARAMS_ERROR().setMsg("regPk&regDn=empty")
                                        .setSubcode(60201).setExtra(getState())));
                                setState(ProvisionState.FINISHED);
                            }
                        }
                    });
                }
            }

            // Subscribes first and then sends the enrollee request, each in its own try, so a
            // subscription failure still lets the request go out; exceptions here are only logged
            // and produce no provision result.
            private void startRouterConfig(DeviceInfo data) {
                try {
                    // 订阅router事件
                    subscribeRouterEvent(data);
                } catch (Exception e) {
                    DeviceCenterLogger.warn(TAG, "startRouterConfig subcribeRouterEvent exception="
                        + e);
                }
                try {
                    requestEnrollee(data);
                } catch (Exception e) {
                    DeviceCenterLogger.warn(TAG, "startRouterConfig requestEnrollee exception=" + e);
                }
            }

            // Asks the cloud to connect the enrollee (the device named by productKey and
            // deviceName) through the registrar named by the reg fields, all read from the
            // DeviceInfo built from configParams.
            private void requestEnrollee(DeviceInfo data) {
                DeviceCenterLogger.debug(TAG, "startConfig requestEnrollee data=" + data);
                IoTRequest request = new IoTRequestBuilder().setApiVersion("1.0.2")
                    .setPath("/awss/enrollee/connect")
                    .setAuthType("iotAuth")
                    .addParam("regDeviceName", data.regDeviceName)
                    .addParam("regProductKey", data.regProductKey)
                    .addParam("enrolleeDeviceName", data.deviceName)
                    .addParam("enrolleeProductKey", data.productKey).build();
                // Set before sending, so every failure error below records PREPARED as its extra,
                // because extra is read before state moves to FINISHED.
                setState(ProvisionState.PREPARED);

                PerformanceLog.trace(TAG, "reqEnrollee");
                // Cancels a request left from an earlier attempt before the field is replaced.
                cancelApiRequest(apiRequest);

                // Stored so stopConfig can cancel the request while it is in flight.
                apiRequest = ApiRequestHelper.getInstance().send(request, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest request, Exception e) {
                        PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog.getJsonObject
                            ("result", "fail"));
                        ContextProvider.getInstance().notifyProvisionResult(new ProvisionResultBuilder()
                            .setProvisionStarted(false)
                            .setCallback(callback)
                            .setSuccess(false)
                            .setError(DCErrorCode.UNKNOWN_ERROR().setSubcode(60301).setMsg
                                ("RapiClientFail").setExtra(getState())));
                        setState(ProvisionState.FINISHED);
                        EventTracker.track("ALP_routerRequestEnrolleeResult", new ParamMap(2)
                            .put("code", "-1")
                            .put("subCode", "-1")
                            .put("msg", "apiClient onFail")
                            .build());
                    }

                    @Override
                    public void onResponse(IoTRequest request, IoTResponse response) {
                        // Only a non-null response with code exactly 200 counts as accepted; no
                        // result is reported here, because success still has to come from the
                        // discovery callback.
                        if (null != response && response.getCode() == 200) {
                            PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog
                                .getJsonObject("result", "success", "alinkid", ApiRequestHelper.getInstance().getAlinkId
                                    (response)));
                            DeviceCenterLogger.info(TAG, "RAP requestEnrollee success");
                            // The provision timer is started only after the server accepts the
                            // request, and state then moves to STARTED.
                            startProvisionTimer(true, 20);
                            setState(ProvisionState.STARTED);
                            EventTracker.track("ALP_routerRequestEnrolleeResult", new ParamMap(2)
                                .put("code", "0")
                                .put("msg", "success")
                                .build());
                        } else {
                            PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog
                                .getJsonObject("result", "fail", "alinkid", ApiRequestHelper.getInstance().getAlinkId(response)));
                            DeviceCenterLogger.warn(TAG, "routerRequestEnrolleeFail request=" + ApiRequestHelper.getInstance
                                ().requestToString(request) + ",response=" + ApiRequestHelper.getInstance().responseToString(response));
                            DCErrorCode error;
                            // A null response maps to UNKNOWN_ERROR 60301 and tracked subCode "0";
                            // otherwise the response code becomes the subcode, for example a 403
                            // response gives SERVER_FAIL subcode 403 with the response's localized
                            // message.
                            if (null == response) {
                                error = DCErrorCode.UNKNOWN_ERROR().setSubcode(60301).setMsg("requestEnrolleeRAPError");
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
                            EventTracker.track("ALP_routerRequestEnrolleeResult", new ParamMap(2)
                                .put("code", "-1")
                                .put("subCode", null == response ? "0" : String.valueOf(response
                                    .getCode()))
                                .put("msg", "routerRequestEnrolleeFail")
                                .build());
                        }
                    }
                });
            }

            // Delegates to RouterInfoHelper; the callback above receives the success flag and the
            // router's DeviceInfo.
            private void getRouterInfo(ResultCallback<DeviceInfo> callback) {
                DeviceCenterLogger.debug(TAG, "startConfig getRouterInfo");
                RouterInfoHelper.getInstance().getRouterInfo(callback);
            }
        });
    }

    /**
     * 订阅router通知事件
     */
    private void subscribeRouterEvent(DeviceInfo routerInfo) {
        DeviceCenterLogger.debug(TAG, "subcribeRouterEvent routerInfo=" + routerInfo);
        // Drops any earlier subscription before subscribeHandle is replaced, so at most one handle
        // is tracked.
        cancelCoapRequest(coapRequest, subscribeHandle);

        // The URI is the gateway IP from RouterInfoHelper with the standard CoAP port 5683 and the
        // router event path; stopConfig needs it to unsubscribe.
        coapUri = RouterInfoHelper.getInstance().getGatewayIp() + ":5683" +
            "/sys/awss/router/event/notification/get";
        // 订阅路由器事件
        CoapRequestPayload payload = new CoapRequestPayload()
            .new Builder().setVersion("1.0")
            .setParams(new HashMap())
            .setMethod("awss.router.event.notification.get")
            .build();

        DeviceCenterLogger.debug(TAG, "coapUri=" + coapUri);
        EventTracker.track("ALP_routerSubscribeStart", (Map) null);
        // The handler tells two payload shapes apart: it first parses an event wrapper, and if
        // that throws it reparses the payload as a plain string acknowledgement of the
        // subscription.
        subscribeHandle = CoapClient.getInstance().subscribe(payload.toString(), coapUri, new
            IAlcsCoAPReqHandler() {
            @Override
            public void onReqComplete(AlcsCoAPContext context, int i, AlcsCoAPResponse
                alcsCoAPResponse) {

                DeviceCenterLogger.debug(TAG, "subcribeRouterEvent onReqComplete");

                // Every response is handed back to CoapClient before it is parsed, including a
                // null one.
                CoapClient.getInstance().handleResponse(context, alcsCoAPResponse);

                if (null != alcsCoAPResponse) {
                    DeviceCenterLogger.log((byte) 3, TAG, "subcribeRouterEvent onReqComplete " +
                        "data=" + alcsCoAPResponse.getPayloadString());
                    try {
                        // 返回通知数据
                        CoapResponsePayload<RouterAwssEventWrapper> t =
                            JSONObject.parseObject(alcsCoAPResponse.getPayloadString(), new
                                TypeReference<CoapResponsePayload<RouterAwssEventWrapper>>() {
                                }
                                    .getType());

                        // A payload with no data is ignored; events are only traced and tracked
                        // and never change the state or report a result.
                        if (null == t || null == t.data) {
                            return;
                        }
                        DeviceCenterLogger.debug(TAG, "subcribeRouterEvent onReqComplete eventType=" +
                            t.data.eventType);
                        if (!TextUtils.isEmpty(t.data.eventType)) {
                            PerformanceLog.trace(TAG, t.data.eventType);
                        }

                        // 通知事件
                        EventTracker.track("ALP_routerSubscribeNotify", new ParamMap(2).put
                            ("eventType", t.data.eventType).build());

                    } catch (Exception e) {
                        // Failing to parse as an event wrapper is taken to mean the payload may be
                        // the subscribe reply, so it is parsed again with string data.
                        DeviceCenterLogger.warn(TAG, "subcribeRouterEvent onReqComplete1 exception = "
                            + e);
                        try {
                            // 返回订阅请求是否成功
                            CoapResponsePayload<String> t =
                                JSONObject.parseObject(alcsCoAPResponse.getPayloadString(), new
                                    TypeReference<CoapResponsePayload<String>>() {
                                    }
                                    .getType());

                            // The data "success" matches in any letter case; any other non-null
                            // reply is tracked as a failure carrying the raw data, and an
                            // unparseable or null reply is only logged.
                            if (null != t && "success".equalsIgnoreCase(t.data)) {
                                DeviceCenterLogger.debug(TAG, "subcribeRouterEvent onReqComplete " +
                                    "subscribeResult=" + t.data);
                                EventTracker.track("ALP_routerSubscribeResult", new ParamMap(2).put("code", "0")
                                    .put("msg", "success").build());
                            } else if (null != t) {
                                DeviceCenterLogger.debug(TAG, "subcribeRouterEvent onReqComplete " +
                                    "subscribeResult=" + t.data);
                                EventTracker.track("ALP_routerSubscribeResult", new ParamMap(2).put
                                    ("code", "-1").put("msg", "fail subscribeMsg=" + t.data)
                                    .build());
                            }
                        } catch (Exception e1) {
                            DeviceCenterLogger.warn(TAG, "subcribeRouterEvent onReqComplete2 " +
                                "exception = " + e1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void stopConfig() {
        // Cancels the API request, stops discovery, cancels the CoAP subscription and interrupts
        // the task, then resets to IDLE; startConfig calls this on every start, including when
        // nothing is running.
        DeviceCenterLogger.debug(TAG, "stopConfig");
        cancelApiRequest(apiRequest);
        stopDeviceDiscovery();
        cancelCoapRequest(coapRequest, subscribeHandle);
        cancelProvisionTask();

        setState(ProvisionState.IDLE);

        // Rebuilds the same payload used by subscribeRouterEvent, so the unsubscribe names the
        // same method as the subscription.
        CoapRequestPayload payload = new CoapRequestPayload()
            .new Builder().setVersion("1.0")
            .setParams(new HashMap())
            .setMethod("awss.router.event.notification.get")
            .build();
        // router停止事件订阅
        CoapClient.getInstance().unsubscribe(payload.toString(), coapUri);
        // Cleared so a later stop does not reuse the URI of a finished run.
        coapUri = null;

        setProvisionTimerEnabled(false);
    }

    @Override
    public ProvisionState getState() {
        return state;
    }

    /**
     * No transition checks: any state can overwrite any other, so the last writer from the caller
     * or a callback thread wins.
     */
    private void setState(ProvisionState state) {
        this.state = state;
    }

    /**
     * Either part may be absent: a null request is skipped, and the -1 sentinel skips the client
     * cancel.
     */
    private void cancelCoapRequest(AlcsCoAPRequest request, long callbackId) {
        if (null != request) {
            request.cancel();
        }
        if (callbackId != -1) {
            CoapClient.getInstance().cancelRequest(callbackId);
        }
    }

    /**
     * Interrupts the task only while it is still running; the field is cleared either way, so the
     * next start begins with no task reference.
     */
    private void cancelProvisionTask() {
        // 先停止之前的
        if (null != provisionTask && !provisionTask.isDone()) {
            provisionTask.cancel(true);
        }
        provisionTask = null;
    }

    /**
     * Holder idiom: the JVM creates the instance once, when the class is first initialised through
     * getInstance.
     */
    static class InstanceHolder {
        private static final RouterApConfigStrategy instance = new RouterApConfigStrategy();
    }
}

/*
 * Finds out whether the current Wi-Fi router answers a CoAP device-info query as a router device,
 * and caches its device info with the BSSID that was current when the reply came in. getRouterInfo
 * sends a non-confirmable GET from a worker thread, either to the DHCP gateway on port 5683 or,
 * when no gateway address is known, as a broadcast on the WLAN subnet. The reply callback parses
 * the reply and stores it. A handler on the main looper posts a 10-second timeout, which calls
 * resetCheck just as a successful reply does. The fields are shared by the caller's thread, the
 * worker, the CoAP callback and the main thread, with no locking.
 */
package com.aliyun.alink.business.devicecenter;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.base.DeviceType;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.business.devicecenter.channel.coap.response.CoapResponsePayload;
import com.aliyun.alink.business.devicecenter.utils.WifiManagerUtil;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPConstant;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

public class RouterInfoHelper {
    private MessageHandler handler = null;

    /**
     * BSSID read when the last router reply was accepted; a null or empty value never matches in
     * isSameRouterWifi.
     */
    private String checkBssid = null;

    /**
     * Set only from a reply whose data type is the router device type, and cleared before each
     * fresh query.
     */
    private DeviceInfo routerInfo = null;

    private AlcsCoAPRequest request = null;
    /**
     * Id returned by CoapClient for the last request; -1 means none, and cancelRequest then skips
     * the client-side cancel.
     */
    private long requestId = -1;

    /**
     * True while a query is in flight; it goes false on a cache hit, in resetCheck (success or
     * timeout) and after a successful reply.
     */
    private boolean checkingRouterSupport = false;

    private RouterInfoHelper() {
        // Bound to the main looper, so the timeout runs on the main thread whichever thread called
        // getRouterInfo.
        handler = new MessageHandler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes it created once.
     */
    static class SingletonHolder {
        private static final RouterInfoHelper instance = new RouterInfoHelper();
    }

    public static RouterInfoHelper getInstance() {
        return RouterInfoHelper.SingletonHolder.instance;
    }

    // 获取网关ip
    public String getGatewayIp() {
        Context context = getContext();
        if (context == null) {
            return null;
        }

        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 获取dhcp
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return Formatter.formatIpAddress(dhcpInfo.gateway);
        } else {
            return IpConverter.longToIp((long) dhcpInfo.gateway);
        }
    }

    // 获取当前bssid
    public String getCurrentBssid() {
        WifiInfo currentWifiInfo = new WifiManagerUtil(getContext()).getCurrentWifiInfo();
        if (currentWifiInfo == null) {
            return null;
        }
        return currentWifiInfo.getBSSID();
    }

    private Context getContext() {
        return ContextProvider.getInstance().getContext();
    }

    // 获取路由器的productKey和deviceName等信息
    public void getRouterInfo(ResultCallback<DeviceInfo> callback) {
        // A call with a null callback is dropped while a check runs. A call with a callback resets
        // and restarts the check, and the earlier caller's request is cancelled.
        if (checkingRouterSupport && callback == null) {
            DeviceCenterLogger.debug("RouterUtils", "getRouterInfo checkRouterAPSupport isCheckingRouterSupport=true.");
            return;
        }
         resetCheck();
        checkingRouterSupport = true;

        // Cache hit: the same access point as the last accepted reply, so the stored info is
        // returned without sending a query.
        if (isSameRouterWifi() && routerInfo != null) {
            if (callback != null) {
                callback.onResult(true, routerInfo);
            }
            checkingRouterSupport = false;
            return;
        }

        // Cleared so a failed or timed-out new query leaves no stale result behind.
        routerInfo = null;

        String gatewayIp = getGatewayIp();
        final boolean isGatewayEmpty = TextUtils.isEmpty(gatewayIp);
        final String finalGatewayIp = gatewayIp;

        // Drops any pending timeout, because a new one is posted at the end of this method.
        handler.removeMessages(MSG_KEY_CHECK_OUT_OF_TIME);
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                CoapRequestPayload coapRequestPayload = new CoapRequestPayload().new Builder()
                        .setVersion("1.0").setParams(new HashMap<String, Object>()).setMethod("device.info.get").build();
                // NON means non-confirmable, so CoAP does not resend it; only the 10-second
                // timeout ends a query that gets no reply.
                request = new AlcsCoAPRequest(AlcsCoAPConstant.Code.GET, AlcsCoAPConstant.Type.NON);
                String coapUri = null;
                if (isGatewayEmpty) {
                    // With no gateway, the broadcast address is derived from the phone's WLAN IP
                    // and the request is flagged as multicast.
                    InetAddress destination = WifiManagerUtil.getBroadcastAddress(WifiManagerUtil.getLocalIp(WifiManagerUtil.NetworkType.WLAN));
                    request.setDestination(destination);
                    request.setMulticast(1);
                    coapUri = destination.getHostAddress() + ":/sys/device/info/get";
                } else {
                    try {
                        request.setDestination(InetAddress.getByName(finalGatewayIp));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    coapUri = finalGatewayIp + ":/sys/device/info/get";
                }

                // 5683 is the standard CoAP UDP port.
                request.setDestinationPort(5683);
                request.setURI(coapUri);
                DeviceCenterLogger.debug("RouterUtils", "coapUri=" + coapUri);
                request.setPayload(coapRequestPayload.toString());
                // Assigned on the worker thread. A resetCheck that runs before this assignment
                // sees the previous request and id.
                requestId = CoapClient.getInstance().sendRequest(request, new IAlcsCoAPReqHandler() {
                    @Override
                    public void onReqComplete(AlcsCoAPContext context, int code, final AlcsCoAPResponse response) {
                        DeviceCenterLogger.debug("RouterUtils", "getRouterInfo onReqComplete.");
                        CoapClient.getInstance().handleResponse(context, response);
                        // Empty replies are ignored, so the check stays open until the timeout.
                        if (response == null || TextUtils.isEmpty(response.getPayloadString())) {
                            return;
                        }

                        DeviceCenterLogger.log((byte) 3, "RouterUtils", "responseString=" + response.getPayloadString());
                        // 添加异常捕获，保护app不会崩溃
                        try {
                            TypeReference<CoapResponsePayload<LocalDevice>> typeReference
                                = new TypeReference<CoapResponsePayload<LocalDevice>>() {};

                            // The TypeReference keeps the generic type, so data is parsed as
                            // LocalDevice rather than as a plain map.
                            CoapResponsePayload<LocalDevice> coapResponsePayload = JSONObject.parseObject(response.getPayloadString(), typeReference.getType());
                            // Replies from non-router devices are skipped; in broadcast mode, the
                            // first router reply accepted calls resetCheck and cancels the
                            // request.
                            if (coapResponsePayload == null
                                    || coapResponsePayload.data == null
                                    || !DeviceType.DEV_ROUTER.valueString().equals(coapResponsePayload.data.type)) {
                                return;
                            }

                            checkBssid = getCurrentBssid();
                            DeviceCenterLogger.debug("RouterUtils", "checkBssid=" + checkBssid);
                            routerInfo = DeviceInfo.convertLocalDevice(coapResponsePayload.data);
                            // Only when awssVer marks the info as encoded are productKey and
                            // deviceName decoded in place; other fields stay as received.
                            if (EncodedInfoCheck.isEncoded(routerInfo.awssVer)) {
                                DeviceCenterLogger.info("RouterUtils", "handleDeviceInfoNotify to decode device info ="+routerInfo);
                                routerInfo.productKey = StringDecoder.decode(routerInfo.productKey);
                                routerInfo.deviceName = StringDecoder.decode(routerInfo.deviceName);
                            }

                            // Clears the pending timeout and cancels the request before the caller
                            // is notified.
                            resetCheck();
                            if (callback != null) {
                                callback.onResult(true, routerInfo);
                            }
                            checkingRouterSupport = false;
                        } catch (Exception e) {
                            DeviceCenterLogger.warn("RouterUtils", "getRouterInfo parsePayloadException= " + e);
                        }
                    }
                });

            }
        });

        // The callback is called only on success; on timeout or failure the caller gets no result
        // at all.
        handler.sendEmptyMessageDelayed(MSG_KEY_CHECK_OUT_OF_TIME, 10000);
    }

    private static final int MSG_KEY_CHECK_OUT_OF_TIME = 4096;

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_KEY_CHECK_OUT_OF_TIME) {
                resetCheck();
            }
        }
    }

    /**
     * Shared by the timeout, a restart and a successful reply: it drops the timeout, clears the
     * flag and cancels both the request object and its client id.
     */
    private void resetCheck() {
        handler.removeMessages(MSG_KEY_CHECK_OUT_OF_TIME);
        checkingRouterSupport = false;
        cancelRequest(request, requestId);
    }

    private void cancelRequest(AlcsCoAPRequest request, long requestId) {
        if (request != null) {
            request.cancel();
        }

        if (requestId != -1) {
            CoapClient.getInstance().cancelRequest(requestId);
        }
    }

    // 当前wifi和检测路由器支持Rap的wifi是否一样
    public boolean isSameRouterWifi() {
        String currentBSsid = getCurrentBssid();
        boolean result = false;
        // Compares the stored BSSID with the live one; a null current BSSID never matches a
        // non-empty stored one.
        if (!TextUtils.isEmpty(checkBssid) && checkBssid.equals(currentBSsid)) {
            result = true;
        }
        DeviceCenterLogger.debug("RouterUtils",
                "isCurrentWifiSameWithCheckRAPWifi result=" + result + ", currentBSsid=" + currentBSsid + ", checkRAPBSsid=" + checkBssid);
        return result;
    }
}

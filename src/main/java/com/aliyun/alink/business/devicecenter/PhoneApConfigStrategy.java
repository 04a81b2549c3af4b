/*
 * Provisions a device through the phone's own Wi‑Fi hotspot. The hotspot is switched on, devices
 * that join it are found by repeated CoAP multicast queries, and the chosen device is sent the
 * router SSID and password, encrypted with a cloud-fetched key when its cipherType needs one. The
 * hotspot is then turned off, the phone rejoins the Wi‑Fi it used before, and it waits for the
 * device to report itself on that network. Calls are expected in this order: setupWifiAP2, then
 * startConfig, which leads to discoverAndSwitchAp, startDiscovery, switchToDeviceAp, switchSsid,
 * sendSwitchApCommand, recoverWiFiConnect2 and startListenConfigSuccess. Results from broadcast
 * receivers, CoAP threads and worker threads are funnelled through StateHandler onto the main
 * thread. Every step reads and writes the fields of the single shared instance, and stopConfig
 * resets them.
 */
package com.aliyun.alink.business.devicecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.hotspot.HotspotHelper;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.api.hotspot.WiFiModel;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.business.devicecenter.channel.coap.response.CoapResponsePayload;
import com.aliyun.alink.business.devicecenter.config.ProvisionState;
import com.aliyun.alink.business.devicecenter.config.model.DCType;
import com.aliyun.alink.business.devicecenter.config.phoneap.WiFiModelWrapper;
import com.aliyun.alink.business.devicecenter.utils.WifiManagerUtil;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPConstant;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only the instance in InstanceHolder exists, and every session keeps its flags, receivers,
 * futures and pending requests in these instance fields, so a new session depends on stopConfig
 * having reset the last one.
 */
public class PhoneApConfigStrategy extends BaseProvisionStrategy implements ProvisionStrategy {
    private static final String TAG = "AlinkPhoneApConfigStrat";

    /**
     * Message codes handled by StateHandler.handleMessage; each code is one case there, and
     * unknown codes fall through to default.
     */
    private static final int MSG_SETUP_ENABLE = 1;
    private static final int MSG_SETUP_FAIL = 2;
    private static final int MSG_DISCOVERY = 3;
    private static final int MSG_SWITCHAP_SUCCESS = 5;
    private static final int MSG_SWITCHAP_FAIL = 6;
    private static final int MSG_RETRY_GET_AP_STATE = 7;

    private Context context;
    private WifiManagerUtil wifiManagerUtil;
    private BroadcastReceiver apStateReceiver;
    private BroadcastReceiver connectivityReceiver;
    private HotspotHelper.ISetupWifiAPListener setupApListener;
    private boolean configActive = false;
    /**
     * Set by startConfig. If a connectivity broadcast shows the phone on an SSID other than
     * startSsid, the receiver tries once more to join startSsid and then clears this flag.
     */
    private boolean reconnectTry = false;
    private SwitchApListener switchApListener;
    /**
     * Set only by switchToDeviceAp with connectAp 0 and never cleared in this class. When true,
     * startConfig skips discovery, the periodic query keeps sending after a match, and
     * MSG_SWITCHAP_FAIL does not dispatch a failure result.
     */
    private boolean oldHotspotFlow = false;
    private RecoverTask recoverTask = null;
    private IAlcsCoAPResHandler coapResHandler = null;
    private List<LocalDevice> discoveredDevices = null;
    private HotspotHelper.IPAPDiscoveryListener discoveryListener;
    private AlcsCoAPRequest discoveryRequest = null;
    private AlcsCoAPRequest wifiListRequest = null;
    /**
     * Makes setupApListener fire at most once per setupWifiAP2 call. setupWifiAP2 and stopConfig
     * clear it, and the first MSG_SETUP_ENABLE or MSG_SETUP_FAIL handled sets it through
     * compareAndSet.
     */
    private AtomicBoolean apEnableReturned = new AtomicBoolean(false);
    /**
     * Becomes true once startListenConfigSuccess has run, so a later connectivity broadcast for
     * startSsid does not start the listener a second time.
     */
    private boolean overDeviceInfoStarted = false;

    //配网的wifi信号的bssid
    private String configWifiBssid = null;
    /**
     * A fresh 32-character random string per startConfig. It goes to the device in the switchap
     * payload and is copied into configParams.bindToken when listening starts.
     */
    private String token = null;
    private Future wifiListFuture = null;
    /**
     * -1 means no request is outstanding; cancelRequest only asks CoapClient to cancel by id when
     * the id differs from -1.
     */
    private long wifiListMessageId = -1;
    private long discoveryMessageId = -1;
    /**
     * Moves IDLE, then STARTED in startConfig, PREPARING in switchToDeviceAp, PREPARED in
     * switchSsid, STARTED again once switchap is sent, and FINISHED on success or failure;
     * stopConfig sets it back to IDLE.
     */
    private ProvisionState provisionState = ProvisionState.IDLE;
    /**
     * Cleared by startConfig and set when discovery finds the requested device, which makes the
     * periodic query stop sending in the new flow.
     */
    private AtomicBoolean deviceFound = new AtomicBoolean(false);
    /**
     * Allows exactly one 5-second wait for the hotspot in discoverAndSwitchAp; compareAndSet
     * consumes it, and startConfig and stopConfig allow it again.
     */
    private AtomicBoolean apRetryAllowed = new AtomicBoolean(true);
    private ProvisionCallback provisionCallback = null;
    private Future<?> discoveryFuture = null;
    private boolean discovering = false;
    /**
     * Makes the device-found analytics event fire only for the first new device of each discovery
     * round.
     */
    private boolean deviceFoundNotified = false;
    private String startSsid = null;// 记录配网前的ssid，用于恢复wifi连接
    /**
     * The entry from the device's own Wi‑Fi scan whose bssid equals configWifiBssid. When set, its
     * xssid or ssid replaces the caller's ssid in the switchap payload; switchToDeviceAp clears
     * it.
     */
    private WiFiModel matchedWifiModel = null;
    private String wifiListCoapUri = null;
    /**
     * Set by switchSsid so that wifi-list replies arriving after the switch has begun are dropped;
     * switchToDeviceAp clears it.
     */
    private boolean wifiListFinished = false;
    /**
     * Created once with the instance and never null in the shown code, so the handler null checks
     * below always pass.
     */
    private StateHandler handler = new StateHandler();

    /**
     * Private so that InstanceHolder.instance is the only instance.
     */
    private PhoneApConfigStrategy() {
        ;
    }

    public static PhoneApConfigStrategy getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isOldHotspotFlow() {
        return oldHotspotFlow;
    }

    /**
     * Switches the phone hotspot on and always reports the outcome to apEnableListener through
     * StateHandler, never directly. The checks run in order: an enabled hotspot reports success at
     * once; Wi‑Fi off fails with 60102; a system above API 24 fails with 60105 after startSsid,
     * the bssid and the Wi‑Fi state are saved; otherwise the AP broadcast receiver is registered
     * and the system is asked to enable the AP, and a false return fails with 60106.
     */
    public void setupWifiAP2(Context context, HotspotHelper.ISetupWifiAPListener apEnableListener) {
        DeviceCenterLogger.info(TAG, "setupWifiAP() call");
        this.context = context;
        setupApListener = apEnableListener;
        if (wifiManagerUtil == null) {
            wifiManagerUtil = new WifiManagerUtil(context);
        }
        // Cleared so that the result of this call can reach the listener even if an earlier call
        // already fired it.
        apEnableReturned.set(false);
        // Paired with releaseWifiManager, which both the MSG_SETUP_ENABLE and MSG_SETUP_FAIL cases
        // run.
        wifiManagerUtil.acquire();
        AnalyticsTracker.track("linkType", DCType.AlibabaPhoneAp.getName());
        AnalyticsTracker.track("ALP_phoneApEnableAPStart", (Map) null);
        PerformanceLog.trace(TAG, "startAp");
        // In this early-success branch startSsid, configWifiBssid and the saved Wi‑Fi state are
        // not refreshed, so they keep the values from an earlier call.
        if (wifiManagerUtil.isWifiApEnabled()) {
            // 热点已经开启
            if (handler != null) {
                handler.postResult(MSG_SETUP_ENABLE, null);
                return;
            }
        }
        // WiFi未打开，返回错误
        if (!NetworkUtils.isWifiEnabled(ContextProvider.getInstance().getContext())) {
            DeviceCenterLogger.warn(TAG, "setupWifiAP(), Wifi not enabled.");
            if (handler != null) {
                handler.postResult(MSG_SETUP_FAIL, DCErrorCode.NETWORK_ERROR().setSubcode(60102).setMsg("wifiNotConnected"));
            }
            return;
        }
        // 记录配网之前的ssid ,配网成功后应该要去连接这个ssid
        startSsid = WifiInfoUtils.getCurrentSsid(context);
        // A non-empty bssid turns on the wifi-list match in switchToDeviceAp; an empty or null one
        // makes it switch straight away with the caller's ssid.
        configWifiBssid = RouterInfoHelper.getInstance().getCurrentBssid();
        DeviceCenterLogger.info(TAG, "configWifiBssid=" + configWifiBssid);
        if (wifiManagerUtil != null) {
            // Saved here so that recoverWiFiConnect2 can put it back with restoreWifiState after
            // the hotspot is turned off.
            wifiManagerUtil.saveWifiState();
        }
        // 判断系统版本是否支持
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            DeviceCenterLogger.error(TAG, "setupWifiAP fail, request user to create hotspot. api=" + Build.VERSION.SDK_INT);
            if (handler != null) {
                handler.postResult(MSG_SETUP_FAIL, DCErrorCode.NETWORK_ERROR().setSubcode(60105).setMsg("SetupAPNotSupport-" + Build.VERSION.SDK_INT));
            }
            return;
        }
        // Registered before the enable call, so the state broadcast that follows enabling is not
        // missed.
        registerApStateReceiver();
        // Builds the hotspot configuration from a fixed name and key and the AP security type that
        // WifiManagerUtil provides.
        WifiConfiguration wifiConfiguration = wifiManagerUtil.createWifiApConfig("aha", "12345678", WifiManagerUtil.AP_SECURITY_TYPE,
                true);
        // A true return only means the request was accepted; success or failure arrives later
        // through the state broadcast handled in registerApStateReceiver.
        boolean isSuccess = wifiManagerUtil.setWifiApEnabled(wifiConfiguration, true);
        if (!isSuccess) {
            DeviceCenterLogger.error(TAG, "setupWifiAP failed.");
            if (handler != null) {
                handler.postResult(MSG_SETUP_FAIL, DCErrorCode.NETWORK_ERROR().setSubcode(60106).setMsg("setWiFiApEnable interface " +
                        "return fail."));
                return;
            }
        }
    }

    /**
     * Returns false until setupWifiAP2 or recoverWiFiConnect2 has created wifiManagerUtil.
     */
    public boolean isWifiApEnabled() {
        if (wifiManagerUtil == null) {
            return false;
        } else {
            return wifiManagerUtil.isWifiApEnabled();
        }
    }

    /**
     * Turns the hotspot off, restores the Wi‑Fi state saved in setupWifiAP2 and rejoins startSsid.
     * When the hotspot is already off it only drops the AP receiver and returns, so the second
     * call (from the switchap reply and again from stopConfig) returns early. Exceptions are
     * logged and swallowed.
     */
    public void recoverWiFiConnect2(Context context) {
        DeviceCenterLogger.debug(TAG, "recoverWiFiConnect() call");
        try {
            if (wifiManagerUtil == null) {
                wifiManagerUtil = new WifiManagerUtil(context);
            }

            unregisterApStateReceiver();
            if (!isWifiApEnabled()) {
                DeviceCenterLogger.info(TAG, "recoverWiFiConnect ap not enabled, return.");
                return;
            }
            AnalyticsTracker.track("ALP_phoneApRecoverWifiStart", (Map) null);
            // acquire and release bracket the disable and restore calls, matching the pairing used
            // in setupWifiAP2.
            enableWifiManager();
            wifiManagerUtil.disableWifiAp();
            wifiManagerUtil.restoreWifiState();
            releaseWifiManager();
            // startSsid was overwritten by switchToDeviceAp with the caller's ssid. A null value
            // is only logged by reconnectSpecificWifi.
            reconnectSpecificWifi(startSsid);
        } catch (Exception e) {
            DeviceCenterLogger.error(TAG, "recoverWiFiConnect e=" + e.toString());
        }
    }

    /**
     * Creates and registers the receiver only when none exists. It uses the context stored by
     * setupWifiAP2 and stays registered until unregisterApStateReceiver sets the field back to
     * null.
     */
    private void registerApStateReceiver() {
        if (apStateReceiver == null) {
            apStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(android.content.Context context, Intent intent) {
                    DeviceCenterLogger.info(TAG, "apBroadCastRecv, onReceive()");
                    int state = wifiManagerUtil.getWifiApState();
                    DeviceCenterLogger.info(TAG, "apBroadCastRecv, onReceive(). state=" + state);
                    // 13: 热点已开启，14: 热点开启失败
                    if (state == 13 && !apEnableReturned.get()) {
                        handler.postResult(MSG_SETUP_ENABLE, null);
                    } else if (state == 14 && !apEnableReturned.get()) {
                        handler.postResult(MSG_SETUP_FAIL,
                                DCErrorCode.NETWORK_ERROR().setSubcode(60107).setMsg("setWiFiApEnable broadcast fail."));
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            context.registerReceiver(apStateReceiver, filter);
        }
    }

    /**
     * Watches connectivity changes while the phone leaves the hotspot. On Wi‑Fi whose SSID equals
     * startSsid it starts listening for the device. On another SSID it retries joining startSsid
     * once while reconnectTry is true, and after that it only turns listening on and records the
     * failed recovery. The receiver is built only when none exists, so it keeps the params and
     * callback of the call that built it until unregisterConnectivityReceiver clears it.
     */
    private void registerConnectivityReceiver(final ProvisionParams params, final ProvisionCallback callback) {
        // Registered on every call, apart from the receiver check, so the device-found route to
        // success is active even before the phone is back on startSsid.
        addProvisionOverListener((BreezeConfigParams) params, callback);
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                NetworkInfo networkInfo;
                WifiManager wifiManager;
                ConnectivityManager connectivityManager;

                @Override
                public void onReceive(Context context, Intent intent) {
                    DeviceCenterLogger.info(TAG, "connectBroadCastRecv, onReceive()");
                    if (context == null || intent == null || intent.getAction() == null) {
                        return;
                    }
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager != null) {
                            // 判断是否为wifi
                            networkInfo = connectivityManager.getActiveNetworkInfo();
                            // Only an active, available Wi‑Fi network is handled; mobile data or a
                            // disconnect just logs.
                            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo
                                    .isAvailable()) {
                                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                                if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                                    if (params != null) {
                                        DeviceCenterLogger.info(TAG, "WIFI " + wifiManager.getConnectionInfo().getSSID() +
                                                ",startSsid=" +
                                                startSsid + " connected. reconnectTry=" + reconnectTry + ", getProvisionOverDeviceInfoStarted="
                                                + overDeviceInfoStarted);
                                        // The system reports SSIDs in double quotes, so for
                                        // startSsid Home the match is against "Home" with the
                                        // quotes included.
                                        if (!TextUtils.isEmpty(wifiManager.getConnectionInfo().getSSID())
                                                && wifiManager.getConnectionInfo().getSSID().equals("\"" + startSsid + "\"")) {
                                            reconnectTry = false;
                                            // Runs startListenConfigSuccess only on the first
                                            // matching broadcast; that method sets
                                            // overDeviceInfoStarted.
                                            if (!overDeviceInfoStarted) {
                                                startListenConfigSuccess(params, callback);
                                            }
                                        } else {
                                            // The first broadcast for a wrong network asks once
                                            // more to join startSsid and clears reconnectTry, so
                                            // later wrong-network broadcasts take the else branch.
                                            if (reconnectTry) {
                                                // wifi连接到了其他ssid上，这里需要重新连接start ssid
                                                reconnectSpecificWifi(startSsid);
                                                reconnectTry = false;
                                            } else {
                                                // Listening is still turned on so the device can be
                                                // found from whatever network the phone ended up on,
                                                // and the recovery failure is recorded.
                                                setListenState(true);
                                                AnalyticsTracker.track("ALP_phoneApRecoverWifiResult", new ParamMap(2).put(
                                                        "code", "-1")
                                                        .put("msg", "recoverWifiRetryFailed")
                                                        .build());
                                            }
                                        }
                                    }
                                }
                            } else {
                                DeviceCenterLogger.info(TAG, "WIFI disConnected or not wifi.");
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, filter);
        }
    }

    /**
     * The field is cleared even when unregistering throws, so the next register call builds a new
     * receiver.
     */
    private void unregisterApStateReceiver() {
        try {
            if (apStateReceiver != null && context != null) {
                context.unregisterReceiver(apStateReceiver);
            }
        } catch (Exception e) {
            DeviceCenterLogger.error(TAG, "unregisterAPBroadcast exception=" + e);
        }
        apStateReceiver = null;
    }

    /**
     * Counterpart of enableWifiManager; errors are printed and ignored so teardown continues.
     */
    private void releaseWifiManager() {
        try {
            if (wifiManagerUtil != null) {
                wifiManagerUtil.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableWifiManager() {
        try {
            if (wifiManagerUtil != null) {
                wifiManagerUtil.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null ssid or when the phone is already on it. getCurrentSsid is compared
     * without quotes here, unlike the broadcast check that adds them.
     */
    private void reconnectSpecificWifi(String ssid) {
        if (ssid == null) {
            DeviceCenterLogger.error(TAG, "reconnectSpecificWifi ssid=null.");
            return;
        }
        try {
            if (wifiManagerUtil == null) {
                wifiManagerUtil = new WifiManagerUtil(context);
            }
            String currentSsid = WifiInfoUtils.getCurrentSsid(context);
            if (ssid.equals(currentSsid)) {
                DeviceCenterLogger.info(TAG, "reconnectSpecificWifi currentSsid=" + ssid);
                return;
            }
            wifiManagerUtil.connect(ssid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared only after a successful unregister call.
     */
    private void unregisterConnectivityReceiver() {
        try {
            if (connectivityReceiver != null && context != null) {
                context.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        } catch (Exception e) {
            DeviceCenterLogger.error(TAG, "unregisterConnectiveBroadcast exception=" + e);
        }
    }

    /**
     * Starts a fresh discovery round. stopDiscovery2 first cancels any running round and drops the
     * AP receiver. Then the device list is recreated and emptied, the device-info notify topic is
     * subscribed, an ApDiscoveryCallback for listener replaces any earlier response handler, and
     * the periodic multicast query is scheduled. Each new device reaches listener on the main
     * thread through MSG_DISCOVERY.
     */
    public void startDiscovery(HotspotHelper.IPAPDiscoveryListener listener) {
        stopDiscovery2();
        // stopDiscovery2 sets the list to null when a round was running, so it is usually
        // recreated here; it is a synchronized list because CoAP callback threads add to it.
        if (discoveredDevices == null) {
            discoveredDevices = Collections.synchronizedList(new ArrayList());
        }
        PerformanceLog.trace(TAG, "discoverDev");
        discoveredDevices.clear();
        CoapClient.getInstance().subscribe("awssDeviceInfo", "/sys/awss/device/info/notify");

        // Tells stopDiscovery2 that discoveryFuture is set and may be cancelled.
        discovering = true;
        deviceFoundNotified = false;

        discoveryListener = listener;

        if (coapResHandler != null) {
            CoapClient.getInstance().removeResHandler(coapResHandler);
            coapResHandler = null;
        }
        coapResHandler = new ApDiscoveryCallback(listener);
        CoapClient.getInstance().addResHandler(coapResHandler);
        scheduleCoapDiscovery(listener);
    }

    /**
     * Returns null rather than an empty list when nothing was found. Otherwise it returns a new
     * list, so callers cannot change the shared one.
     */
    public ArrayList<LocalDevice> getDiscoveredDevices() {
        if (discoveredDevices == null || discoveredDevices.size() == 0) {
            return null;
        } else {
            ArrayList<LocalDevice> copy = new ArrayList<>();
            copy.addAll(discoveredDevices);
            return copy;
        }
    }

    /**
     * The periodic task and the device list are only cancelled and dropped while a round is
     * running. The response handler, the last multicast query and the AP receiver are cleared in
     * every case, and any exception is logged.
     */
    public void stopDiscovery2() {
        DeviceCenterLogger.info(TAG, "stopDiscovery call.");
        try {
            if (this.discovering) {
                discoveryFuture.cancel(true);
                this.discoveryFuture = null;
                this.discovering = false;
                if (discoveredDevices != null) {
                    discoveredDevices.clear();
                }
                discoveredDevices = null;
            }
            if (coapResHandler != null) {
                CoapClient.getInstance().removeResHandler(coapResHandler);
                coapResHandler = null;
            }
            deviceFoundNotified = false;
            cancelRequest(discoveryRequest, discoveryMessageId);
            unregisterApStateReceiver();
            AnalyticsTracker.track("ALP_phoneApDiscoveryStop", (Map) null);
        } catch (Exception e) {
            DeviceCenterLogger.error(TAG, "stopDiscovery() exception=" + e.toString());
        }
    }

    /**
     * Runs immediately and then every 5 seconds. Each run replaces the previous query with a
     * non-confirmable multicast GET for method awss.device.info.get on port 5683 at the fixed
     * address below. Each reply with a non-empty productKey is parsed into a LocalDevice and
     * posted as MSG_DISCOVERY if it is not already listed.
     */
    private void scheduleCoapDiscovery(final HotspotHelper.IPAPDiscoveryListener listener) {
        discoveryFuture = ThreadRunner.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // 新流程中已找到设备后不再广播
                if (!oldHotspotFlow && deviceFound.get()) {
                    DeviceCenterLogger.info(TAG, "new flow, has found device.");
                    return;
                }
                CoapRequestPayload payload = new CoapRequestPayload().new Builder().version("1.0").params(
                        new HashMap()).method("awss.device.info.get").build();
                // The previous tick's request is cancelled before its field and id are replaced,
                // so ids from earlier ticks are not kept.
                cancelRequest(discoveryRequest, discoveryMessageId);
                discoveryRequest = new AlcsCoAPRequest(AlcsCoAPConstant.Code.GET, AlcsCoAPConstant.Type.NON);
                discoveryRequest.setPayload(payload.toString());
                discoveryRequest.setMulticast(1);
                discoveryRequest.setDestinationPort(5683);
                try {
                    // A literal numeric address is parsed without a name lookup, so the empty
                    // catch is not expected to run.
                    discoveryRequest.setDestination(InetAddress.getByName("192.168.43.255"));
                } catch (UnknownHostException e) {
                    // ignore
                }
                String coapUri = "192.168.43.255:5683/sys/awss/device/info/get";
                discoveryRequest.setURI(coapUri);
                DeviceCenterLogger.info(TAG, "coap uri=" + coapUri);

                AnalyticsTracker.track("ALP_phoneApDiscoveryStart", (Map) null);
                discoveryMessageId = CoapClient.getInstance().sendRequest(discoveryRequest, new IAlcsCoAPReqHandler() {
                    @Override
                    public void onReqComplete(AlcsCoAPContext context, int code, AlcsCoAPResponse response) {
                        DeviceCenterLogger.info(TAG, "onReqComplete PAP_GET_DEVICE_INFO success.");
                        // The reply is acknowledged through CoapClient before its payload is
                        // checked.
                        CoapClient.getInstance().sendResponse(context, response);
                        if (response == null || TextUtils.isEmpty(response.getPayloadString())) {
                            return;
                        }
                        try {
                            CoapResponsePayload<LocalDevice> wrapper = JSONObject.parseObject(response.getPayloadString(),
                                    new TypeReference<CoapResponsePayload<LocalDevice>>() {
                                    }.getType());
                            // Replies with an empty payload or no productKey are dropped, because
                            // discoverAndSwitchAp matches on productKey.
                            if (wrapper == null || wrapper.data == null
                                    || TextUtils.isEmpty(wrapper.data.productKey)) {
                                DeviceCenterLogger.info(TAG, "PAP_GET_DEVICE_INFO invalid device, info empty.");
                                return;
                            }
                            LocalDevice newDevice = wrapper.data;
                            // true means the device is already listed, so only the first reply
                            // from each device is posted to the main thread.
                            boolean isExist = addDiscoveredDevice(newDevice);
                            if (!isExist) {
                                DeviceCenterLogger.info(TAG, "PAP_GET_DEVICE_INFO new device.");
                                handler.postResult(MSG_DISCOVERY, newDevice);
                            } else {
                                DeviceCenterLogger.info(TAG, "PAP_GET_DEVICE_INFO same device.");
                            }
                        } catch (Exception e) {
                            DeviceCenterLogger.error(TAG, "getCoapResponse FastJson parse generic object failed." + e);
                        }
                    }
                });
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    /**
     * 将设备添加到discoveredDevices，重复设备跳过
     */
    public synchronized boolean addDiscoveredDevice(LocalDevice newDevice) {
        // Returns true only when the device is already in the list, as judged by
        // LocalDevice.equals. It returns false both for a new device and when no round exists
        // (list null), so a reply that arrives after stopDiscovery2 is still reported as new.
        if (discoveredDevices == null) {
            return false;
        }
        if (discoveredDevices.contains(newDevice)) {
            return true;
        }
        // The first new device of a round triggers the found event; startDiscovery and
        // stopDiscovery2 reset the flag.
        if (!deviceFoundNotified) {
            deviceFoundNotified = true;
            AnalyticsTracker.track("ALP_phoneApDevFoundSucc", (Map) null);
        }
        discoveredDevices.add(newDevice);
        return false;
    }

    /**
     * Sends the router credentials to a device found on the hotspot. A 60-second MSG_SWITCHAP_FAIL
     * timeout is queued first. With a known router bssid, the device's own Wi‑Fi scan is requested
     * every 5 seconds: tick 1 and tick 2 each send a request, and if neither reply matched, tick 3
     * (tryCount 3 > 2) calls switchSsid anyway. Without a bssid it switches at once.
     */
    public void switchToDeviceAp(final LocalDevice device, final String ssid, final String password,
                                 final int connectAp/*兼容老热点流程，0代表老热点流程非0代表新热点流程*/, final SwitchApListener listener) {
        this.switchApListener = listener;
        setProvisionState(ProvisionState.PREPARING);

        // One message serves as either the immediate invalid-device error or the delayed timeout,
        // depending on the branch below.
        Message message = Message.obtain();
        message.what = MSG_SWITCHAP_FAIL;

        // A device without an IP fails at once through sendMessage, without the 10 ms delay that
        // postResult adds.
        if (device == null || TextUtils.isEmpty(device.ip)) {
            message.obj = DCErrorCode.PARAMS_ERROR().setMsg("deviceInfoInvalid-IP=null");
            handler.sendMessage(message);
            return;
        }
        // 0 marks the old flow; any other value leaves oldHotspotFlow as it was.
        if (connectAp == 0) {
            oldHotspotFlow = true;
        }
        AnalyticsTracker.track("productKey", device.productKey);
        AnalyticsTracker.track("deviceName", device.deviceName);
        AnalyticsTracker.track("alpSdkVer", "1.6.7-67ca1a4");
        PerformanceLog.trace(TAG, "switchap");
        // 关键流程埋点 ，start
        // 检测sim卡
        if (!NetworkUtils.hasSimCard(ContextProvider.getInstance().getContext())) {
            DeviceCenterLogger.error(TAG, "switchAP(), mobile has no SIM card.");
            DCErrorCode dcErrorCode = DCErrorCode.NETWORK_ERROR().setSubcode(60103).setMsg("MobileNotEnabled");
            AnalyticsTracker.track("ALP_addDeviceError", new ParamMap().put("code", String.valueOf(dcErrorCode.code))
                    .put("subCode", String.valueOf(dcErrorCode.subcode))
                    .put("msg", dcErrorCode.msg).build());

        }
        // 关键流程埋点 end

        wifiListFinished = false;
        message.obj = DCErrorCode.UNKNOWN_ERROR().setMsg("switchApTimeout");
        // Removed by the cipher failure paths before they post their own error, by a 200 switchap
        // reply, and by stopConfig; otherwise it fails the switch with switchApTimeout after 60000
        // ms.
        handler.sendMessageDelayed(message, 60000L);

        // This ssid is the one the phone rejoins afterwards through recoverWiFiConnect2 and the
        // connectivity receiver.
        this.startSsid = ssid;
        this.matchedWifiModel = null;
        // For productKey pk and deviceName dn the URI becomes the device ip followed by
        // :5683/sys/pk/dn/awss/event/wifilist/get; stopConfig also uses it to cancel.
        wifiListCoapUri = device.ip + ":5683/sys/" + device.productKey + "/" + device.deviceName + "/awss/event/wifilist/get";
        if (!TextUtils.isEmpty(configWifiBssid)) {
            DeviceCenterLogger.info(TAG, "start get wifi list task.");
            AnalyticsTracker.track("ALP_phoneApGetWifiListStart", new ParamMap(2).put("host", device.ip)
                    .put("ssid", ssid)
                    .put("bssid", configWifiBssid)
                    .build());
            DeviceCenterLogger.info(TAG, "getWiFiList coapUri=" + wifiListCoapUri);
            // Shared by all ticks of the scheduled task so that the try limit counts across them.
            final AtomicInteger tryCount = new AtomicInteger(0);
            wifiListFuture = ThreadRunner.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    tryCount.incrementAndGet();
                    if (tryCount.get() > 2) {
                        AnalyticsTracker.track("ALP_phoneApGetWifiListResult", new ParamMap(2).put("host", device.ip)
                                .put("code", "-1")
                                .put("msg", "switchAP-getWiFiList-cannotFindMatchWifi")
                                .put("ssid", ssid)
                                .put("bssid", configWifiBssid)
                                .put("tryCount", String.valueOf(tryCount.get() - 1))
                                .build());
                        DeviceCenterLogger.info(TAG, "switchAP-getWiFiList try end. switchSsid.");
                        // switchSsid cancels this scheduled task, so the task ends after this
                        // call.
                        switchSsid(device, ssid, password, device.cipherType, listener);
                        return;
                    }
                    DeviceCenterLogger.info(TAG, "switchAP-getWiFiList try " + tryCount.get() + " time.");
                    requestWifiList(new HotspotHelper.IGetWiFiListListener() {
                        public void onResult(List<WiFiModel> wifiList) {
                            DeviceCenterLogger.info(TAG, "onResult list=" + wifiList);
                            matchWifiModel(wifiList);
                        }

                        public void onTimeOut() {
                            DeviceCenterLogger.error(TAG, "switchAP-getWiFiList-onTimeOut");
                        }

                        private void matchWifiModel(List<WiFiModel> wifiList) {
                            if (wifiList == null || (wifiList.size() < 0)) {
                                return;
                            }
                            for (int i = 0; i < wifiList.size(); i++) {
                                WiFiModel model = wifiList.get(i);
                                // A match needs a bssid equal to configWifiBssid, ignoring case,
                                // plus a non-empty ssid or xssid; letter case in the bssid does
                                // not matter.
                                if (model != null && !TextUtils.isEmpty(model.bssid)
                                        && model.bssid.equalsIgnoreCase(configWifiBssid)
                                        && (!TextUtils.isEmpty(model.ssid) || !TextUtils.isEmpty(model.xssid))) {
                                    DeviceCenterLogger.info(TAG, "find wifiModel=" + model);
                                    // sendSwitchApCommand reads this to choose the ssid or xssid
                                    // it sends.
                                    matchedWifiModel = model;
                                    AnalyticsTracker.track("ALP_phoneApGetWifiListResult", new ParamMap(2).put("host", device.ip)
                                            .put("code", "1")
                                            .put("msg", "switchAP-getWiFiList-findMatchWifi")
                                            .put("ssid", ssid)
                                            .put("bssid", configWifiBssid)
                                            .put("tryCount", String.valueOf(tryCount.get()))
                                            .build());
                                    switchSsid(device, ssid, password, device.cipherType, listener);
                                }

                            }
                        }
                    });
                }
            }, 0, 5, TimeUnit.SECONDS);
        } else {
            DeviceCenterLogger.info(TAG, "start switch ap.");
            AnalyticsTracker.track("ALP_phoneApGetWifiListStart", new ParamMap(2)
                    .put("host", device.ip)
                    .put("code", "-1")
                    .put("ssid", ssid)
                    .put("bssid", configWifiBssid)
                    .build());
            switchSsid(device, ssid, password, device.cipherType, listener);
        }
    }

    /**
     * Cancels the previous wifi-list request by id, then sends a new one with method
     * awss.event.wifilist.get to wifiListCoapUri. A reply reaches listener.onResult only while
     * wifiListFinished is false and when it parses to a non-null list.
     */
    private void requestWifiList(final HotspotHelper.IGetWiFiListListener listener) {
        cancelRequest(wifiListRequest, wifiListMessageId);

        CoapRequestPayload payload = new CoapRequestPayload().new Builder().version("1.0").params(
                new HashMap()).method("awss" +
                ".event.wifilist" +
                ".get").build();


        // Stored so that the next call, cancelWifiListRequests and stopConfig can cancel this
        // request.
        wifiListMessageId = CoapClient.getInstance().sendRequest(payload.toString(),
                wifiListCoapUri, new IAlcsCoAPReqHandler() {
                    @Override
                    public void onReqComplete(AlcsCoAPContext context, int code, AlcsCoAPResponse response) {
                        DeviceCenterLogger.info((byte) 3, TAG, "getWifiList onReqComplete contextId=" + context +
                                ",response=" + response);
                        CoapClient.getInstance().sendResponse(context, response);
                        if (response == null) {
                            return;
                        }
                        try {
                            // Replies that arrive after switchSsid set wifiListFinished are
                            // acknowledged but not matched again.
                            if (wifiListFinished) {
                                DeviceCenterLogger.error(TAG, "getWiFiList Finished, return.");
                                return;
                            }
                            CoapResponsePayload<WiFiModelWrapper> modelWrapper = JSONObject.parseObject(response.getPayloadString(),
                                    new TypeReference<CoapResponsePayload<WiFiModelWrapper>>() {
                                    }.getType());

                            if (modelWrapper != null && modelWrapper.data != null && modelWrapper.data.wifiList != null) {
                                listener.onResult(modelWrapper.data.wifiList);
                            }
                        } catch (Exception e) {
                            DeviceCenterLogger.error(TAG, "getWiFiList onReqComplete exception." + e);
                        }
                    }
                });

        DeviceCenterLogger.info(TAG, "getWifiList wifiListCoapMessageId=" + wifiListMessageId);
    }

    /**
     * Cancels the outstanding wifi-list request and the scheduled task that sends it.
     */
    public void cancelWifiListRequests() {
        cancelRequest(wifiListRequest, wifiListMessageId);
        cancelFuture(wifiListFuture);
    }

    /**
     * Ends the wifi-list phase (requests cancelled, flag set, state PREPARED) and continues on a
     * worker thread. For cipherType 3, 4 or 5 a key is fetched from the cloud API
     * /awss/cipher/get, and the password is encrypted with it and the device random before
     * sendSwitchApCommand. Any other cipherType sends the plain password. Each failure removes the
     * 60-second timeout and posts MSG_SWITCHAP_FAIL with its own code.
     */
    private void switchSsid(final LocalDevice device, final String ssid, final String password,
                            final String cipherType, final SwitchApListener listener) {
        DeviceCenterLogger.debug(TAG, "switchSSID，ssid = " + ssid + ", encrypted =" + cipherType);
        DeviceCenterLogger.info(TAG, "unSubcribe wifiList.");
        cancelWifiListRequests();
        wifiListFinished = true;
        setProvisionState(ProvisionState.PREPARED);

        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // String.matches must match the whole string, so "3" selects the cipher branch
                    // while "35" or an empty type falls through to the plain send.
                    if (!TextUtils.isEmpty(cipherType) && cipherType.matches("3|4|5")) {
                        Map deviceInfoForCipher = new HashMap();
                        deviceInfoForCipher.put("productKey", device.productKey);
                        deviceInfoForCipher.put("deviceName", device.deviceName);
                        deviceInfoForCipher.put("productId", null);
                        deviceInfoForCipher.put("cipherType", device.cipherType);
                        deviceInfoForCipher.put("random", device.random);
                        deviceInfoForCipher.put("params", new HashMap<>());

                        IoTRequest request = new IoTRequestBuilder()
                                .setApiVersion("1.0.2")
                                .setPath("/awss/cipher/get")
                                .addParam("deviceInfoForCipher", deviceInfoForCipher)
                                .build();

                        // 请求 request 成功, 最后把获取到的 SecurityAesKey 加密自动入网密码
                        AnalyticsTracker.track("ALP_phoneApGetCipherStart", new ParamMap(2)
                                .put("random", device.random)
                                .put("cipherType", device.cipherType)
                                .build());
                        PerformanceLog.trace(TAG, "getCipher");
                        // The previous cipher request is cancelled before its future is replaced;
                        // stopConfig cancels this same field.
                        cancelFuture(requestFuture);
                        requestFuture = IoTApiClient.getInstance().send(request, new IoTCallback() {
                            // 处理异常逻辑
                            @Override
                            public void onFailure(IoTRequest request, Exception e) {
                                DeviceCenterLogger.error(TAG, "startConfig getCipher onFailure e=" + e);
                                PerformanceLog.trace(TAG, "getCipherResult", PerformanceLog.getJsonObject("result",
                                        "fail"));
                                // The timeout is removed first so that the listener gets this
                                // specific error instead of a later switchApTimeout.
                                handler.removeMessages(MSG_SWITCHAP_FAIL);
                                handler.postResult(MSG_SWITCHAP_FAIL, DCErrorCode.UNKNOWN_ERROR().setSubcode(60301).setMsg
                                        ("getCipherError:" + e));

                                AnalyticsTracker.track("ALP_phoneApGetCipherResult ",
                                        new ParamMap(2).put("code", "-1")
                                                .put("subCode", "-1")
                                                .put("msg", "ApiClientGetCipherFail" + e)
                                                .put("random", device.random)
                                                .put("cipherType", device.cipherType)
                                                .build());

                            }

                            @Override
                            public void onResponse(IoTRequest request, IoTResponse response) {
                                if (response != null && response.getCode() == 200) {
                                    // 成功返回的话取出OpenAPI响应data里的securityAesKey,用于加密WiFi密码
                                    String aesKey = String.valueOf(response.getData());
                                    if (TextUtils.isEmpty(aesKey)) {
                                        DeviceCenterLogger.error(TAG, "switchSsid getCipher onResponse" +
                                                " securityAesKey fail. request=" + IoTApiClient.getInstance().requestToString(request) +
                                                ",response=" + IoTApiClient.getInstance().responseToString(response));
                                        PerformanceLog.trace(TAG, "getCipherResult", PerformanceLog.getJsonObject("result",
                                                "fail",
                                                "alinkid", IoTApiClient.getInstance().getAlinkId(response)));

                                        handler.removeMessages(MSG_SWITCHAP_FAIL);
                                        handler.postResult(MSG_SWITCHAP_FAIL, DCErrorCode.UNKNOWN_ERROR().setSubcode(60302).setMsg("getCipherAesNull"));

                                        AnalyticsTracker.track("ALP_phoneApGetCipherResult ",
                                                new ParamMap(2).put("code", "-1")
                                                        .put("subCode", "0")
                                                        .put("msg", "getCipherFailAesNull")
                                                        .put("random", device.random)
                                                        .put("cipherType", device.cipherType)
                                                        .build());
                                        return;
                                    }

                                    DeviceCenterLogger.info(TAG, "switchSsid getCipher onResponse aesKey received.");
                                    PerformanceLog.trace(TAG, "getCipherResult", PerformanceLog.getJsonObject("result",
                                            "success",
                                            "alinkid", IoTApiClient.getInstance().getAlinkId(response)));
                                    AnalyticsTracker.track("ALP_phoneApGetCipherResult ",
                                            new ParamMap(2).put("code", "0")
                                                    .put("subCode", "0")
                                                    .put("msg", "success")
                                                    .put("random", device.random)
                                                    .put("cipherType", device.cipherType)
                                                    .build());
                                    // 加密密码
                                    String encryptedPwd = CipherHelper.encryptPassword(password, device.random, aesKey);
                                    // 将加密后的密码发送给设备
                                    sendSwitchApCommand(device, ssid, encryptedPwd, password, cipherType,
                                            listener);
                                } else {
                                    // 返回错误
                                    DeviceCenterLogger.error(TAG, "startConfig getCipher onResponse data null. request=" + IoTApiClient.getInstance().requestToString(request) +
                                            ",response=" + IoTApiClient.getInstance().responseToString(response));
                                    PerformanceLog.trace(TAG, "getCipherResult", PerformanceLog.getJsonObject("result",
                                            "fail",
                                            "alinkid", IoTApiClient.getInstance().getAlinkId(response)));

                                    handler.removeMessages(MSG_SWITCHAP_FAIL);
                                    DCErrorCode errorCode;
                                    // A null response gives UNKNOWN_ERROR 60301; otherwise the
                                    // server's response code becomes the subcode of SERVER_FAIL.
                                    if (response == null) {
                                        errorCode = DCErrorCode.UNKNOWN_ERROR().setSubcode(60301).setMsg("getCipherError");
                                    } else {
                                        errorCode = DCErrorCode.SERVER_FAIL().setSubcode(response.getCode()).setMsg(response.getLocalizedMsg());
                                    }
                                    // The extra carries the state at failure time, which is
                                    // PREPARED at this point.
                                    errorCode.setExtra(getProvisionState());
                                    handler.postResult(MSG_SWITCHAP_FAIL, errorCode);

                                    AnalyticsTracker.track("ALP_phoneApGetCipherResult ",
                                            new ParamMap(2).put("code", "-1")
                                                    .put("subCode", response == null ? "0" : String.valueOf(response.getCode()))
                                                    .put("msg", "getCipherFailServerError")
                                                    .put("random", device.random)
                                                    .put("cipherType", device.cipherType)
                                                    .build());
                                }
                            }
                        });
                        // Returns so that the plain-password send below runs only for cipher types
                        // that need no key.
                        return;
                    }
                } catch (Exception e) {
                    // Exceptions while building or sending the cipher request end the switch with
                    // an SDK error instead of falling back to the plain password.
                    DeviceCenterLogger.error(TAG, "AlinkAESHelper.encryptPWD error, e=" + e);
                    handler.removeMessages(MSG_SWITCHAP_FAIL);
                    handler.postResult(MSG_SWITCHAP_FAIL, DCErrorCode.SDK_ERROR().setMsg("getCipherAesNull"));
                    return;
                }

                // Plain path: the same password is passed as both the encrypted and the plain
                // argument.
                sendSwitchApCommand(device, ssid, password, password, cipherType, listener);
            }
        });

    }

    /**
     * Builds and sends the awss.device.switchap CoAP GET to the device. The ssid comes from the
     * xssid of matchedWifiModel if it has one (then ssid is omitted), else from its ssid, else
     * from the caller's ssid. A reply payload with code "200" counts as success: the timeout is
     * removed, MSG_SWITCHAP_SUCCESS is posted, and the hotspot is torn down so the phone rejoins
     * startSsid.
     */
    private void sendSwitchApCommand(LocalDevice device, String ssid, String encryptedPwd, String plainPwd,
                                     String cipherType, final SwitchApListener listener) {
        // Example: encryption returned an empty string for plain password pw, so passwd becomes pw
        // and cipherType becomes "0".
        if (TextUtils.isEmpty(encryptedPwd) && !TextUtils.isEmpty(plainPwd)) {
            // 重置参数
            encryptedPwd = plainPwd;
            cipherType = "0";
        }
        // xssid takes priority, so a model with both fields sends xssid and leaves ssid out.
        boolean xSsidCommand = (matchedWifiModel != null && !TextUtils.isEmpty(matchedWifiModel.xssid));
        String ssidPayload = null;
        if (xSsidCommand) {
            ssidPayload = null;
        } else if (matchedWifiModel != null && !TextUtils.isEmpty(matchedWifiModel.ssid)) {
            ssidPayload = matchedWifiModel.ssid;
        } else {
            ssidPayload = ssid;
        }
        // putNullable is used for the ssid and xssid keys because exactly one of them is null.
        Map<String, String> payloadParams = new ParamMap(2).putNullable("ssid", xSsidCommand ? null : ssidPayload)
                .putNullable("xssid", xSsidCommand ? matchedWifiModel.xssid : null)
                .put("passwd", encryptedPwd)
                .put("token", token)
                .put("cipherType", cipherType)
                .build();
        CoapRequestPayload payload = new CoapRequestPayload().new Builder().version("1.0")
                .method("awss.device.switchap").params(payloadParams).build();
        AlcsCoAPRequest request = AlcsCoAPRequest.newGet();
        request.setPayload(payload.toString());
        String coapUri = device.ip + ":5683/sys/" + device.productKey + "/" + device.deviceName
                + "/awss/device/switchap";
        request.setURI(coapUri);
        DeviceCenterLogger.debug(TAG, "coapUri=" + coapUri);
        // From here MSG_SWITCHAP_FAIL counts a failure as provisionFailed rather than
        // addDeviceError.
        setProvisionState(ProvisionState.STARTED);

        // 关键流程埋点 ，start
        AnalyticsTracker.track("ALP_provisionStart", new ParamMap(2).put("ssid", ssid).build());
        AnalyticsTracker.track("ALP_phoneApSwitchApStart", new ParamMap(2).putNullable("ssid",
                xSsidCommand ? null : ssidPayload)
                .putNullable("xssid", xSsidCommand ? matchedWifiModel.xssid : null)
                .put("rssi", matchedWifiModel == null ? null : String.valueOf(matchedWifiModel.rssi))
                .put("auth", matchedWifiModel == null ? null : String.valueOf(matchedWifiModel.auth))
                .build());
        // 关键流程埋点 ，end

        CoapClient.getInstance().sendRequest(request, new IAlcsCoAPReqHandler() {
            @Override
            public void onReqComplete(AlcsCoAPContext context, int code, AlcsCoAPResponse response) {
                DeviceCenterLogger.info((byte) 3, TAG, "onComplete contextId=" + context +
                        ",response=" + response);
                CoapClient.getInstance().sendResponse(context, response);

                // A null or non-200 reply leaves the 60-second timeout in place, so the switch
                // still fails if no good reply follows.
                if (response == null) {
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(response.getPayloadString())) {
                        CoapResponsePayload<String> responsePayload = JSONObject.parseObject(response.getPayloadString(),
                                new TypeReference<CoapResponsePayload<String>>() {
                                }.getType());

                        if (responsePayload != null && "200".equals(responsePayload.code)) {
                            // 收到回复，认为switchap已经成功，接下来只需要重连原来的wifi
                            // 删除切换超时消息
                            if (handler != null) {
                                handler.removeMessages(MSG_SWITCHAP_FAIL);
                            }
                            // 发送切换ssid 成功消息
                            if (handler != null) {
                                handler.postResult(MSG_SWITCHAP_SUCCESS, "Success");
                            }

                            // 连接回原来的ssid
                            PerformanceLog.trace(TAG, "connect");
                            // Runs on the CoAP callback thread, while the success callback runs
                            // later on the main thread.
                            recoverWiFiConnect2(ContextProvider.getInstance().getContext());
                        }
                    } else {
                        DeviceCenterLogger.error(TAG, "sendPwd payLoadEmpty, ignore.");
                    }
                } catch (Exception e) {
                    DeviceCenterLogger.error(TAG, "sendPwd parsePayloadException= " + e);
                }
            }
        });
    }

    /**
     * Null tasks are skipped; cancel(true) also interrupts a running task, and any exception is
     * ignored.
     */
    private void cancelFuture(Future task) {
        DeviceCenterLogger.info(TAG, "stop future task. task=" + task);
        if (task != null) {
            try {
                task.cancel(true);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Entry point once the hotspot is up. It resets the per-session flags, rejects params that are
     * not BreezeConfigParams with 60204 and FINISHED, stores params and callback, sets STARTED and
     * creates a new token. oldHotspotFlow is set only by an earlier switchToDeviceAp with
     * connectAp 0, so in that case only the rejoin is awaited. Otherwise discovery starts with one
     * 5-second hotspot retry allowed.
     */
    @Override
    public void startConfig(final ProvisionCallback callback, ProvisionParams params) throws Exception {
        DeviceCenterLogger.info(TAG, "startConfig phoneAP");

        // 解注册热点状态广播
        unregisterApStateReceiver();
        // Allows the connectivity receiver one retry of joining startSsid in this session.
        reconnectTry = true;
        overDeviceInfoStarted = false;
        deviceFound.set(false);
        if (!(params instanceof BreezeConfigParams)) {
            DeviceCenterLogger.error(TAG, "startConfig params error.");
            ContextProvider.getInstance().dispatch(new ProvisionResultBuilder().callback(callback).success(false)
                    .error(DCErrorCode.PARAMS_ERROR().setMsg("configParams error:").setSubcode(60204).setExtra(getProvisionState())));
            setProvisionState(ProvisionState.FINISHED);
            return;
        }
        configParams = (BreezeConfigParams) params;
        provisionCallback = callback;
        setProvisionState(ProvisionState.STARTED);
        // Created before the switch so that sendSwitchApCommand includes it in the payload.
        token = ByteUtils.randomString(32);
        DeviceCenterLogger.debug(TAG, "startConfig fromOldHotspotFlow=" + oldHotspotFlow);
        if (oldHotspotFlow) {
            registerConnectivityReceiver(configParams, callback);
        } else {
            apRetryAllowed.set(true);
            discoverAndSwitchAp(callback, configParams);
        }
    }

    /**
     * If the hotspot is off, one recheck is scheduled 5 seconds later through
     * MSG_RETRY_GET_AP_STATE; on the second miss provisioning fails with 60104 and stopConfig
     * runs. Otherwise discovery starts. The first device whose productKey matches, and whose
     * deviceName matches or no name was given, stops discovery, dispatches the found status and
     * switches with connectAp 1. On switch success the connectivity receiver is registered.
     */
    private void discoverAndSwitchAp(final ProvisionCallback callback, final BreezeConfigParams params) {
        DeviceCenterLogger.debug(TAG, "discoverAndSwitchAp called.");
        // wifi热点还没起来的，先等 5s吧
        if (!isWifiApEnabled()) {
            // compareAndSet consumes the single retry, so the call from MSG_RETRY_GET_AP_STATE
            // falls through to the failure below.
            if (handler != null && (apRetryAllowed.compareAndSet(true, false))) {
                DeviceCenterLogger.info(TAG, "discoverAndSwitchAp wifi ap not enabled, retry 5s later.");
                handler.removeMessages(MSG_RETRY_GET_AP_STATE);
                handler.sendEmptyMessageDelayed(MSG_RETRY_GET_AP_STATE, 5 * 1000);
                return;
            }

            DeviceCenterLogger.warn(TAG, "discoverAndSwitchAp wifi ap not enabled. provision fail.");
            ContextProvider.getInstance().dispatch(new ProvisionResultBuilder().callback(callback).success(false)
                    .error(DCErrorCode.NETWORK_ERROR().setMsg("wifi ap not start.").setSubcode(60104).setExtra(getProvisionState())));
            setProvisionState(ProvisionState.FINISHED);
            stopConfig();
            return;
        }

        // Attaches subcode 61705 and a no-matching-device message as extra data on the current
        // state object.
        if (provisionState != null) {
            Map extraData = new HashMap<>();
            extraData.put("subcode", String.valueOf(61705));
            extraData.put("message", "no match device connect phone ap");
            provisionState.setExtraData(extraData);
        }
        startDiscovery(new HotspotHelper.IPAPDiscoveryListener() {
            @Override
            public void onFound(LocalDevice device) {
                DeviceCenterLogger.info(TAG, "discoverAndSwitchAp onFound " + device);
                if (params == null || device == null || TextUtils.isEmpty(device.productKey) ||
                        !ByteUtils.equalsSafe(params.productKey, device.productKey)) {
                    return;
                }
                // With no deviceName in params, any device with the right productKey matches; its
                // name is then copied into params so that the later success checks compare against
                // it.
                if (TextUtils.isEmpty(params.deviceName) || ByteUtils.equalsSafe(params.deviceName, device.deviceName)) {
                    // 找到设备了，那么就开始切换过去连接，并开始监听设备广播
                    DeviceCenterLogger.info(TAG, "discoverAndSwitchAp onFound match device.");
                    deviceFound.set(true);
                    // Discovery stops before switching, and deviceFound also makes any tick that
                    // runs in between skip sending.
                    stopDiscovery2();
                    if (TextUtils.isEmpty(params.deviceName)) {
                        params.deviceName = device.deviceName;
                    }

                    ProvisionStatus provisionStatus = ProvisionStatus.PAP_PROVISION_FOUND_CONN_DEV.setMessage(device
                            .toString());
                    ContextProvider.getInstance().dispatch(new ProvisionResultBuilder().callback(callback)
                            .status(provisionStatus));
                    switchToDeviceAp(device, params.ssid, params.password, 1, new SwitchApListener() {
                        @Override
                        public void onSucc() {
                            DeviceCenterLogger.debug(TAG, "switchAP onSucc");
                            PerformanceLog.trace(TAG, "switchapAck");
                            ContextProvider.getInstance().dispatch(new ProvisionResultBuilder().callback(callback)
                                    .status(ProvisionStatus.PAP_PROVISION_SWITCH_AP_SUCCESS));
                            registerConnectivityReceiver(params, callback);
                        }

                        @Override
                        public void onFail(String msg) {
                            DeviceCenterLogger.error(TAG, "switchAP onFail msg=" + msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Tears the session down. It cancels the cipher request, resets the flags, drops both
     * receivers, stops the recover task, discovery and the wifi-list requests, sets IDLE, turns
     * the hotspot off and rejoins startSsid, releases the Wi‑Fi manager, clears every pending
     * handler message and turns listening off. Success paths set FINISHED and then call this, so
     * the state ends as IDLE.
     */
    @Override
    public void stopConfig() {
        DeviceCenterLogger.info(TAG, "stopConfig phoneAP");
        cancelFuture(requestFuture);
        apRetryAllowed.set(true);
        apEnableReturned.set(false);
        unregisterApStateReceiver();
        unregisterConnectivityReceiver();
        cleanup();
        overDeviceInfoStarted = false;
        reconnectTry = false;
        if (recoverTask != null) {
            recoverTask.stop();
        }
        // Cleared so that no later path dispatches to this session's callback.
        provisionCallback = null;
        stopDiscovery2();
        cancelRequest(wifiListRequest, wifiListMessageId);
        cancelFuture(wifiListFuture);
        setProvisionState(ProvisionState.IDLE);
        if (!TextUtils.isEmpty(wifiListCoapUri)) {
            CoapRequestPayload payload = new CoapRequestPayload().new Builder().version("1.0").params(
                    new HashMap()).method("awss" +
                    ".event.wifilist" +
                    ".get").build();
            // The wifi-list request is also cancelled by its payload and URI, in addition to the
            // message-id cancel above.
            CoapClient.getInstance().cancelRequest(payload.toString(), wifiListCoapUri);
        }
        wifiListCoapUri = null;
        recoverWiFiConnect2(ContextProvider.getInstance().getContext());

        releaseWifiManager();

        if (handler != null) {
            // Drops every pending message, including the 60-second switch timeout, the hotspot
            // retry and undelivered results.
            handler.removeCallbacksAndMessages(null);
        }
        setListenState(false);
    }

    /**
     * Adds a device-found callback each time it is called. A reported device that matches both
     * deviceName and productKey while provisionActive is true completes provisioning:
     * provisionActive is cleared first so the DeviceDiscoveryTask path cannot report success a
     * second time, then success is dispatched, the state becomes FINISHED and stopConfig runs.
     */
    private void addProvisionOverListener(final BreezeConfigParams params, final ProvisionCallback callback) {
        DeviceCenterLogger.info(TAG, "addPrvisionOverListener");
        addDeviceFoundCallback(new DeviceFoundCallback() {
            @Override
            public void onLocalDeviceFound(DeviceInfo deviceInfo) {
                DeviceCenterLogger.info((byte) 3, TAG, "onLocalDeviceFound phoneAp deviceInfo=" + deviceInfo);
                if (deviceInfo == null) {
                    return;
                }
                if (!provisionActive.get()) {
                    DeviceCenterLogger.info(TAG, "provision finished return.");
                    return;
                }
                if (ByteUtils.equalsSafe(deviceInfo.deviceName, params.deviceName)
                        && ByteUtils.equalsSafe(deviceInfo.productKey, params.productKey)) {
                    DeviceCenterLogger.debug(TAG, "onLocalDeviceFound phoneAp config success.");
                    PerformanceLog.trace(TAG, "connectap");
                    onDeviceProvisioned(deviceInfo);
                    provisionActive.set(false);
                    setListenState(false);
                    ContextProvider.getInstance().dispatch(new ProvisionResultBuilder().callback(callback)
                            .success(true).deviceInfo(deviceInfo));
                    setProvisionState(ProvisionState.FINISHED);
                    stopConfig();
                } else {
                    DeviceCenterLogger.debug(TAG, "onLocalDeviceFound phoneAp receive other device.");
                }
            }
        });
    }

    /**
     * Runs once the phone is back on startSsid, and does nothing if provisioning already finished.
     * It adds the device-found callback, sets bindToken, turns listening on, replaces any running
     * recover task and drops the connectivity receiver. It then starts a DeviceDiscoveryTask whose
     * first valid device matching deviceName and productKey completes provisioning in the same way
     * as addProvisionOverListener.
     */
    private void startListenConfigSuccess(final ProvisionParams params, final ProvisionCallback callback) {
        DeviceCenterLogger.info(TAG, "startListenConfigSuccess");
        if (getProvisionState() == ProvisionState.FINISHED || !provisionActive.get()) {
            DeviceCenterLogger.info(TAG, "slcs provision finished return.");
            return;
        }
        final BreezeConfigParams breezeParams = (BreezeConfigParams) params;

        addProvisionOverListener(breezeParams, callback);
        // Blocks the connectivity receiver from calling this method again in the same session.
        overDeviceInfoStarted = true;
        if (configParams != null) {
            configParams.bindToken = token;
        }

        setListenState(true);
        // Any earlier task is stopped before a new one is assigned, so only one discovery task
        // runs.
        if (recoverTask != null) {
            recoverTask.stop();
            recoverTask = null;
        }

        unregisterConnectivityReceiver();
        AnalyticsTracker.track("ALP_phoneApRecoverWifiResult", new ParamMap().put("code", "0").put("msg", "success").build());

        if (!(params instanceof BreezeConfigParams)) {
            DeviceCenterLogger.info(TAG, "startListenConfigSuccess configprams type error.");
            return;
        }
        recoverTask = new DeviceDiscoveryTask(true);
        recoverTask.start(new DeviceDiscoveryAdapter(new IDeviceDiscoveryListener() {
            @Override
            public void onDeviceFound(DiscoveryType type, List<DeviceInfo> deviceInfoList) {
                DeviceCenterLogger.info((byte) 3, TAG, "onDeviceFound phoneAp type=" + type + ",deviceInfoList=" + deviceInfoList);
                if (deviceInfoList == null || deviceInfoList.size() < 1) {
                    return;
                }
                // provisionActive is shared with addProvisionOverListener, so whichever path sees
                // the device first wins and the other returns here.
                if (!provisionActive.get()) {
                    DeviceCenterLogger.info(TAG, "provision finished return.");
                    return;
                }
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    DeviceInfo deviceInfo = deviceInfoList.get(i);
                    if (deviceInfo != null && deviceInfo.isValid()
                            && ByteUtils.equalsSafe(deviceInfo.deviceName, breezeParams.deviceName)
                            && ByteUtils.equalsSafe(deviceInfo.productKey, breezeParams.productKey)) {
                        DeviceCenterLogger.debug(TAG, "onDeviceFound phoneAp config success.");
                        provisionActive.set(false);
                        setListenState(false);
                        ContextProvider.getInstance().dispatch(new ProvisionResultBuilder().callback(callback)
                                .success(true).deviceInfo(deviceInfo));
                        setProvisionState(ProvisionState.FINISHED);
                        stopConfig();
                    }
                }

            }
        }));
    }

    /**
     * Cancels through the request object, through the message id, both, or neither, depending on
     * which is present.
     */
    private void cancelRequest(AlcsCoAPRequest requet, long messageId) {
        DeviceCenterLogger.info(TAG, "cancelRequest request=" + requet);
        if (requet != null) {
            requet.cancel();
        }
        if (messageId != -1) {
            CoapClient.getInstance().cancelRequest(messageId);
        }
    }

    @Override
    public ProvisionState getProvisionState() {
        return provisionState;
    }

    private void setProvisionState(ProvisionState provisionState) {
        this.provisionState = provisionState;
    }

    /**
     * StateHandler clears switchApListener after calling either method, so each switch gets at
     * most one callback.
     */
    public interface SwitchApListener {
        void onSucc();

        void onFail(String msg);
    }

    /**
     * 在主线程分发热点开启、设备发现和切换AP的结果
     */
    class StateHandler extends Handler {
        /**
         * Bound to the main looper, so every listener callback below runs on the main thread
         * whatever thread posted it.
         */
        public StateHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SETUP_ENABLE:
                    DeviceCenterLogger.debug(TAG, "handleMessage(),MSG_SETUP_ENABLE callback hasRet=" +
                            apEnableReturned.get());
                    // The Wi‑Fi manager and AP receiver are released even when the listener has
                    // already fired.
                    releaseWifiManager();
                    unregisterApStateReceiver();
                    // 热点开启成功，通知回调
                    if (setupApListener != null && apEnableReturned.compareAndSet(false, true)) {
                        PerformanceLog.trace(TAG, "startApResult", PerformanceLog.getJsonObject("result", "success"));
                        apEnableReturned.set(true);
                        setupApListener.onEnable();
                        AnalyticsTracker.track("ALP_phoneApEnableAPResult", new ParamMap(2).put("code", "0").put("msg",
                                "success").build());
                    }

                    break;
                case MSG_SETUP_FAIL:
                    DeviceCenterLogger.error(TAG, "handleMessage(),MSG_SETUP_FAIL callback hasRet=" +
                            apEnableReturned.get());
                    releaseWifiManager();
                    unregisterApStateReceiver();
                    if (setupApListener != null && apEnableReturned.compareAndSet(false, true)) {
                        apEnableReturned.set(true);
                        PerformanceLog.trace(TAG, "startApResult", PerformanceLog.getJsonObject("result", "fail"));
                        // Strings in msg.obj are logged as they are. Posts from setupWifiAP2 carry
                        // a DCErrorCode, so for a plain listener the analytics message is "fail",
                        // while an IWiFiAPEnableListener gets the error code and its msg.
                        String monitorMsg = msg.obj instanceof String ? (String) msg.obj : "fail";
                        if (setupApListener instanceof HotspotHelper.IWiFiAPEnableListener) {
                            DCErrorCode errorCode;
                            if (msg.obj instanceof DCErrorCode) {
                                errorCode = (DCErrorCode) msg.obj;
                            } else {
                                errorCode = DCErrorCode.UNKNOWN_ERROR().setExtra(msg.obj).setMsg("enable AP fail");
                            }
                            monitorMsg = errorCode.msg;
                            ((HotspotHelper.IWiFiAPEnableListener) setupApListener).onFail(errorCode);
                        } else {
                            setupApListener.onFail();
                        }
                        AnalyticsTracker.track("ALP_phoneApEnableAPResult", new ParamMap(2).put("code", "-1").put("msg",
                                monitorMsg).build());
                    }
                    break;
                case MSG_DISCOVERY:
                    DeviceCenterLogger.info(TAG, "handleMessage(),MSG_DISCOVERY callback");
                    // Only LocalDevice objects are passed on; MSG_DISCOVERY is posted by the
                    // multicast reply handler in scheduleCoapDiscovery.
                    if (discoveryListener != null && msg.obj instanceof LocalDevice) {
                        discoveryListener.onFound((LocalDevice) msg.obj);
                    }
                    break;
                case MSG_SWITCHAP_SUCCESS:
                    DeviceCenterLogger.debug(TAG, "handleMessage(),MSG_SWITCHAP_SUCCESS callback");
                    if (switchApListener != null) {
                        switchApListener.onSucc();
                        // Cleared so that a later failure message finds no listener and is
                        // ignored.
                        switchApListener = null;
                    }
                    AnalyticsTracker.track("ALP_phoneApSwitchApResult", new ParamMap(2).put("code", "0").put("msg",
                            "success").build());
                    break;
                case MSG_SWITCHAP_FAIL:
                    DeviceCenterLogger.error(TAG, "handleMessage(),MSG_SWITCHAP_FAIL callback");
                    // Messages whose obj is not a DCErrorCode, or that arrive with no listener
                    // left, are ignored and do not change the state.
                    if (switchApListener != null && msg.obj instanceof DCErrorCode) {
                        DCErrorCode errorCode = (DCErrorCode) msg.obj;
                        switchApListener.onFail(errorCode.codeName);
                        switchApListener = null;
                        DeviceCenterLogger.error(TAG, "handleMessage(),MSG_SWITCHAP_FAIL errorCode=" + errorCode);
                        // 通知外层
                        if (!oldHotspotFlow) {
                            ContextProvider.getInstance().dispatch(new ProvisionResultBuilder().callback(provisionCallback)
                                    .success(false).error(errorCode
                                            .setExtra(getProvisionState())));
                        }
                        // The state picks the analytics event: STARTED (switchap sent, for example
                        // a timeout after sending) records provisionFailed, and PREPARING or
                        // PREPARED (for example a cipher failure) records addDeviceError.
                        if (getProvisionState() == ProvisionState.STARTED) {
                            AnalyticsTracker.track("ALP_phoneApSwitchApResult", new ParamMap(2).put("code", "-1").put("msg",
                                    errorCode.msg).build());
                            AnalyticsTracker.track("ALP_provisionFailed", new ParamMap().put("code", String.valueOf(errorCode
                                    .code))
                                    .put("subCode", String.valueOf(errorCode.subcode))
                                    .put("msg", errorCode.msg).build());
                        } else if (getProvisionState() == ProvisionState.PREPARING
                                || getProvisionState() == ProvisionState.PREPARED) {
                            AnalyticsTracker.track("ALP_addDeviceError", new ParamMap().put("code", String.valueOf(errorCode
                                    .code))
                                    .put("subCode", String.valueOf(errorCode.subcode))
                                    .put("msg", errorCode.msg).build());
                        }
                        setProvisionState(ProvisionState.FINISHED);
                    }
                    break;
                case MSG_RETRY_GET_AP_STATE:
                    DeviceCenterLogger.info(TAG, "MSG_RETRY_GET_AP_STATE");
                    // Repeats the hotspot check with the stored callback and params;
                    // apRetryAllowed is already false, so a second miss fails.
                    discoverAndSwitchAp(provisionCallback, configParams);
                    break;
                default:
                    break;
            }
        }

        /**
         * Can be called from any thread; the message is handled on the main thread after a 10 ms
         * delay.
         */
        public void postResult(int result, Object obj) {
            Message msg = obtainMessage();
            msg.what = result;
            msg.obj = obj;
            sendMessageDelayed(msg, 10);
        }
    }

    /**
     * Java initializes this holder class only when getInstance first reads the field, which builds
     * the single instance lazily and thread-safely.
     */
    static class InstanceHolder {
        private final static PhoneApConfigStrategy instance = new PhoneApConfigStrategy();
    }
}

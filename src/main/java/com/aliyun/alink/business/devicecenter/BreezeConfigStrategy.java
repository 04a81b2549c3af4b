/*
 * Provisions a device's Wi-Fi over a Breeze BLE link as a chain of asynchronous callbacks:
 * startConfig starts a BLE scan, onLeScan connects to the first advertisement whose model id (and
 * MAC, if given) matches the params, the connection callback reads the device's productKey and
 * deviceName, and sendProvisionData pushes SSID, password, router BSSID and a freshly generated
 * bind token as one TLV message. The run completes when the device pushes an AP-connected or
 * token-reported status, or through the DeviceFoundCallback registered with the base class; both
 * paths check productKey and deviceName against the params. The callbacks share provisionParams,
 * breezeState, needBreezeScan and bleConnected. Failure paths that end in stopConfig report
 * through notifyResult first, because stopConfig nulls the params and the callback.
 */
package com.aliyun.alink.business.devicecenter;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.config.ProvisionState;
import com.aliyun.alink.business.devicecenter.config.breeze.BreezeConfigState;
import com.aliyun.iot.breeze.BreezeDevice;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.TLV;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.biz.BreezeHelper;
import com.aliyun.iot.breeze.fragment.BreezeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Breeze
 */
public class BreezeConfigStrategy extends BaseProvisionStrategy implements ProvisionStrategy {

    private static final String TAG = "BreezeConfigStrategy";

    /* 路由器信息*/
    private String bssid = null;
    /* breeze设备 */
    private BreezeDeviceDescriptor breezeDescriptor = null;
    /* 用来连接设备 */
    private BreezeDevice breezeDevice = null;

    /**
     * Receiver of the current run's result; stopConfig clears it, so every result must be sent
     * before stopConfig is called.
     */
    private ProvisionCallback provisionCallback = null;

    /**
     * State reported to callers; getProvisionState writes breezeState into it as the sub-state,
     * and the scan, connect and device-info steps attach to it the subcode and message that
     * describe a failure at that step.
     */
    private ProvisionState provisionState = ProvisionState.IDLE;
    /**
     * Breeze sub-state that travels with every reported state; failure paths assign it before
     * building the error so the report names the failing step, and stopConfig logs at warn level
     * unless it is BLE_SUCCESS.
     */
    private BreezeConfigState breezeState = BreezeConfigState.BLE_IDLE;

    /**
     * Set by startConfig and cleared once a matching advertisement is taken, so later matching
     * scan results in the same run are ignored.
     */
    private AtomicBoolean needBreezeScan = new AtomicBoolean(false);
    /**
     * Becomes true once the BLE link is up; deviceFoundCallback ignores results until then, and a
     * disconnect counts as a run failure only while it is still false.
     */
    private AtomicBoolean bleConnected = new AtomicBoolean(false);

    /**
     * True when the device's reply to the credentials message says joining the AP failed; here it
     * only chooses which result is traced.
     */
    private boolean apConnectFailed = false;
    /**
     * UTF-8 text from the reply's type-2 entry, kept for logging; startConfig and stopConfig reset
     * it.
     */
    private String responseMessage = null;
    private ConnectConfig connectConfig = null;
    /**
     * Token generated for the current send: bindTokenLength * 2 random hex characters,
     * upper-cased, and also stored into provisionParams.bindToken.
     */
    private String bindToken = null;
    /**
     * Token length in bytes: 16 bytes is 32 hex characters, and the token is used only if the hex
     * decodes back to exactly this many bytes.
     */
    private int bindTokenLength = 16;


    /**
     * Every connect made by this strategy uses this ConnectConfig, with 20 connect retries and a
     * connect timeout value of 50000.
     */
    public BreezeConfigStrategy(Context context) {
        connectConfig = new ConnectConfig();
        connectConfig.connectRetryCount = 20;
        connectConfig.connectTimeout = 50000;
    }

    /* 配网设备回调事件 */
    private DeviceFoundCallback deviceFoundCallback = new DeviceFoundCallback() {
        // Completes the run for a reported device, but only while running is set, params exist and
        // the BLE link has come up; otherwise the report is dropped.
        @Override
        public void onDeviceFound(DeviceInfo otherDeviceInfo) {
            if (otherDeviceInfo == null) {
                return;
            }
            // 判断当前是否还在配网阶段
            if (!running.get()) {
                DeviceCenterLogger.debug(TAG, "provision finished return.");
                return;
            }

            if (provisionParams == null) {
                DeviceCenterLogger.debug(TAG, "provision params is null. return.");
                return;
            }

            if (!bleConnected.get()) {
                DeviceCenterLogger.debug(TAG, "provision ble never connected, return.");
                return;
            }

            // A match needs an equal productKey and, when the params carry a deviceName, an equal
            // deviceName; for example, params with productKey A and an empty deviceName accept any
            // device of product A. A non-matching report is logged and the run keeps going.
            if (ByteUtils.isEqual(otherDeviceInfo.productKey, provisionParams.productKey)
                    && (TextUtils.isEmpty(provisionParams.deviceName)
                    || ByteUtils.isEqual(otherDeviceInfo.deviceName, provisionParams.deviceName))) {
                DeviceCenterLogger.debug(TAG, "onDeviceFound Breeze Provision Success.");
                // From the message callback, an AP-connected status (0x01) arrives without a token
                // and a token-report status (0x03) arrives with the bind token; this choice only
                // sets the trace label.
                if (TextUtils.isEmpty(otherDeviceInfo.token)) {
                    PerformanceLog.trace(TAG, "connectap");
                } else {
                    PerformanceLog.trace(TAG, "device_info_notify");
                }
                notifySuccess(otherDeviceInfo);
                // running is cleared before stopConfig so that the disconnect caused by teardown
                // returns early in connectionCallback instead of being reported as a failure.
                running.set(false);
                setProvisioning(false);
                breezeState = BreezeConfigState.BLE_SUCCESS;
                ContextProvider.getInstance().notifyResult(new ProvisionResultBuilder().setCallback(provisionCallback).setSuccess(true).setDeviceInfo(otherDeviceInfo));
                // FINISHED is short-lived: stopConfig, called next, sets the state back to idle.
                setProvisionState(ProvisionState.FINISHED);
                stopConfig();
            } else {
                DeviceCenterLogger.warn(TAG, "onDeviceFound Breeze otherDeviceInfo=" + otherDeviceInfo);
            }
        }
    };

    // breeze scan device
    /**
     * 用来扫描待发现的Breeze设备，扫描过程中，需要通过双方的PI确定扫描到是当前配网的设备
     * 若扫描到是当前设备，那么，选择一个回连次数、回连超时时间配置，连接该设备
     */
    private IBreeze.LeScanCallBack leScanCallback = new IBreeze.LeScanCallBack() {

        @Override
        public void onLeScan(BreezeDeviceDescriptor device, int rssi, byte[] scanRecord) {
            DeviceCenterLogger.debug(TAG, "onLeScan() called with: device = [" + device + "], rssi = [" + rssi + "], scanRecord = " + ByteUtils.toHexString(scanRecord));
            DeviceCenterLogger.info(TAG, "onLeScan breeze state=onLeScan.");
            if (device == null) {
                DeviceCenterLogger.warn(TAG, "onLeScan device=null ");
                return;
            }
            if (device.getBreezeScanRecord() == null) {
                DeviceCenterLogger.warn(TAG, "onLeScan device.getBreezeScanRecord()=null ");
                return;
            }
            String foundPI = null;
            if (device.getBreezeScanRecord() != null) {
                DeviceCenterLogger.debug(TAG, "onLeScan device.getBreezeScanRecord().getModelIdHexStr()=" + device.getBreezeScanRecord().getModelIdHexStr() +
                        ", getModelId()=" + device.getBreezeScanRecord().getModelId() + "， getMac()" + device.getBreezeScanRecord().getMac());
                // The model id is turned into a string by concatenation and then compared with
                // productId using equals, so both must have exactly the same text.
                foundPI = "" + device.getBreezeScanRecord().getModelId();
            }

            // Without params or a productId nothing can match, so every advertisement is dropped;
            // startConfig separately ends a run whose productId is empty.
            if (provisionParams == null || TextUtils.isEmpty(provisionParams.productId) || TextUtils.isEmpty(foundPI)) {
                return;
            }

            // 匹配Product ID
            if (!provisionParams.productId.equals(foundPI)) {
                DeviceCenterLogger.warn(TAG, "productId not match, toProvisionPI=" + provisionParams.productId + ",foundPI=" + foundPI);
                return;
            } else {
                // 如果填写了mac，则要求mac也需要匹配
                String foundMac = device.getBreezeScanRecord().getMac();
                // deviceId is optional; when it is set, it must equal the advertised MAC string
                // exactly, because equals is case- and separator-sensitive.
                if (!TextUtils.isEmpty(provisionParams.deviceId) && !provisionParams.deviceId.equals(foundMac)) {
                    DeviceCenterLogger.warn(TAG, "productId match, but mac not match. toProvisionMac=" + provisionParams.deviceId + ", foundMac=" + foundMac);
                    return;
                } else {
                    DeviceCenterLogger.debug(TAG, "needBreezeScan=" + needBreezeScan);
                    // Only the first match while needBreezeScan is true leads to a connection; the
                    // flag is cleared before the scan stops, so results delivered in the meantime
                    // are ignored.
                    if (needBreezeScan.get()) {
                        DeviceCenterLogger.debug(TAG, "onLeScan found match device.");
                        DeviceCenterLogger.info(TAG, "onLeScan breeze state=onLeScanMatch.");
                        needBreezeScan.set(false);
                        setProvisionState(ProvisionState.PREPARING);
                        // 停止扫描
                        DeviceCenterLogger.info(TAG, "onLeScan breeze state=stopLeScan.");
                        BreezeManager.getInstance().stopLeScan(this);
                        breezeDescriptor = device;
                        breezeState = BreezeConfigState.BLE_CONNECTING;
                        PerformanceLog.trace(TAG, "connectBle");
                        connectBreezeDevice(breezeDescriptor);
                    }
                }
            }
        }
    };


    /* Breeze 配网逻辑连接回调 */
    private IBreeze.ConnectionCallback connectionCallback = new IBreeze.ConnectionCallback() {
        @Override
        public void onConnectionStateChange(IBreezeDevice device, int state, int subCode) {
            DeviceCenterLogger.debug(TAG, "onConnectionStateChange() called with: " + "device = [" + device + "], state = [" + state + "], status = [" + subCode + "]");
            DeviceCenterLogger.info(TAG, "breeze state=onConnectionStateChange state=" + state);
            if (!running.get()) {
                // 如果此时的配网已结束，则直接返回
                return;
            }

            // 2: 已连接, 0: 已断开
            if (state == 2) {
                // On connect, the device is kept as a BreezeDevice because sendProvisionData
                // creates and sends messages on it and stopConfig removes the message callback
                // from it.
                breezeState = BreezeConfigState.BLE_CONNECTED;
                bleConnected.set(true);
                try {
                    PerformanceLog.trace(TAG, "connectBleResult", PerformanceLog.getJsonObject("result", "success"));
                    breezeDevice = (BreezeDevice) device;
                    setProvisionState(ProvisionState.PREPARED);
                    fetchDeviceInfo(device);
                } catch (Exception e) {
                    e.printStackTrace();
                    DeviceCenterLogger.warn(TAG, "onConnectionStateChange exception=" + e);
                }
            } else if (state == 0) {
                PerformanceLog.trace(TAG, "connectBleResult", PerformanceLog.getJsonObject("result", "fail"));
                breezeState = BreezeConfigState.BLE_DISCONNECTED;
                // Only a disconnect before any successful connection ends the run, with subcode
                // 61601; once bleConnected is set, a later drop only records BLE_DISCONNECTED.
                if (running.get() && !bleConnected.get()) {
                    running.set(false);
                    ContextProvider.getInstance().notifyResult(new ProvisionResultBuilder().setCallback(provisionCallback).setSuccess(false).setErrorCode(DCErrorCode.SDK_ERROR().setMsg("BLE error, disconnected.").setSubcode(61601).setExtra(getProvisionState())));
                    stopConfig();
                }
            }
        }
    };

    /**
     * Handles status messages that the device pushes once sendProvisionData has registered this
     * callback; each top-level type-1 TLV element carries its status in value[0].
     */
    private IBreezeDevice.OnMessageCallback messageCallback = new IBreezeDevice.OnMessageCallback() {
        @Override
        public void onMessage(byte[] data) {
            DeviceCenterLogger.debug(TAG, "onMessage() called with: data = " + ByteUtils.toHexString(data));
            try {
                List<TLV.Element> elements = TLV.parse(data);
                for (TLV.Element e : elements) {
                    if (e == null) {
                        continue;
                    }
                    // value[0]: 0x02 设备连接AP失败, 0x01 设备连接AP成功, 0x03 token上报成功
                    if (e.type == 1) {
                        if (e.length >= 1 && e.value[0] == 2) {
                            DeviceCenterLogger.warn(TAG, "onMessage device connect ap failed.");
                            try {
                                breezeState = BreezeConfigState.BLE_CLOSE_CONNECTION;
                                // Subcode 61602 marks the device's own report that joining the AP
                                // failed; the error is sent before stopConfig clears
                                // provisionCallback.
                                ContextProvider.getInstance().notifyResult(new ProvisionResultBuilder().setCallback(provisionCallback).setSuccess(false).setErrorCode(DCErrorCode.DEVICE_FAIL().setMsg("BLE close connection, device connect ap failed.").setSubcode(61602).setExtra(getProvisionState())));
                                stopConfig();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                DeviceCenterLogger.warn(TAG, "onMessage close breeze connection exception=" + e1);
                            }
                        } else if (e.value[0] == 1) {
                            // ap连接成功
                            DeviceCenterLogger.debug(TAG, "connect ap success.");
                            breezeState = BreezeConfigState.BLE_SUCCESS;
                            // Success goes to deviceFoundCallback with identity taken from the
                            // params, not from the message. It requires productKey, deviceName and
                            // bindToken in the params, so a run where no bind token was stored
                            // cannot complete through this path.
                            if (deviceFoundCallback != null && provisionParams != null
                                    && !TextUtils.isEmpty(provisionParams.productKey)
                                    && !TextUtils.isEmpty(provisionParams.deviceName)
                                    && !TextUtils.isEmpty(provisionParams.bindToken)) {
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.productKey = provisionParams.productKey;
                                deviceInfo.deviceName = provisionParams.deviceName;
                                DeviceCenterLogger.info(TAG, "provision success from breeze channel-connect ap .");
                                deviceFoundCallback.onDeviceFound(deviceInfo);
                            }
                        } else if (e.value[0] == 3) {
                            DeviceCenterLogger.warn(TAG, "onResponse token report success. params=" + provisionParams);
                            // Same requirement as the 0x01 case, but the DeviceInfo also carries
                            // the bind token, which makes deviceFoundCallback trace
                            // device_info_notify.
                            if (deviceFoundCallback != null && provisionParams != null
                                    && !TextUtils.isEmpty(provisionParams.productKey)
                                    && !TextUtils.isEmpty(provisionParams.deviceName)
                                    && !TextUtils.isEmpty(provisionParams.bindToken)) {
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.productKey = provisionParams.productKey;
                                deviceInfo.deviceName = provisionParams.deviceName;
                                deviceInfo.token = provisionParams.bindToken;
                                DeviceCenterLogger.info(TAG, "provision success from breeze channel-report token.");
                                deviceFoundCallback.onDeviceFound(deviceInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing is logged and the message is dropped without ending
                // the run.
                e.printStackTrace();
                DeviceCenterLogger.warn(TAG, "onResponse exception=" + e);
            }
        }
    };


    /**
     * 此处的配网流程为：
     * 1、校验配网参数
     * 2、开启ble扫描，寻找对端设备
     */
    @Override
    public void startConfig(ProvisionCallback provisionCallback, ProvisionParams provisionParams) throws Exception {
        // Params of the wrong type fail with subcode 60204 before any flag is reset or any scan is
        // started.
        if (!(provisionParams instanceof BreezeConfigParams)) {
            DeviceCenterLogger.error(TAG, "startConfig params error.");
            ContextProvider.getInstance().notifyResult(new ProvisionResultBuilder().setCallback(provisionCallback).setSuccess(false).setErrorCode(DCErrorCode.PARAMS_ERROR().setMsg("configParams error:").setSubcode(60204).setExtra(getProvisionState())));
            setProvisionState(ProvisionState.FINISHED);
            return;
        }
        // Per-run flags are reset so that a previous run's connection or reply cannot affect this
        // one.
        bleConnected.set(false);
        apConnectFailed = false;
        responseMessage = null;
        // The BSSID is read once here; sendProvisionData sends this saved value and does not read
        // it again.
        bssid = RouterInfoHelper.getInstance().getCurrentBssid();
        this.provisionParams = (BreezeConfigParams) provisionParams;
        this.provisionCallback = provisionCallback;
        DeviceCenterLogger.info(TAG, "startConfig breeze state=startLeScan.");
        setProvisionState(ProvisionState.IDLE);
        needBreezeScan.set(true);
        breezeState = BreezeConfigState.BLE_SCANNING;
        PerformanceLog.trace(TAG, "scanBle");
        // Subcode 61702 describes a failure in the scan step; connectBreezeDevice and
        // fetchDeviceInfo later attach their own subcodes to the state current at that point, so
        // an error carries the latest step's details.
        if (provisionState != null) {
            Map<String, String> extraData = new HashMap<>();
            extraData.put("subcode", String.valueOf(61702));
            extraData.put("message", "scan target ble device failed.");
            provisionState.setExtraData(extraData);
        }
        BreezeManager.getInstance().startLeScan(leScanCallback);
        // This check runs after the scan has started; with an empty productId, onLeScan drops
        // every result, and the run is reported as a parameter error without deviceFoundCallback
        // being registered.
        if (this.provisionParams == null || TextUtils.isEmpty(this.provisionParams.productId)) {
            ContextProvider.getInstance().notifyResult(new ProvisionResultBuilder().setCallback(provisionCallback).setSuccess(false).setErrorCode(DCErrorCode.PARAMS_ERROR().setMsg("BreezeProductIdEmpty").setExtra(getProvisionState())));
            setProvisionState(ProvisionState.FINISHED);
            return;
        }
        // Registered last, so that a valid run can also complete through device-found reports
        // delivered by the base class.
        registerDeviceFoundCallback(deviceFoundCallback);
    }

    @Override
    public void stopConfig() {
        // Params are nulled first so that callbacks still in flight, such as a late device-info
        // reply or scan result, see null and return without acting.
        provisionParams = null;
        setProvisionState(idleState);
        clearPending();

        apConnectFailed = false;
        responseMessage = null;
        bleConnected.set(false);
        // The BLE teardown calls share one try, so an exception there is logged and the resets
        // that follow still run.
        try {
            if (BreezeConfigState.BLE_SUCCESS == breezeState) {
                DeviceCenterLogger.info(TAG, "stopConfig breState=" + breezeState);
            } else {
                DeviceCenterLogger.warn(TAG, "stopConfig breState=" + breezeState);
            }
            DeviceCenterLogger.info(TAG, "stopConfig breeze stopLeScan.");
            BreezeManager.getInstance().stopLeScan(leScanCallback);
            // The message callback is removed before disconnecting, so this run's handler stops
            // receiving device pushes.
            if (breezeDevice != null) {
                breezeDevice.removeOnMessageCallback(messageCallback);
            }
            DeviceCenterLogger.info(TAG, "stopConfig breeze close connection.");
            BreezeManager.getInstance().disconnect(breezeDescriptor, connectionCallback);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceCenterLogger.warn(TAG, "stopConfig exception=" + e);
        }
        needBreezeScan.set(false);
        // The method leaves the state at IDLE and provisionCallback at null; any result must be
        // sent before it is called.
        setProvisionState(ProvisionState.IDLE);
        provisionCallback = null;
        setProvisioning(false);
    }

    @Override
    public ProvisionState getProvisionState() {
        // The sub-state is refreshed on every call, so errors built with
        // setExtra(getProvisionState()) carry whatever breezeState was assigned just before.
        if (provisionState != null && breezeState != null) {
            provisionState.setSubState(breezeState.toString());
        }
        return provisionState;
    }

    private void setProvisionState(ProvisionState state) {
        provisionState = state;
    }

    /**
     * Reads productKey and deviceName from the connected device through BreezeHelper, reconciles
     * them with the params in the asynchronous reply, and then starts sending credentials.
     */
    private void fetchDeviceInfo(IBreezeDevice breezeDevice) {
        DeviceCenterLogger.debug(TAG, "getDeviceName() called");
        if (provisionState != null) {
            Map<String, String> extraData = new HashMap<>();
            extraData.put("subcode", String.valueOf(61704));
            extraData.put("message", "get target ble device name failed.");
            provisionState.setExtraData(extraData);
        }
        BreezeHelper.getDeviceInfo(breezeDevice, new BreezeHelper.IDeviceInfoCallback() {
            @Override
            public void onDeviceInfo(BreezeHelper.DeviceInfo deviceInfo) {
                DeviceCenterLogger.debug(TAG, "onDeviceInfo() called with: deviceInfo = [" + deviceInfo + "]");
                if (deviceInfo == null) {
                    breezeState = BreezeConfigState.BLE_CLOSE_CONNECTION;
                    ContextProvider.getInstance().notifyResult(new ProvisionResultBuilder().setCallback(provisionCallback).setSuccess(false).setErrorCode(DCErrorCode.DEVICE_FAIL().setMsg("BLE close connection, getDeviceInfo null.").setSubcode(61605).setExtra(getProvisionState())));
                    stopConfig();
                    return;
                }
                // Params are null once stopConfig has run, so a reply that arrives after teardown
                // is ignored.
                if (provisionParams == null) {
                    return;
                }
                // 校验productKey、deviceName
                if (TextUtils.isEmpty(deviceInfo.productKey) || TextUtils.isEmpty(deviceInfo.deviceName)) {
                    breezeState = BreezeConfigState.BLE_CLOSE_CONNECTION;
                    ContextProvider.getInstance().notifyResult(new ProvisionResultBuilder().setCallback(provisionCallback).setSuccess(false).setErrorCode(DCErrorCode.DEVICE_FAIL().setMsg("BLE close connection, getDeviceInfo invalid.").setSubcode(61605).setExtra(getProvisionState())));
                    stopConfig();
                    return;
                }
                // Empty params values are filled from the device; for example, params holding only
                // a productId take the device's productKey and deviceName. A preset productKey
                // that differs fails with 61605, while a preset deviceName is kept and is compared
                // only later, in deviceFoundCallback.
                if (TextUtils.isEmpty(provisionParams.productKey)) {
                    DeviceCenterLogger.debug(TAG, "onDeviceInfo provision productKey is empty, device productKey=" + deviceInfo.productKey);
                    provisionParams.productKey = deviceInfo.productKey;
                } else if (!ByteUtils.isEqual(provisionParams.productKey, deviceInfo.productKey)) {
                    DeviceCenterLogger.error(TAG, "onDeviceInfo provision productKey=" + provisionParams.productKey + " not equal with device productKey=" + deviceInfo.productKey);
                    breezeState = BreezeConfigState.BLE_CLOSE_CONNECTION;
                    ContextProvider.getInstance().notifyResult(new ProvisionResultBuilder().setCallback(provisionCallback).setSuccess(false).setErrorCode(DCErrorCode.DEVICE_FAIL().setMsg("BLE close connection, getDeviceInfo info not match.").setSubcode(61605).setExtra(getProvisionState())));
                    stopConfig();
                    return;
                }
                if (TextUtils.isEmpty(provisionParams.deviceName)) {
                    DeviceCenterLogger.debug(TAG, "onDeviceInfo provision deviceName is empty, device deviceName=" + deviceInfo.deviceName);
                    provisionParams.deviceName = deviceInfo.deviceName;
                }
                breezeState = BreezeConfigState.BLE_CONNECTED;
                bleConnected.set(true);

                sendProvisionData();
            }
        });
    }

    private void sendProvisionData() {
        DeviceCenterLogger.debug(TAG, "handleBreBiz() called");
        // Inner TLV entries are type 1 SSID, type 2 password, type 3 BSSID and type 4 bind token;
        // they are wrapped as the value of one outer type-6 element and sent as Breeze message
        // type 13.
        List<TLV.Element> subSendList = new ArrayList<>();
        if (!TextUtils.isEmpty(provisionParams.ssid)) {
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] ssidTLV = provisionParams.ssid.getBytes();
            TLV.Element ssidElement = new TLV.Element((byte) 1, ssidTLV);
            subSendList.add(ssidElement);
            DeviceCenterLogger.debug(TAG, "handleBreBiz ssid byteArray=" + ByteUtils.toHexString(ssidTLV));
        }
        // The password is checked only for null, so an empty password is still sent as a
        // zero-length type-2 entry.
        if (provisionParams.password != null) {
            byte[] pwTLV = provisionParams.password.getBytes();
            TLV.Element pwElement = new TLV.Element((byte) 2, pwTLV);
            subSendList.add(pwElement);
            DeviceCenterLogger.debug(TAG, "handleBreBiz password byteArray length=" + pwTLV.length);
        }
        // 此处使用上一次扫描时的结果
        byte[] bssidTLV = ByteUtils.macToBytes(bssid);
        DeviceCenterLogger.debug(TAG, "handleBreBiz bssid byteArray=" + ByteUtils.toHexString(bssidTLV));
        // The BSSID is sent only if the saved MAC string converts to exactly 6 bytes; otherwise
        // the entry is left out.
        if (bssidTLV != null && bssidTLV.length == 6) {
            TLV.Element bssidTLVElement = new TLV.Element((byte) 3, bssidTLV);
            subSendList.add(bssidTLVElement);
        }
        try {
            // A fresh token is made for each send: 16 * 2 = 32 random hex characters, upper-cased
            // and decoded to 16 bytes. It is saved into provisionParams only after the length
            // check, and the message callback needs that saved value to report success.
            bindToken = ByteUtils.randomHexString(bindTokenLength * 2);
            DeviceCenterLogger.debug(TAG, "bindToken = " + bindToken);
            if (!TextUtils.isEmpty(bindToken)) {
                bindToken = bindToken.toUpperCase();
                byte[] bindTokenTLV = ByteUtils.hexToBytes(bindToken);
                if (bindTokenTLV != null && bindTokenTLV.length == bindTokenLength) {
                    if (provisionParams != null) {
                        provisionParams.bindToken = bindToken;
                    }
                    TLV.Element bindTokenElement = new TLV.Element((byte) 4, bindTokenTLV);
                    subSendList.add(bindTokenElement);
                }
            }
        } catch (Exception e) {
            // If token generation throws, the payload is sent without a type-4 entry and
            // provisionParams.bindToken keeps its previous value.
            e.printStackTrace();
        }
        List<TLV.Element> elements = new ArrayList<>();
        byte[] subSendbyteArray = TLV.toPayload(subSendList);
        TLV.Element element = new TLV.Element((byte) 6, subSendbyteArray);
        elements.add(element);
        byte[] finalSend = TLV.toPayload(elements);
        DeviceCenterLogger.debug(TAG, "handleBreBiz subSendbyteArray length=" + (subSendbyteArray == null ? 0 : subSendbyteArray.length) + ",finalSend length=" + (finalSend == null ? 0 : finalSend.length));
        BreezeMessage breezeMessage = breezeDevice.newMessage(13, finalSend);
        if (breezeMessage == null) {
            DeviceCenterLogger.warn(TAG, "handleBreBiz breezeMessage null, should not reach here.");
        } else {
            DeviceCenterLogger.info(TAG, "handleBreBiz payload=" + ByteUtils.toHexString(breezeMessage.getPayload()));
        }
        // The message callback is added before sending, so that pushes caused by this message
        // reach it.
        breezeDevice.addOnMessageCallback(messageCallback);
        setProvisionState(ProvisionState.STARTED);
        PerformanceLog.trace(TAG, "broadcast");
        broadcastRequest(true, 3L);
        breezeDevice.sendMessage(breezeMessage, new IBreezeDevice.ResponseCallback() {
            @Override
            public void onResponse(int code, byte[] data) {
                DeviceCenterLogger.debug(TAG, "onResponse() called with: code = [" + code + "], data = " + ByteUtils.toHexString(data));
                try {
                    // Only code 1 replies are parsed; their data mirrors the request layout, with
                    // an outer type-6 element holding inner entries where type 1 with value 0x01
                    // or 0x02 means AP connected or failed, and type 2 is a UTF-8 message.
                    if (1 == code) {
                        List<TLV.Element> elements = TLV.parse(data);
                        for (TLV.Element e : elements) {
                            if (e.type == 6) {
                                List<TLV.Element> presets = TLV.parse(e.value);
                                for (TLV.Element preset : presets) {
                                    if (preset.type == 1 && preset.value[0] == 0x01) {
                                        DeviceCenterLogger.info(TAG, "onResponse success.");
                                        apConnectFailed = false;
                                    } else if (preset.type == 1 && preset.value[0] == 0x02) {
                                        DeviceCenterLogger.warn(TAG, "onResponse ap connect fail.");
                                        apConnectFailed = true;
                                    } else if (preset.type == 2) {
                                        responseMessage = new String(preset.value, "UTF-8");
                                        DeviceCenterLogger.info(TAG, "onResponse message=" + responseMessage);
                                    }
                                }

                            }
                        }
                        if (apConnectFailed) {
                            PerformanceLog.trace(TAG, "broadcastResult", PerformanceLog.getJsonObject("result", "fail"));
                        } else {
                            PerformanceLog.trace(TAG, "broadcastResult", PerformanceLog.getJsonObject("result", "success"));

                            // A successful reply only marks breezeState BLE_SUCCESS; the run
                            // finishes later, when a success status is pushed or the device is
                            // reported found.
                            breezeState = BreezeConfigState.BLE_SUCCESS;
                        }
                    } else {
                        PerformanceLog.trace(TAG, "broadcastResult", PerformanceLog.getJsonObject("result", "fail"));
                        DeviceCenterLogger.error(TAG, "handleBreBiz response error=" + code + ",data=" + ByteUtils.toHexString(data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DeviceCenterLogger.warn(TAG, "onResponse exception=" + e);
                }
            }
        });
    }

    /**
     * Clears needBreezeScan again (the caller has already cleared it), attaches subcode 61703 for
     * a connect failure, and connects with the shared connectConfig; the outcome arrives in
     * connectionCallback.
     */
    private void connectBreezeDevice(BreezeDeviceDescriptor device) {
        DeviceCenterLogger.info(TAG, "connectBreDevice breeze state=connectBleDevice.");
        needBreezeScan.set(false);
        if (provisionState != null) {
            Map<String, String> extraData = new HashMap<>();
            extraData.put("subcode", String.valueOf(61703));
            extraData.put("message", "connect target ble device failed.");
            provisionState.setExtraData(extraData);
        }
        BreezeManager.getInstance().connect(device, connectionCallback, connectConfig);
    }
}

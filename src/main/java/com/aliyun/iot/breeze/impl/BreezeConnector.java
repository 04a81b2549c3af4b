/*
 * Drives one Bluetooth LE connection, from opening the link through a key exchange with the
 * device, and reports the outcome to a connection callback. run() arms a timeout and calls
 * tryConnect(), which opens the device. Once services are discovered, DeviceStateListener builds
 * the channel and enables indication and then notification. Messages from the device then arrive
 * in onMessage(), which fetches keys through the chosen network path and advances the handshake
 * until markConnected(). Any failed step goes through retryConnect(), which reopens the device
 * with growing delays until the attempt limit or the timeout calls onConnectFailed().
 */
package com.aliyun.iot.breeze.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.linksdk.channel.gateway.api.GatewayChannel;
import com.aliyun.alink.linksdk.channel.gateway.api.IGatewayChannel;
import com.aliyun.alink.linksdk.channel.gateway.api.IGatewayRequestListener;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.ble.BleDevice;
import com.aliyun.iot.ble.IBleDeviceManager;
import com.aliyun.iot.ble.IChannel;
import com.aliyun.iot.ble.NoopBluetoothGattCallback;
import com.aliyun.iot.ble.util.BluetoothGattCompat;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.breeze.AnalyticsAgent;
import com.aliyun.iot.breeze.Breeze;
import com.aliyun.iot.breeze.BreezeChannel;
import com.aliyun.iot.breeze.BreezeDevice;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.BreezeScanRecord;
import com.aliyun.iot.breeze.BreezeUuids;
import com.aliyun.iot.breeze.TLV;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.entity.EnhancedCipherResult;
import com.aliyun.iot.breeze.entity.ProductKeyResult;
import com.aliyun.iot.breeze.entity.RegisterResult;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.fragment.BreezePdu;
import com.aliyun.iot.breeze.util.AesCipher;
import com.aliyun.iot.breeze.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the Runnable that starts the connection and as the message callback registered on the
 * channel, so every device reply comes back through onMessage on this same object.
 */
public class BreezeConnector implements Breeze.OnMessageCallback, Runnable {

    private static final boolean DEBUG_LOG = Config.DEBUG;
    /**
     * Combined with a constant false, so this is false whatever Config.DEBUG holds.
     */
    private static final boolean DEBUG_VERBOSE = DEBUG_LOG & false;

    /**
     * Reset to null at the start of each attempt and when the device sends command 23; the reuse
     * path in onMessage reads a local variable with the same name.
     */
    private Breeze.AuthKey authKey;

    /**
     * Static, so the histogram and the two counters below are shared by every connector in the
     * process; they only change when DEBUG_LOG is on. Keys are whole seconds rounded up, values
     * are how many successful connections took that long.
     */
    static Map<Integer, Integer> connectTimeHistogram = new TreeMap<Integer, Integer>();
    private static int connectSuccessCount = 0;
    private static int connectAttemptCount = 0;

    private IBleDeviceManager deviceManager;
    private IBreeze.ConnectionCallback connectionCallback;

    private BluetoothGattCharacteristic indicationChar;
    private BluetoothGattCharacteristic notifyChar;

    /**
     * Device name sent by the device; it may be replaced by a TLV reply or by the deciphered plain
     * name before a session key is requested.
     */
    private byte[] deviceNameBytes;
    /**
     * Raw key bytes; after a success with protocol version above 5 they are stored for reuse on
     * later connections.
     */
    private byte[] sessionKey;

    /**
     * Set only by checkSecurity(); command 15 counts as success only while this is true, otherwise
     * it triggers a retry.
     */
    private boolean checkingSecurity;
    /**
     * Product key string filled by the first request in requestProductKey(); the V2 cipher request
     * and the device registration request read it later.
     */
    private String productKey;

    /**
     * Set per attempt only when DEBUG_LOG is on, and used for the debug elapsed time; startTime is
     * set once in run() and used for the analytics elapsed time.
     */
    private long attemptStartTime;
    private long startTime;
    /**
     * Counts calls to tryConnect(); once it passes maxConnectCount the connection fails.
     */
    private int attemptCount;

    private GattStateCallback gattCallback;

    /**
     * Becomes true in cleanup(); each step checks it so that callbacks arriving after success,
     * failure or timeout do nothing.
     */
    private boolean closed;
    private boolean disposed;
    private String macAddress;

    private BreezeDeviceDescriptor descriptor;
    private ConnectConfig connectConfig;

    /**
     * Numeric handshake step, set only through changeAuthState(); dispatchConnectionStateChange
     * treats 5, which markConnected() sets, as the connected step.
     */
    private int authState = Integer.MIN_VALUE;
    /**
     * Total attempts, not retries: CONNECT_RETRY of 0 gives 1 attempt and a value of 2 gives 3
     * attempts.
     */
    private int maxConnectCount = (Config.CONNECT_RETRY == 0) ? 1 : Config.CONNECT_RETRY + 1;
    /**
     * Milliseconds for the whole connection, retries included; 0 in Config falls back to 20000.
     */
    public long connectTimeout = (Config.CONNECT_TIMEOUT == 0) ? 20 * 1000L : Config.CONNECT_TIMEOUT;

    /**
     * Starts at -1 so the first tryConnect() brings it to 0, which makes it the number of retries
     * sent to analytics.
     */
    private int retryCount = -1;
    /**
     * Reason code reported on failure: 2 for a disconnect, 4 for missing characteristics, 5 for a
     * failed key request and 6 for a bad greeting payload.
     */
    private int statusCode = 0;

    /**
     * Collects event names in order, including those copied from the device's own record; its text
     * is sent as the connect vector.
     */
    private BleDevice.ConnectionRecord connectionRecord;

    private BreezeDevice breezeDevice;
    private BreezeChannel channel;

    /**
     * Random bytes from command 17; they go into every key request and their SHA-256 prefix
     * becomes the stored key id.
     */
    private byte[] randomBytes;

    /**
     * Needs a descriptor with a Bluetooth device because the MAC address is read at once. A null
     * connectConfig keeps the defaults.
     */
    BreezeConnector(
            BreezeDeviceDescriptor descriptor,
            IBleDeviceManager deviceManager,
            IBreeze.ConnectionCallback connectionCallback,
            ConnectConfig connectConfig){

        this.deviceManager = deviceManager;
        this.descriptor = descriptor;
        this.connectionCallback = connectionCallback;
        macAddress = descriptor.getBluetoothDevice().getAddress();

        if (connectConfig != null) {
            this.connectConfig = connectConfig;

            // Only positive values replace the defaults, so a zero or negative retry count or
            // timeout keeps the values from Config.
            if (connectConfig.connectRetryCount > 0) {
                maxConnectCount = connectConfig.connectRetryCount + 1;
            }

            if (connectConfig.connectTimeout > 0) {
                connectTimeout = connectConfig.connectTimeout;
            }
        }
        if (DEBUG_LOG) {
            Log.d("Connector", "totalConnectCount:" + maxConnectCount + " connectTimeout:" + connectTimeout);
        }
        // A fresh record per connector, so events from all attempts of this connection collect in
        // one place.
        connectionRecord = new BleDevice.ConnectionRecord();
    }

    @Override
    public void run() {
        // Reports CONNECTING even when the connector is already closed, before the closed check
        // below.
        dispatchConnectionStateChange(true, BluetoothProfile.STATE_CONNECTING);

        if (closed) {
            Log.d("Connector", "connection has closed");
            return;
        }
        if (DEBUG_LOG) {
            Log.d("Connector", "start connect to device:" + macAddress
                    + " total count:" + connectAttemptCount);
            Log.d("Connector", "connect timeout:" + connectTimeout);
        }
        // The timeout runs once for all attempts; only markConnected() and onConnectFailed()
        // remove it, so it fails the connection even during a backoff sleep or a pending network
        // request.
        Breeze.WORK_HANDLER.postDelayed(timeoutTask, connectTimeout);
        Map<String, String> trackerMap = new HashMap<String, String>();
        AnalyticsAgent.addDeviceParam(descriptor, trackerMap);
        AnalyticsAgent.sendSafely("BLE_connectStart", trackerMap);

        startTime = System.currentTimeMillis();
        // Runs the first attempt on the current thread; later attempts are started from
        // retryConnect() on whichever thread reports the failure.
        tryConnect();
    }

    /**
     * Each call is one attempt: it enforces the attempt limit, waits before a retry, resets the
     * handshake state and opens the device with a new listener.
     */
    private void tryConnect() {
        attemptCount++;

        // Example with maxConnectCount 3: calls one to three connect, and the fourth call reports
        // failure instead.
        if (attemptCount > maxConnectCount) {
            onConnectFailed();
            return;
        }

        // Retry events are numbered from 1, so the second attempt records RETRY1.
        if (attemptCount > 1) {
            connectionRecord.addEvent("RETRY" + (attemptCount - 1));
        }

        if (DEBUG_LOG) {
            connectAttemptCount++;
            attemptStartTime = System.currentTimeMillis();
            Log.d("Connector", "connectCount:" + attemptCount);
        }
        if (attemptCount > 1) {
            // exponential backoff before a retry, capped at 8 seconds
            long sleepTime = (long) (1000L * Math.pow(2, attemptCount - 1));
            // Attempt 2 waits 2000 ms, attempt 3 waits 4000 ms, attempt 4 waits 8000 ms, and
            // attempt 5 computes 16000 ms but waits only 8000 ms.
            if (sleepTime > 8000L) {
                sleepTime = 8000L;
            }
            try {
                Log.w("Connector", "before retry, sleep " + sleepTime);
                // Blocks the calling thread for the whole delay.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The connector may have closed during the sleep, for example through the timeout, so
            // the attempt stops here.
            if (closed) {
                Log.w("Connector", "connection has closed.");
                onConnectFailed();
                return;
            }
        }

        BluetoothDevice btDevice = descriptor.getBluetoothDevice();
        // Clears the handshake state of the previous attempt so an old key or an old security
        // check does not carry over.
        changeAuthState(-2);
        authKey = null;
        checkingSecurity = false;
        retryCount++;
        // A new listener per attempt gives fresh once-only flags for service discovery and
        // disconnect.
        deviceManager.open(btDevice, new DeviceStateListener());
    }

    private void setStatusCode(int code) {
        statusCode = code;
    }

    /**
     * Common failure path for all handshake steps: it closes the channel and the device before
     * starting the next attempt, and tryConnect() decides whether any attempts remain.
     */
    private void retryConnect() {
        Log.d("Connector", "retry");
        if (null != channel) {
            channel.close();
        }
        if (deviceManager != null) {
            deviceManager.close(macAddress, null);
        }
        // Stops here when the connector has closed, so a late error after the timeout does not
        // reopen the device.
        if (closed) {
            Log.w("Connector", "connection has closed.");
            onConnectFailed();
            return;
        }
        tryConnect();
    }

    /**
     * Picks where the session key comes from, based on Breeze.NETWORK_ENV and on which SDKs are
     * present; every path ends in onSessionKeyResult().
     */
    void requestSessionKey() {
        connectionRecord.addEvent("GET_KEY");
        if (DEBUG_LOG) {Log.d("Connector", "getSessionKey");}
        if (closed) {
            Log.w("Connector", "connection has closed.");
            return;
        }

        changeAuthState(-4);
        // The cipher type sent to the network depends on whether the scan record reports the
        // enhanced cipher: 7 with it, 6 without.
        int type = (descriptor.getBreezeScanRecord().supportEnhancedCipher())
            ? 7
            : 6;
        Log.d("Connector", "NETWORK_ENV:" + Breeze.NETWORK_ENV);
        // With NETWORK_ENV 1 the checks run in this order, so when several SDKs are present the
        // first one that exists wins.
        if (Breeze.NETWORK_ENV == 2
            || (Breeze.NETWORK_ENV == 1 && Util.linkSdkExist())) {
            requestSessionKeyFromCloud(0, type);
        } else if (Breeze.NETWORK_ENV == 3
            || (Breeze.NETWORK_ENV == 1 && Util.apiGatewayExist())) {
            int protocolVersion = descriptor.getBreezeScanRecord().getProtocolVersion();
            // Protocol versions up to 4 use the older request keyed by the hex model id; later
            // versions use the V2 request, which needs the product key fetched earlier.
            if(protocolVersion <= 4) {
                requestSessionKeyViaApi(0, type);
            }else{
                // The V2 request uses its own cipher types: 4 with the enhanced cipher, 3 without.
                int type_2 = 3;
                if (descriptor.getBreezeScanRecord().supportEnhancedCipher()) {
                    type_2 = 4;
                }
                requestSessionKeyViaApiV2(0, type_2);
            }
        } else if (Breeze.NETWORK_ENV == 4
            || (Breeze.NETWORK_ENV == 1 && Util.gatewaySdkExist())) {
            requestSessionKeyViaMqtt(0, type);
        } else {
            // No matching environment is a configuration error and is thrown instead of being
            // retried.
            throw new RuntimeException("invalid config:"
                + "\nNETWORK_ENV    :" + Breeze.NETWORK_ENV
                + "\napiGatewayExist:" + Util.apiGatewayExist()
                + "\ngatewaySdkExist:" + Util.gatewaySdkExist()
                + "\nlinkSdkExist   :" + Util.linkSdkExist());
        }
    }

    /**
     * Requests the key through ALinkBusinessEx. The retry argument is only logged.
     */
    void requestSessionKeyFromCloud(final int retry, final int cipherType) {
        Log.d("Connector","doGetSessionKey_N retry:" + retry);

        TransitoryRequest request = new TransitoryRequest();
        request.setMethod("mtop.openalink.app.core.device.getcipher");


        // When the model id hex string has 8 characters only the last 4 are sent; for example,
        // 0000ABCD becomes ABCD.
        String shortModel = descriptor.getBreezeScanRecord().getModelIdHexStr();
        String mac = descriptor.getBreezeScanRecord().getMac();
        // The first two characters of the hex text of the random bytes are dropped before it is
        // sent.
        String random = Util.toHexString(randomBytes, 100).substring(2);
        String deviceName = "";
        if (shortModel.length() == 8) {
            shortModel = shortModel.substring(4);
        }

        // Without a device name an empty string is sent as deviceId.
        if (deviceNameBytes != null) {
            deviceName = new String(deviceNameBytes);
        }

        if (DEBUG_VERBOSE) {
            Log.d("Connector", "input parameters:");
            Log.d("Connector", "cipherType      :" + cipherType);
            Log.d("Connector", "shortModel      :" + shortModel);
            Log.d("Connector", "mac             :" + mac);
            Log.d("Connector", "random          :" + random);
            Log.d("Connector", "deviceId        :" + deviceName);
        }

        request.putParam("cipherType", cipherType + "");
        request.putParam("shortModel", shortModel);
        request.putParam("mac", mac);
        request.putParam("random", random);
        request.putParam("deviceId", deviceName);

        ALinkBusinessEx business = new ALinkBusinessEx();
        business.request(request, new ALinkBusinessEx.IListener() {
            @Override
            public void onSuccess(TransitoryRequest request, TransitoryResponse response) {
                Log.v("Connector", "get key from cloud onSuccess");

                boolean valid = false;
                // The key is accepted only when the response data is a String of exactly 32
                // characters; anything else counts as a failure.
                try {
                    if (response.data != null
                        && response.data instanceof String
                        && ((String)response.data).length() == 32
                        )
                    {
                        valid = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(valid) {
                    onSessionKeyResult(true, (String) response.data);
                } else {
                    onSessionKeyResult(false, null);
                }
            }

            @Override
            public void onFailed(TransitoryRequest request, AError error) {
                Log.e("Connector", "get key from cloud  onFailed. error:" + error);
                onSessionKeyResult(false, null);
            }
        });
    }

    /**
     * Gets the session key either from an auth callback set by the app or from the
     * /awss/cipher/get API call; the retry argument is only logged.
     */
    private void requestSessionKeyViaApi(final int retry, final int cipherType) {
        Log.d("Connector", "doGetSessionKey_W_api retry:" + retry + " cipherTYpe:" + cipherType);

        // Needs deviceNameBytes, which command 21 or a TLV reply set before this is reached.
        String deviceName = new String(deviceNameBytes);
        String random = Util.toHexString(randomBytes, 100).substring(2).toLowerCase();

        String shortModel = descriptor.getBreezeScanRecord().getModelIdHexStr();
        String mac = descriptor.getBreezeScanRecord().getMac();

        Breeze breeze = Breeze.getInstance(null);
        IAuthCallback externalAuthCallborad = breeze.getAuthCallback();
        // When the app provides an auth callback it replaces the network request completely, and
        // the method returns without calling the API.
        if (externalAuthCallborad != null) {
            if (DEBUG_VERBOSE) {
                Log.d("Connector", "requestDeviceSessionKey from external source.");
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("productId", shortModel);
            params.put("cipherType", cipherType + "");
            params.put("random", random);
            params.put("deviceName", deviceName);
            params.put("mac", mac);
            externalAuthCallborad.requestDeviceSessionKey(params, new IAuthCallback.IAuthResultHandler() {
                @Override
                public void onResultComplete(boolean result, String data) {
                    // A false result or an empty string from the callback is reported as a key
                    // failure.
                    if (result && !TextUtils.isEmpty(data)) {
                        onSessionKeyResult(true, data);
                    } else {
                        Log.w("Connector","requestDeviceSessionKey fail.");
                        onSessionKeyResult(false, "");
                    }
                }
            });
            return;
        }

        // The mac goes inside a nested params map in the API body, while the other fields sit at
        // the top level of deviceInfoForCipher.
        Map<String, Object> deviceRequestInfoMap = new HashMap<String, Object>();
        {
            Map<String, Object> extraParamMap = new HashMap<String, Object>();
            extraParamMap.put("mac", mac);

            deviceRequestInfoMap.put("productId", shortModel);
            deviceRequestInfoMap.put("cipherType", cipherType);
            deviceRequestInfoMap.put("random", random);
            deviceRequestInfoMap.put("deviceName", deviceName);
            deviceRequestInfoMap.put("params", extraParamMap);
        }

        Map<String, Object> paramsInner = new HashMap<String, Object>();
        paramsInner.put("deviceInfoForCipher", deviceRequestInfoMap);
        if (DEBUG_VERBOSE) {
            Log.d("Connector", "params:" + new JSONObject(paramsInner).toString());
        }
        IoTRequest ioTRequest = new IoTRequestBuilder().setApiVersion("1.0.6").setPath("/awss/cipher/get").setParams(paramsInner).build();
        IoTAPIClientFactory ioTApiClientFactory = new IoTAPIClientFactory();
        ioTApiClientFactory.getClient().send(ioTRequest, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                Log.w("Connector", "onFailure", e);
                onSessionKeyResult(false, null);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // The response code is only logged; whatever getData().toString() returns is
                // passed on as the key, and an exception there, such as on null data, is reported
                // as a failure.
                try {
                    int code = ioTResponse.getCode();

                    if (DEBUG_LOG) {
                        String logString = "/awss/cipher/get+" + cipherType + " onResponse."
                            + " code:" + code
                            + " data:" + ioTResponse.getData()
                            + " message:" + ioTResponse.getMessage();
                        if (code == 200) {
                            Log.d("Connector", logString);
                        } else {
                            Log.w("Connector", logString);
                        }
                    }

                    onSessionKeyResult(true, ioTResponse.getData().toString());
                } catch (Exception e) {
                    e.printStackTrace();

                    onSessionKeyResult(false, "");
                }
            }
        });

    }

    /**
     * Same shape as requestSessionKeyViaApi, used when the protocol version is above 4, with a
     * different set of fields.
     */
    private void requestSessionKeyViaApiV2(final int retry, final int cipherType) {
        Log.d("Connector", "doGetSessionKey_W_api_2_0 retry:" + retry + " cipherTYpe:" + cipherType);

        String deviceName = new String(deviceNameBytes);
        String random = Util.toHexString(randomBytes, 100).substring(2).toLowerCase();

        Breeze breeze = Breeze.getInstance(null);
        IAuthCallback externalAuthCallborad = breeze.getAuthCallback();

        // Uses the numeric model id in decimal form, while requestSessionKeyViaApi sends the hex
        // string.
        String productIdStr = "" + descriptor.getBreezeScanRecord().getModelId();

        if (externalAuthCallborad != null) {
            if (DEBUG_VERBOSE) Log.d("Connector", "requestDeviceSessionKey from external source.");

            Map<String, String> params = new HashMap<String, String>();
            params.put("productId", productIdStr);
            params.put("cipherType", cipherType + "");
            params.put("random", random);
            params.put("deviceName", deviceName);
            externalAuthCallborad.requestDeviceSessionKey(params, new IAuthCallback.IAuthResultHandler() {
                @Override
                public void onResultComplete(boolean result, String data) {
                    if (result && !TextUtils.isEmpty(data)) {
                        onSessionKeyResult(true, data);
                    } else {
                        Log.w("Connector","requestDeviceSessionKey fail.");
                        onSessionKeyResult(false, "");
                    }
                }
            });
            return;
        }

        Map<String, Object> deviceRequestInfoMap = new HashMap<String, Object>();
        {
            Map<String, Object> extraParamMap = new HashMap<String, Object>();

            // Identifies the device by the productKey field stored by requestProductKey() instead
            // of the product id and mac, and sends an empty params map.
            deviceRequestInfoMap.put("productKey", productKey);
            deviceRequestInfoMap.put("cipherType", cipherType);
            deviceRequestInfoMap.put("random", random);
            deviceRequestInfoMap.put("deviceName", deviceName);
            deviceRequestInfoMap.put("params", extraParamMap);
        }

        Map<String, Object> paramsInner = new HashMap<String, Object>();
        paramsInner.put("deviceInfoForCipher", deviceRequestInfoMap);
        if (DEBUG_VERBOSE) {
            Log.d("Connector", "params:" + new JSONObject(paramsInner).toString());
        }
        IoTRequest ioTRequest = new IoTRequestBuilder().setApiVersion("1.0.6").setPath("/awss/cipher/get").setParams(paramsInner).build();
        IoTAPIClientFactory ioTApiClientFactory = new IoTAPIClientFactory();
        ioTApiClientFactory.getClient().send(ioTRequest, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                Log.w("Connector", "onFailure", e);
                onSessionKeyResult(false, null);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                try {
                    int code = ioTResponse.getCode();

                    if (DEBUG_LOG) {
                        String logString = "/awss/cipher/get+" + cipherType + " onResponse."
                            + " code:" + code
                            + " data:" + ioTResponse.getData()
                            + " message:" + ioTResponse.getMessage();
                        if (code == 200) {
                            Log.d("Connector", logString);
                        } else {
                            Log.w("Connector", logString);
                        }
                    }

                    // As in the older API path, the key is taken from the data without checking
                    // the code; only an exception counts as a failure.
                    onSessionKeyResult(true, ioTResponse.getData().toString());
                } catch (Exception e) {
                    e.printStackTrace();

                    onSessionKeyResult(false, "");
                }
            }
        });

    }

    /**
     * Requests the key over the gateway channel on topic thing/cipher/get; the retry argument is
     * only logged.
     */
    void requestSessionKeyViaMqtt(final int retry, final int cipherType) {
        Log.d("Connector", "doGetSessionKey_W_mqtt retry:" + retry + " cipherTYpe:" + cipherType);
        IGatewayChannel gatewayChannel = GatewayChannel.getInstance();
        String topic;
        String method;
        Object postData;

        String deviceName = new String(deviceNameBytes);
        // Uses the connection's MAC address with the colons removed, not the MAC from the scan
        // record used by the other paths.
        String mac = macAddress.replaceAll(":", "");
        String random = Util.toHexString(randomBytes, 100).substring(2).toLowerCase();

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("deviceName", deviceName);
        paramsMap.put("productId", descriptor.getBreezeScanRecord().getModelIdHexStr());
        paramsMap.put("cipherType", cipherType);
        paramsMap.put("mac", mac);
        paramsMap.put("random", random);

        JSONObject json = new JSONObject(paramsMap);

        topic = "thing/cipher/get";
        method = "thing.cipher.get";
        postData = json;

        if (DEBUG_VERBOSE) {
            Log.d("Connector", "topic          :" + topic);
            Log.d("Connector", "method         :" + method);
            Log.d("Connector", "opts           :" + null);
            Log.d("Connector", "json.toString():" + ((JSONObject)postData).toString());
        }
        gatewayChannel.asyncSendRequest(topic, method, null, postData, new IGatewayRequestListener() {
            @Override
            public void onSuccess(String s) {
                Log.d("Connector", "asyncSendRequest onSuccess.");

                boolean valid = false;
                EnhancedCipherResult result = null;
                try {
                    // A reply that fails to parse, or that lacks data or a secret, throws here and
                    // is treated as invalid.
                    result = com.alibaba.fastjson.JSON.parseObject(s, EnhancedCipherResult.class);

                    if (200 != result.code) {
                        Log.w("Connector", "asyncSendRequest fail data:" + s);
                    }

                    // A non-200 code is only logged; validity depends only on the secret being
                    // exactly 32 characters long.
                    valid = result.data.secret.length() == 32;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(valid) {
                    onSessionKeyResult(true, result.data.secret);
                } else {
                    onSessionKeyResult(false, null);
                }
            }

            @Override
            public void onFailure(com.aliyun.alink.linksdk.tools.AError aError) {
                Log.w("Connector", "asyncSendRequest onFailure"
                        + " aError:" + aError.getCode() + "+" + aError.getMsg()
                );
                onSessionKeyResult(false, null);
            }
        });
    }

    /**
     * Single place where every key request reports back. Success installs the key and starts the
     * greeting; failure records status 5 and starts a retry.
     */
    void onSessionKeyResult(boolean result, String key) {
        if (result) {
            // The key string gets a 0x prefix before Util.toByteArray converts it, so a
            // 32-character key gives the stored bytes.
            sessionKey = Util.toByteArray("0x" + key);
            applySessionKey(sessionKey);
            connectionRecord.addEvent("GET_KEY_T");
            sendHiServer();
        } else {
            connectionRecord.addEvent("GET_KEY_F");
            setStatusCode(5);
            retryConnect();
        }
    }

    /**
     * Needs breezeDevice and channel, which exist only after service discovery; the channel takes
     * its cipher from the device once the secret is set.
     */
    void applySessionKey(byte[] key) {
        if (DEBUG_VERBOSE) Log.d("Connector", "key:" + Util.toHexString(key));
        breezeDevice.setSecret(key);
        channel.setCipher(breezeDevice.getCipher());
    }

    /**
     * Starts the encrypted greeting by sending command 18; the ack only confirms delivery, and the
     * device's answer arrives as command 19 in onMessage().
     */
    void sendHiServer() {
        if (closed) {
            Log.w("Connector", "connection has closed.");
            return;
        }
        changeAuthState(2);
        BreezeMessage message = breezeDevice.newMessage(18, BreezePdu.HI_SERVER);
        channel.sendMessage(message, new IChannel.OperationCallback() {
            @Override
            public void onOpSuccess() {
                Log.d("Connector", "hi server has acked, wait hi client.");
            }

            @Override
            public void onOpError(int errCode, String errMessage) {
                Log.w("Connector", "send hi server error");
                retryConnect();
            }
        });
    }

    /**
     * Used instead of a key request when a stored key exists; the device rejects a stale id with
     * command 23.
     */
    void sendAuthId(Breeze.AuthKey authKey) {
        if (closed) {
            Log.w("Connector", "connection has closed.");
            return;
        }
        changeAuthState(7);
        connectionRecord.addEvent("AUTH_ID");
        BreezeMessage message = breezeDevice.newMessage(22, authKey.id);
        channel.sendMessage(message, new IChannel.OperationCallback() {
            @Override
            public void onOpSuccess() {
                Log.d("Connector", "authid has acked.");
            }

            @Override
            public void onOpError(int errCode, String errMessage) {
                Log.w("Connector", "send authid error");
                retryConnect();
            }
        });
    }

    /**
     * First step after service discovery: indication must succeed before notification is enabled,
     * and either failure triggers a retry.
     */
    private void enableIndication() {
        if (closed) {
            Log.w("Connector", "connection has closed.");
            return;
        }
        changeAuthState(-1);
        connectionRecord.addEvent("ENB_I");
        channel.enableIndication(true, indicationChar, new IChannel.OperationCallback() {
            @Override
            public void onOpSuccess() {
                Log.d("Connector", "enableIndication success");
                connectionRecord.addEvent("ENB_I_T");
                enableNotification();
            }

            @Override
            public void onOpError(int errCode, String errMessage) {
                connectionRecord.addEvent("ENB_I_F");
                retryConnect();
            }
        });
    }

    /**
     * Without encryption in the scan record the connection is complete here; with it the connector
     * waits for device messages.
     */
    private void enableNotification() {
        if (closed) {
            Log.w("Connector", "connection has closed.");
            return;
        }
        changeAuthState(0);
        connectionRecord.addEvent("ENB_N");
        channel.enableNotification(true, notifyChar,
                new IChannel.OperationCallback() {
                    @Override
                    public void onOpSuccess() {
                        Log.d("Connector", "enableNotification success");
                        if (!descriptor.getBreezeScanRecord().supportEncrypt()) {
                            markConnected();
                        } else {
                            changeAuthState(-3);
                            connectionRecord.addEvent("ENB_N_T");
                        }
                    }

                    @Override
                    public void onOpError(int errCode, String errMessage) {
                        connectionRecord.addEvent("ENB_N_F");
                        retryConnect();
                    }
                });

    }

    /**
     * Dispatches on the first PDU's command. Each handled command either advances the handshake,
     * finishes it or retries; other commands are ignored.
     */
    @Override
    public void onMessage(BreezeMessage message) {
        List<BreezePdu> pdus = message.getPdus();
        BreezePdu pdu = pdus.get(0);
        BreezeScanRecord record = descriptor.getBreezeScanRecord();
        if (DEBUG_LOG) Log.d("Connector", "onMessage:" + Util.toHexString(pdu.toBytes()));
        // Command 15 is the device's answer after checkSecurity(); at any other step it is handled
        // as an error and the connection retries.
        if (pdu.getCmd() == 15) {
            if(checkingSecurity) {
                connectionRecord.addEvent("CHECK_SECURITY_T");
                markConnected();
            } else {
                Log.w("Connector", "rcvd error message");
                retryConnect();
            }
            return;
        }
        if (pdu.getCmd() == 19) {
            String hiClient = new String(message.getPayload());
            // The greeting payload must match Hi,Client ignoring case; a mismatch fails the whole
            // connection with status 6 and no retry.
            if (TextUtils.isEmpty(hiClient)
                    || !"Hi,Client".equalsIgnoreCase(hiClient)) {
                Log.e("Connector",
                        "invalid HI_CLIENT payload, expected"
                        + Util.toHexString(BreezePdu.HI_CLIENT)
                        + " actural" + Util.toHexString(message.getPayload()));
                setStatusCode(6);
                onConnectFailed();
                return;
            }
            Log.d("Connector", "rcvd hi client");
            changeAuthState(4);
            connectionRecord.addEvent("RCVD_HI_CLIENT");

            // Command 20 with the OK payload answers the greeting; the next step runs only after
            // this write is acknowledged.
            BreezeMessage message2 = breezeDevice.newMessage(20,
                    BreezePdu.OK);
            channel.sendMessage(message2, new IChannel.OperationCallback() {
                @Override
                public void onOpSuccess() {
                    Log.d("Connector", "ok has acked.");
                    connectionRecord.addEvent("SEND_OK_T");
                    BreezeScanRecord record = descriptor.getBreezeScanRecord();
                    // Only devices with plain encryption and no enhanced cipher get the security
                    // check; all others are connected once OK is acked.
                    if(record.supportEncrypt() && !record.supportEnhancedCipher()) {
                        checkSecurity();
                    }
                    else {
                        markConnected();
                    }
                }

                @Override
                public void onOpError(int errCode, String errMessage) {
                    Log.w("Connector", "send OK error");
                    retryConnect();
                    connectionRecord.addEvent("SEND_OK_F");
                }
            });

            return;
        }
        // Command 17 carries the random bytes. Protocol 3 asks for the session key at once,
        // protocol 5 without the enhanced cipher asks for the product key, and other versions wait
        // for command 21.
        if (pdu.getCmd() == 17) {
            randomBytes = message.getPayload();
            if (DEBUG_VERBOSE) Log.d("Connector", "random:" + Util.toHexString(randomBytes));
            connectionRecord.addEvent("RCVD_RANDOM");
            if(descriptor.getBreezeScanRecord().getProtocolVersion() == 3) {
                requestSessionKey();
            }
            if(record.getProtocolVersion() == 5 && !record.supportEnhancedCipher()) {
                requestProductKey();
            }
            return;
        }
        // Command 21 carries the device name; it is ignored for protocol 5 without the enhanced
        // cipher, which starts authentication from command 17 instead.
        if (pdu.getCmd() == 21) {
            if(record.getProtocolVersion() == 5 && !record.supportEnhancedCipher()) {
                Log.e("Connector", "rcvd CMD_DEV_NAME");
                return;
            }
            deviceNameBytes = message.getPayload();
            if (DEBUG_VERBOSE) Log.d("Connector", "deviceName:" + Util.toHexString(deviceNameBytes));
            connectionRecord.addEvent("RCVD_DEV_NAME");
            Breeze breeze = Breeze.getInstance(null);
            Breeze.AuthKey authKey = breeze.getAuthKeyStoreagePolicy().get(macAddress);
            // The stored key is reused only when the protocol version is above 5, which matches
            // the versions for which markConnected() stores it.
            if (record.getProtocolVersion() > 5 && null != authKey) {
                // 复用之前的key
                sessionKey = authKey.key;
                applySessionKey(sessionKey);
                sendAuthId(authKey);
            } else {
                startAuthentication();
            }
            return;
        }
        // Command 14 carries TLV elements; only the first element is read, and an empty list leads
        // to a retry.
        if (pdu.getCmd() == 14) {
            List<TLV.Element> elements = TLV.parse(message.getPayload());
            if(elements.size() > 0) {
                byte type = elements.get(0).type;
                byte[] value = elements.get(0).value;
                // Type 9 is the answer to checkSecurity(): the first value byte is a state, and
                // any bytes after it replace the device name.
                if (type == 9) {
                    byte state = value[0];

                    boolean result = 1 == state;
                    String logString = "status:" + state;
                    deviceNameBytes = null;
                    if (value.length > 1) {
                        deviceNameBytes = Arrays.copyOfRange(value, 1, value.length);
                        logString += " deviceName:" + Util.toHexString(deviceNameBytes);
                    }

                    if (!result) {
                        Log.w("Connector", logString);
                    } else {
                        if (DEBUG_VERBOSE) {
                            Log.d("Connector", logString);
                        }
                    }

                    // A state other than 1 finishes the connection as is; state 1 goes on to
                    // register the device and write a new secret.
                    if (!result) {
                        connectionRecord.addEvent("CHECK_SECURITY_T");
                        markConnected();
                    }
                    else {
                        fetchDeviceTriple();
                    }
                } else if (type == 10) {
                    // Type 10 is the answer to updateDeviceSecret(); here a state of 0 means
                    // success, unlike type 9 where 1 continues, and any other value retries.
                    byte state = value[0];
                    String data = null;
                    if (value.length > 1) {
                        data = new String(Arrays.copyOfRange(value, 1, value.length));
                    }

                    boolean result = 0 == state;
                    String logString = "status:" + state + " data:" + data;
                    if (!result) {
                        Log.w("Connector", logString);
                    } else {
                        if (DEBUG_VERBOSE) {
                            Log.d("Connector", logString);
                        }
                    }
                    if (result) {
                        connectionRecord.addEvent("UPDATE_SECURITY_T");
                        markConnected();
                    } else {
                        retryConnect();
                    }
                }
                // Any other first TLV type returns without action and leaves the timeout to end
                // the connection.
                return;
            }

            retryConnect();
            return;
        }
        // The device rejected the stored key id, so the stored key is removed and a full
        // authentication starts on the same link.
        if (pdu.getCmd() == 23) {
            Log.w("Connector", "rcvd CMD_AUTH_ID_ERROR");
            connectionRecord.addEvent("AUTH_ID_F");
            authKey = null;
            Breeze breeze = Breeze.getInstance(null);
            breeze.getAuthKeyStoreagePolicy().remove(macAddress);

            // 重新进行授权
            startAuthentication();
        }
    }

    /**
     * Nothing is requested when the scan record shows neither encryption nor the enhanced cipher;
     * version 5 and later go through the product key first.
     */
    private void startAuthentication() {
        BreezeScanRecord record = descriptor.getBreezeScanRecord();
        if (record.supportEncrypt() || record.supportEnhancedCipher()) {
            if(record.getProtocolVersion() >= 5) {
                requestProductKey();
            } else {
                requestSessionKey();
            }
        }
    }

    private void fetchDeviceTriple() {
        requestTripleViaMqtt();
    }

    /**
     * Registers the device on topic thing/sub/register, sending the device name and the stored
     * product key, and writes the returned device secret to the device.
     */
    private void requestTripleViaMqtt() {
        if (true) Log.d("Connector", "doGetTripleValueMqtt");

        IGatewayChannel gatewayChannel = GatewayChannel.getInstance();
        String topic;
        String method;
        Object postData;

        String deviceName = new String(deviceNameBytes);
        String mac = macAddress.replaceAll(":", "");

        Map<String, Object> dataMap = new HashMap<String, Object>();
        {
            dataMap.put("deviceName", deviceName);
            dataMap.put("productKey", productKey);
        }
        // The body is a JSON array holding one device object, and only the first entry of the
        // reply is read.
        List<Object> devices = new ArrayList<Object>();
        devices.add(dataMap);
        JSONArray json = new JSONArray(devices);

        topic = "thing/sub/register";
        method = "thing.sub.register";
        postData = json;

        if (DEBUG_VERBOSE) {
            Log.d("Connector", "topic          :" + topic);
            Log.d("Connector", "method         :" + method);
            Log.d("Connector", "opts           :" + null);
            Log.d("Connector", "json.toString():" + ((JSONArray)postData).toString());
        }
        gatewayChannel.asyncSendRequest(topic, method, null, postData, new IGatewayRequestListener() {
            @Override
            public void onSuccess(String s) {
                Log.d("Connector", "asyncSendRequest onSuccess.");

                boolean valid = false;
                RegisterResult result = null;
                try {
                    result = com.alibaba.fastjson.JSON.parseObject(s, RegisterResult.class);

                    if (200 != result.code) {
                        Log.w("Connector", "asyncSendRequest fail data:" + s);
                    }

                    // A non-200 code is only logged; a parse error or missing data makes the reply
                    // invalid and leads to a retry.
                    valid = !TextUtils.isEmpty(result.data.get(0).deviceSecret);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(valid) {
                    updateDeviceSecret(result.data.get(0).deviceSecret);
                } else {
                    retryConnect();
                }
            }

            @Override
            public void onFailure(com.aliyun.alink.linksdk.tools.AError aError) {
                Log.w("Connector", "asyncSendRequest onFailure"
                        + " aError:" + aError.getCode() + "+" + aError.getMsg()
                );
                // A transport failure goes through the key failure path, which records status 5
                // and retries.
                onSessionKeyResult(false, null);
            }
        });
    }

    /**
     * Writes the device secret to the device as a TLV system message.
     * @param secret
     */
    private void updateDeviceSecret(String secret) {
        // The secret string becomes the value of TLV type 10, using the platform's default charset
        // for getBytes.
        connectionRecord.addEvent("UPDATE_SECURITY");
        byte[] secretBytes = secret.getBytes();
        if (DEBUG_VERBOSE) {
            Log.d("Connector", "updateDeviceSecret"
                        + " secret:" + secret
                        + " " + Util.toHexString(secretBytes)
            );
        }
        List<TLV.Element> elements = new ArrayList<TLV.Element>();
        elements.add(new TLV.Element(
                (byte) 10,
                secretBytes));

        // Command 13 carries the TLV payload; the device answers with command 14.
        BreezeMessage message = breezeDevice.newMessage(
                13,
                TLV.toPayload(elements));
        // Ack only confirms delivery; the outcome comes from the type 10 reply in onMessage.
        this.channel.sendMessage(message, new IChannel.OperationCallback() {
            @Override
            public void onOpSuccess() {
                if (DEBUG_VERBOSE) {
                    Log.d("Connector", "UPDATE_SECURITY has acked.");
                }
            }

            @Override
            public void onOpError(int errCode, String errMessage) {
                Log.w("Connector", "send UPDATE_SECURITY error");
                retryConnect();
                connectionRecord.addEvent("UPDATE_SECURITY_F");
            }
        });
    }

    /**
     * Asks the device for its security state.
     */
    private void checkSecurity() {
        // Must be set before sending so that a command 15 reply is taken as success.
        checkingSecurity = true;
        connectionRecord.addEvent("CHECK_SECURITY");
        // TLV type 9 with a null value; the reply is either command 15 or a command 14 type 9
        // element.
        List<TLV.Element> elements = new ArrayList<TLV.Element>();
        elements.add(new TLV.Element(
                (byte) 9,
                null));
        BreezeMessage message = breezeDevice.newMessage(
                13,
                TLV.toPayload(elements));
        this.channel.sendMessage(message, new IChannel.OperationCallback() {
            @Override
            public void onOpSuccess() {
                if (DEBUG_VERBOSE) {
                    Log.d("Connector", "CHECK_UPDATE_SECURITY has acked.");
                }
            }

            @Override
            public void onOpError(int errCode, String errMessage) {
            }
        });
    }

    /**
     * Gets the product key from the app's auth callback, or through two API calls that first fetch
     * the product key string and then request cipher type 3 with it.
     */
    private void requestProductKey() {
        if (closed) {
            Log.w("Connector", "connection has closed.");
            return;
        }
        connectionRecord.addEvent("GET_PROD_KEY");
        // The same random text is captured by the nested callback below for the second request.
        String random = Util.toHexString(randomBytes, 100).substring(2).toLowerCase();

        Breeze breeze = Breeze.getInstance(null);
        IAuthCallback externalAuthCallborad = breeze.getAuthCallback();

        String productIdStr = "" + descriptor.getBreezeScanRecord().getModelId();

        // The app callback returns the key as hex text; text that converts to no bytes is reported
        // as a key failure.
        if (externalAuthCallborad != null) {
            if (DEBUG_VERBOSE) Log.d("Connector", "requestProductSessionKey from external source.");
            Map<String, String> params = new HashMap<String, String>();
            params.put("productId", productIdStr);
            params.put("cipherType", 3 + "");
            params.put("random", random);
            externalAuthCallborad.requestProductSessionKey(params, new IAuthCallback.IAuthResultHandler() {
                @Override
                public void onResultComplete(boolean result, String data) {
                    if (result && !TextUtils.isEmpty(data)) {
                        byte[] productKey = Util.toByteArray("0x" + data);
                        if (null != productKey && productKey.length > 0) {
                            onProductKeyReceived(productKey);
                        } else {
                            onSessionKeyResult(false, "");
                        }
                    } else {
                        Log.w("Connector", "getProductSessionKey from external source fail");
                        onSessionKeyResult(false, "");
                    }
                }
            });
            return;
        }
        // Repeats the closed check because the external branch returns earlier.
        if(closed) {
            Log.w("Connector", "connection has closed.");
            return;
        }


        String method = "/thing/productInfo/queryProductKey";
        Map<String, Object> params = new HashMap<String, Object>();
        {
            params.put("productId", productIdStr);
        }

        if (DEBUG_LOG) {
            Log.d("Connector", "params:" + JSON.toJSONString(params, true));
        }
        IoTRequest request = (new IoTRequestBuilder())
                .setApiVersion("1.1.4")
                .setPath(method).setParams(params)
                .build();

        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                Log.w("Connector", "onFailure on get productKey", e);
                onSessionKeyResult(false, null);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                try {
                    int code = response.getCode();
                    Object data = response.getData();

                    if (DEBUG_LOG || code != 200 ) {
                        String logString = "/thing/productInfo/queryProductKey onResponse."
                                + " code:" + code
                                + " data:" + data
                                + " message:" + response.getMessage();
                        if (code == 200) {
                            Log.d("Connector", logString);
                        } else {
                            Log.w("Connector", logString);
                        }
                    }

                    // Needs code 200 and non-empty data that parses into a non-empty product key;
                    // each other case is reported as a key failure.
                    if (code == 200 && null != data && !TextUtils.isEmpty(data.toString())) {
                        ProductKeyResult productKeyResult = JSON.parseObject(data.toString(), ProductKeyResult.class);
                        if (!TextUtils.isEmpty(productKeyResult.productKey)) {
                            // Stored in the field, so the V2 key request and device registration
                            // can read it later.
                            productKey = productKeyResult.productKey;

                            // 进一步交换会话密钥
                            Map<String, Object> deviceRequestInfoMap = new HashMap<String, Object>();
                            {
                                deviceRequestInfoMap.put("productKey", productKey);
                                deviceRequestInfoMap.put("cipherType", 3);
                                deviceRequestInfoMap.put("random", random);
                            }

                            Map<String, Object> paramsInner = new HashMap<String, Object>();
                            paramsInner.put("deviceInfoForCipher", deviceRequestInfoMap);
                            if (DEBUG_VERBOSE) {
                                Log.d("Connector", "params:" + new JSONObject(paramsInner).toString());
                            }
                            IoTRequest ioTRequest = new IoTRequestBuilder().setApiVersion("1.0.6").setPath("/awss/cipher/get").setParams(paramsInner).build();
                            IoTAPIClientFactory ioTApiClientFactory = new IoTAPIClientFactory();
                            ioTApiClientFactory.getClient().send(ioTRequest, new IoTCallback() {
                                @Override
                                public void onFailure(IoTRequest ioTRequest, Exception e) {
                                    Log.w("Connector", "onFailure on get", e);
                                    onSessionKeyResult(false, null);
                                }

                                @Override
                                public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                                    try {
                                        int code = ioTResponse.getCode();

                                        if (DEBUG_LOG || code != 200 ) {
                                            String logString = "/awss/cipher/get+3 onResponse."
                                                + " code:" + code
                                                + " data:" + ioTResponse.getData()
                                                + " message:" + ioTResponse.getMessage();
                                            if (code == 200) {
                                                Log.d("Connector", logString);
                                            } else {
                                                Log.w("Connector", logString);
                                            }
                                        }

                                        // The key is converted before the code is checked, and it
                                        // is accepted only with code 200 and at least one byte.
                                        byte[] productKey = Util.toByteArray("0x" + ioTResponse.getData().toString());
                                        if(code == 200 && null != productKey && productKey.length > 0) {
                                            onProductKeyReceived(productKey);
                                        } else {
                                            onSessionKeyResult(false, "");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        onSessionKeyResult(false, "");
                                    }
                                }
                            });
                        } else {
                            onSessionKeyResult(false, null);
                        }
                    } else {
                        onSessionKeyResult(false, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    onSessionKeyResult(false, null);
                }
            }
        });
    }

    /**
     * What happens next depends on the protocol version and the cipher: version 5 and later with
     * the enhanced cipher decipher the name, without it the product key becomes the session key,
     * and below version 5 nothing happens.
     */
    void onProductKeyReceived(byte[] productKey) {
        connectionRecord.addEvent("GET_PROD_KEY_T");

        BreezeScanRecord record = descriptor.getBreezeScanRecord();
        if (record.getProtocolVersion() >= 5 && record.supportEnhancedCipher()) {
            // 解密名字，然后请求会话密钥
            decipherDeviceName(productKey);
        } else if(record.getProtocolVersion() >= 5 && !record.supportEnhancedCipher()) {
            // 直接进行授权
            onSessionKeyResult(true, Util.toHexString(productKey, 100).substring(2));
            // The bytes are turned back into hex text without the first two characters, because
            // onSessionKeyResult() adds the 0x prefix again.
            return;
        }
    }

    /**
     * Decrypts the encrypted device name with the product key in AES/CBC without padding, then
     * asks for the session key with the plain name.
     */
    private void decipherDeviceName(byte[] productKey) {
        if (DEBUG_VERBOSE) {
            Log.d("Connector", "aespk:" + Util.toHexString(productKey));
        }
        AesCipher productKeyCipher = new AesCipher();
        productKeyCipher.init(productKey, "AES/CBC/NoPadding");

        // decrypt the device name block by block
        byte[] plainData = new byte[deviceNameBytes.length];
        // Only whole blocks of the scan record's payload length are decrypted; for example, 40
        // bytes with a length of 16 give 2 blocks, and the last 8 bytes stay zero.
        int payloadLength = descriptor.getBreezeScanRecord().getPayloadLength();
        int blockNum = deviceNameBytes.length / payloadLength;
        for (int i = 0; i < blockNum; ++i) {
            byte[] deciphered = productKeyCipher.decrypt(
                    Arrays.copyOfRange(deviceNameBytes, i * payloadLength, i * payloadLength + payloadLength),
                    payloadLength);
            System.arraycopy(deciphered, 0, plainData, i * payloadLength, payloadLength);
        }

        // The name ends at the first zero byte; for example, plain text with four letters followed
        // by zeros gives a four-byte name, and without a zero the whole buffer is kept.
        int realLength = plainData.length;
        for (int i = 0;  i < plainData.length; ++i) {
            if (plainData[i] == 0) {
                realLength = i;
                break;
            }
        }
        deviceNameBytes = new byte[realLength];
        System.arraycopy(plainData, 0, deviceNameBytes, 0, realLength);

        if (DEBUG_VERBOSE) {
            Log.d("Connector", "before decipher mDevName:" + Util.toHexString(deviceNameBytes));
            Log.d("Connector", "after  decipher mDevName:" + new String(deviceNameBytes));
        }

        // 进行授权
        requestSessionKey();
    }

    /**
     * Success path: it stores the key for reuse when allowed, stops the timeout, attaches a GATT
     * listener for later state changes, reports CONNECTED and sends analytics before cleanup.
     */
    private void markConnected() {
        connectionRecord.addEvent("READY");
        connectionRecord.success = true;
        // Only protocol versions above 5 store the key, which matches the check in onMessage that
        // reuses it.
        if (descriptor.getBreezeScanRecord().getProtocolVersion() > 5) {
            Breeze.AuthKey authKey = new Breeze.AuthKey();
            authKey.timestamp = System.currentTimeMillis();
            authKey.mac = macAddress;
            authKey.id = sha256Prefix(randomBytes);
            authKey.key = sessionKey;
            Breeze breeze = Breeze.getInstance(null);
            breeze.getAuthKeyStoreagePolicy().save(authKey.mac, authKey);
        }
        changeAuthState(5);
        // Must be removed before cleanup, otherwise the timeout would later report a failure for a
        // connection that succeeded.
        Breeze.WORK_HANDLER.removeCallbacks(timeoutTask);

        // Created with the device and callback while they are still set, because cleanup() clears
        // the fields at the end of this method.
        gattCallback = new GattStateCallback(breezeDevice, connectionCallback);
        channel.getRootCallback().addCallback(gattCallback);
        dispatchConnectionStateChange(true, BluetoothProfile.STATE_CONNECTED);
        if (DEBUG_LOG) {
            connectSuccessCount++;
            long connectElapseTime = System.currentTimeMillis() - attemptStartTime;
            Log.d("Connector", "connect elapse time:" + connectElapseTime);
            // Rounds up to whole seconds: 1500 ms gives 2, 2000 ms gives 2, and 0 ms gives 0.
            int connectSecondTime = (int) ((connectElapseTime + 999) / 1000);
            if (!connectTimeHistogram.containsKey(connectSecondTime)) {
                connectTimeHistogram.put(connectSecondTime, 1);
            } else {
                connectTimeHistogram.put(connectSecondTime, connectTimeHistogram.get(connectSecondTime) + 1);
            }
            logConnectStatistics();
        }
        Map<String, String> trackerMap = new HashMap<String, String>();
        trackerMap.put("success", "true");
        trackerMap.put("elapse-time", "" + (System.currentTimeMillis() - startTime));
        trackerMap.put("retry-times", "" + retryCount);
        if (null != connectionRecord) {
            trackerMap.put("connect-vector", connectionRecord.toString());
        }
        AnalyticsAgent.addDeviceParam(descriptor, trackerMap);
        AnalyticsAgent.sendSafely("BLE_connectSuccess", trackerMap);
        cleanup();
    }

    /**
     * Returns the first 8 bytes of the SHA-256 digest of the input, or null when the algorithm
     * cannot be loaded.
     */
    private static byte[] sha256Prefix(byte[] input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] sha256 = messageDigest.digest(input);
            return Arrays.copyOfRange(sha256, 0, 8);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs at debug level after success and at error level after failure, with each histogram
     * bucket's share of successes.
     */
    private void logConnectStatistics() {
        if (connectionRecord.success) {
            Log.d("Connector", "connect vector:" + connectAttemptCount + ":"
                    + connectionRecord);
        } else {
            Log.e("Connector", "connect vector:" + connectAttemptCount + ":"
                    + connectionRecord);
        }

        String logString = "connect statistics:"
                + connectSuccessCount + "/" + connectAttemptCount;
        // The share is count divided by successes with two decimals; for example, 3 of 4 gives
        // 0.75.
        for (int time : connectTimeHistogram.keySet()) {
            int count = connectTimeHistogram.get(time);
            logString += "\nconnected time " + time + "s:"
                    + connectTimeHistogram.get(time) + " times "
                    + String.format("%1$.2f", (count / (float) connectSuccessCount));
        }
        if (connectionRecord.success) {
            Log.d("Connector", logString);
        } else {
            Log.e("Connector", logString);
        }
    }

    /**
     * Final failure path used by the attempt limit, the timeout, a closed connector and a bad
     * greeting; it reports DISCONNECTED, closes the device and sends failure analytics.
     */
    private void onConnectFailed() {
        changeAuthState(6);
        Breeze.WORK_HANDLER.removeCallbacks(timeoutTask);
        dispatchConnectionStateChange(true, BluetoothProfile.STATE_DISCONNECTED);
        if (connectionRecord != null) {
            connectionRecord.addEvent("NOT_READY");
            connectionRecord.success = false;
            if (DEBUG_LOG) {
                logConnectStatistics();
            }
        }
        // Passes a callback that ignores the result of closing the device.
        deviceManager.close(macAddress, new IBleDeviceManager.DeviceStateCallback() {
            @Override
            public void onDeviceStateChanged(int status, int state, BleDevice device) {
            }
        });

        // Runs before the analytics so that later callbacks see the connector as closed.
        cleanup();

        Map<String, String> trackerMap = new HashMap<String, String>();
        trackerMap.put("success", "false");
        trackerMap.put("elapse-time", "" + (System.currentTimeMillis() - startTime));
        trackerMap.put("retry-times", "" + retryCount);
        trackerMap.put("code", "" + statusCode);
        if (null != connectionRecord) {
            trackerMap.put("connect-vector", connectionRecord.toString());
        }

        AnalyticsAgent.addDeviceParam(descriptor, trackerMap);
        AnalyticsAgent.sendSafely("BLE_connectFailed", trackerMap);
    }

    /**
     * Every change is also sent as a debug message, so a registered debugger sees each handshake
     * step.
     */
    private void changeAuthState(int newState) {
        if (Config.DEBUG) Log.d("Connector", "change to auth state:" + ConnectorDebug.stateName(newState));
        authState = newState;
        sendDebugMessage("debug:AUTH:" + ConnectorDebug.stateName(authState));
    }

    void sendDebugMessage(String message) {
        if (Breeze.getInstance(null).mDebugger != null) {
            Breeze.getInstance(null).mDebugger.onDebugMessage(message);
        }
    }

    /**
     * With paranoic true the state is always reported; otherwise only when the handshake reached
     * step 5 and a callback is set. Any state other than CONNECTED or CONNECTING moves the
     * handshake to step 6.
     */
    private void dispatchConnectionStateChange(final boolean paranoic, final int state) {
        if (DEBUG_LOG) {
            Log.d("Connector", "dispatchConnectionStateChange."
                    + "\tforce:" + paranoic
                    + "\tstate:" + Util.toBtProfileStateString(state));
        }
        if (paranoic
                || ((5 == authState) && null != connectionCallback)) {
            if (!(BluetoothProfile.STATE_CONNECTED == state
                    || BluetoothProfile.STATE_CONNECTING == state)) {
                changeAuthState(6);
            }
            // The device and callback are copied before posting because cleanup() may clear the
            // fields before the UI handler runs.
            final BreezeDevice device = breezeDevice;
            final IBreeze.ConnectionCallback callback = connectionCallback;
            Breeze.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onConnectionStateChange(device, state, BluetoothGatt.GATT_SUCCESS);
                    } else Log.w("Connector", "mConnectCallback is null, can not dispatch state.");
                }
            });
        }
    }

    /**
     * Marks the connector closed and detaches it from the channel; the channel itself stays open
     * for the caller, and later state changes reach the caller only through GattStateCallback.
     */
    public void cleanup() {
        Log.d("Connector", "cleanup");
        closed = true;
        notifyChar = null;
        indicationChar = null;
        if (null != channel) {
            channel.removeMessageCallback(this);
        }
        breezeDevice = null;
        connectionCallback = null;
    }

    /**
     * Closes the channel and, only when a ConnectConfig was given with
     * dispatchConnectionStateWhenClose off, removes the GATT listener first, so no state change is
     * reported for this close.
     */
    public void release() {
        if (gattCallback != null) {
            if (connectConfig != null && !connectConfig.dispatchConnectionStateWhenClose) {
                channel.getRootCallback().removeCallback(gattCallback);
            }
        }
        if (channel != null) {
            channel.close();
        }
        disposed = true;
    }

    /**
     * Posted once in run() with connectTimeout; it fails the connection whatever step is running.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.e("Connector", "connector timeout.");
            sendDebugMessage("debug:AUTH:timeout:" + connectTimeout);
            if (connectionRecord != null) {
                connectionRecord.addEvent("TIMEOUT");
            }
            onConnectFailed();
        }
    };

    /**
     * Receives device manager events for one attempt; each state is handled at most once, since
     * the device may report it again.
     */
    class DeviceStateListener implements IBleDeviceManager.DeviceStateCallback {

        private boolean serviceDiscovered;
        private boolean disconnected;

        DeviceStateListener() {
            serviceDiscovered = false;
            disconnected = false;
        }

        @Override
        public void onDeviceStateChanged(int status, int state, BleDevice device) {
            // 1001 and 0 are the states the log names service discovered and disconnected; for
            // both the device's own events are copied into the connection record.
            if(state == 1001
                    || state == 0) {
                BleDevice.ConnectionRecord record = device.getConnectRecord().copy();
                connectionRecord.events.addAll(record.events);
            }
            if (state == 1001) {
                if (serviceDiscovered) {
                    Log.w("Connector", "rcvd STATE_SERVICE_DISCOVERED more than once.");
                    return;
                }
                serviceDiscovered = true;
                indicationChar = Util.find(device.getGatt(),
                        BreezeUuids.SERVICE_ALI,
                        BreezeUuids.CHARACTERISTIC_INDICATE);
                notifyChar = Util.find(device.getGatt(),
                        BreezeUuids.SERVICE_ALI,
                        BreezeUuids.CHARACTERISTIC_NOTIFY);
                // Both characteristics of the service must exist; otherwise the GATT cache is
                // refreshed and the attempt is retried with status 4.
                if (null == indicationChar || null == notifyChar) {
                    setStatusCode(4);
                    Log.e("Connector", "characters not found. "
                                    + "\nmCharIndication:" + indicationChar
                                    + "\nmCharNotify:" + notifyChar);
                    sendDebugMessage("debug:AUTH:character is empty");
                    BluetoothGattCompat.refresh(device.getGatt());
                    retryConnect();
                    return;
                }
                Log.i("Connector", "connection is ready");
                // A new channel and device wrapper per attempt, and the message callback is
                // registered before any characteristic is enabled, so no reply is missed.
                channel = new BreezeChannel(device, new BreezeMessage.Factory("breeze"));
                channel.addMessageCallback(BreezeConnector.this);
                breezeDevice = new BreezeDevice(descriptor);
                breezeDevice.setChannel(channel);
                if (Config.DEBUG_BREEZE_PROTOCOL) {
                    device.getRootCallback().addCallback(new ConnectorDebug.PduLoggingGattCallback());
                }
                dispatchConnectionStateChange(true, BluetoothProfile.STATE_CONNECTING);
                enableIndication();
            }
            // A disconnect at any step retries with status 2; after cleanup() the closed flag
            // makes retryConnect() report failure instead.
            if (state == 0) {
                if (disconnected) {
                    Log.w("Connector", "rcvd STATE_DISCONNECTED more than once.");
                    return;
                }
                disconnected = true;
                setStatusCode(2);
                Log.w("Connector", "connection has disconnected");
                retryConnect();
            }
        }
    }

    /**
     * Forwards every later GATT connection change to the caller on the UI handler, using the
     * device and callback captured at success, since the connector's own fields are cleared by
     * then.
     */
    class GattStateCallback extends NoopBluetoothGattCallback {

        private final BreezeDevice breezeDevice;
        private final IBreeze.ConnectionCallback callback;

        public GattStateCallback(BreezeDevice breezeDevice, IBreeze.ConnectionCallback callback) {
            this.breezeDevice = breezeDevice;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // The raw newState and status are passed through unchanged, so callers see platform
            // GATT values rather than the connector's dispatch rules.
            Breeze.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onConnectionStateChange(breezeDevice, newState, status);
                    }
                }
            });
        }
    }
}

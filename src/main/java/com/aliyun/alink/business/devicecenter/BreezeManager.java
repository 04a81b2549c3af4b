/*
 * Keeps one shared Breeze client and passes BLE scan, connect and disconnect calls through to it.
 * init must run first: it creates and configures the client, and until then every forwarding
 * method does nothing because the client is still null. Every caller gets the same instance, so
 * all of them share one client and its state.
 */
package com.aliyun.alink.business.devicecenter;

import android.content.Context;

import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.Factory;
import com.aliyun.iot.breeze.api.IBreeze;

public class BreezeManager {
    /**
     * Set only after configure returns, so if creating or configuring the client throws, a later
     * init call runs the whole setup again.
     */
    private boolean inited = false;
    private IBreeze breeze = null;

    private BreezeManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the singleton is built lazily,
     * and the JVM's class initialisation builds it exactly once.
     */
    static class InstanceHolder {
        private static final BreezeManager INSTANCE = new BreezeManager();
    }

    public static BreezeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        // A null context fails fast, before any state is touched.
        if (context == null) {
            throw new RuntimeException("Context is null.");
        }
        // Later calls keep the client built from the first context, and any new context is
        // ignored.
        if (inited) {
            DeviceCenterLogger.info("BreezeClient", "BreezeClient has been inited.");
            return;
        }
        breeze = Factory.createBreeze(context);
        // Turns on debug mode and logging with log level 1 for the client.
        Config config = new Config.Builder()
                .debug(true)
                .log(true)
                .logLevel(1)
                .build();
        breeze.configure(config);
        inited = true;
    }

    /**
     * All four operations catch and print exceptions instead of throwing, so callers get no sign
     * of failure. The same callback passed to startLeScan must be passed to stopLeScan.
     */
    public void startLeScan(IBreeze.LeScanCallBack scanCallBack) {
        DeviceCenterLogger.info("BreezeClient", "startDiscover() called with: scanCallBack = [" + scanCallBack + "]");
        try {
            // Before init the client is null, so the scan request is dropped without any log line
            // beyond the one above.
            if (null != breeze) {
                breeze.startLeScan(scanCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLeScan(IBreeze.LeScanCallBack scanCallBack) {
        DeviceCenterLogger.info("BreezeClient", "stopDiscover() called with: scanCallBack = [" + scanCallBack + "]");
        try {
            if (null != breeze) {
                breeze.stopLeScan(scanCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect(BreezeDeviceDescriptor deviceDescriptor, IBreeze.ConnectionCallback connectionCallback, ConnectConfig connectConfig) {
        DeviceCenterLogger.info("BreezeClient", "connect() called with: deviceDescriptor = [" + deviceDescriptor + "], " +
                "connectionCallback = [" + connectionCallback + "], connectConfig = [" + connectConfig + "]");
        try {
            if (null != breeze) {
                // The first argument to open is fixed to false for every connection made through
                // this class.
                breeze.open(false, deviceDescriptor, connectionCallback, connectConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect(BreezeDeviceDescriptor deviceDescriptor, IBreeze.ConnectionCallback connectionCallback) {
        DeviceCenterLogger.info("BreezeClient", "disconnect() called with: deviceDescriptor = [" + deviceDescriptor + "], connectionCallback = [" + connectionCallback + "]");
        try {
            if (null != breeze) {
                breeze.close(deviceDescriptor, connectionCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

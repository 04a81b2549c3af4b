// Stand-in for the Aliyun device center's provisioning strategy base: run state, the callback for a device that announces itself on the local network once online (devices.WifiDevice), the provision timeout and the token cache of provisioned devices.
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.config.ProvisionState;

import java.util.Collections;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import devices.WifiDevice;

public abstract class BaseProvisionStrategy {
    protected BreezeConfigParams provisionParams;
    protected BreezeConfigParams configParams;
    /** True while a run waits for its device; provisioning and provisionActive name the same flag. */
    protected final AtomicBoolean running = new AtomicBoolean(false);
    protected final AtomicBoolean provisioning = running;
    protected final AtomicBoolean provisionActive = running;
    protected final ProvisionState idleState = ProvisionState.IDLE;
    protected Future<?> apiRequest;
    protected Future<?> requestFuture;
    protected DeviceFoundCallback deviceFoundCallback;
    private Future<?> provisionTimer;
    private final Consumer<WifiDevice> announcement = device -> {
        DeviceFoundCallback callback = deviceFoundCallback;
        if (callback != null) callback.onDeviceFound(LocalDeviceMgr.announced(device));
    };

    public abstract void stopConfig();

    public ProvisionState getState() { return ProvisionState.IDLE; }

    public ProvisionState getProvisionState() { return getState(); }

    protected void registerDeviceFoundCallback(DeviceFoundCallback callback) {
        deviceFoundCallback = callback;
        running.set(true);
        if (!WifiDevice.online.contains(announcement)) WifiDevice.online.add(announcement);
    }

    protected void addDeviceFoundCallback(DeviceFoundCallback callback) { registerDeviceFoundCallback(callback); }

    protected void startDeviceDiscovery(DeviceFoundCallback callback) { registerDeviceFoundCallback(callback); }

    protected void stopDeviceDiscovery() { clearPending(); }

    protected void clearPending() {
        deviceFoundCallback = null;
        running.set(false);
        setProvisionTimerEnabled(false);
        WifiDevice.online.remove(announcement);
    }

    protected void cleanup() { clearPending(); }

    /** Stopping listening drops the device-found callback. */
    protected void setListenState(boolean listen) {
        if (!listen) deviceFoundCallback = null;
    }

    protected void setProvisioning(boolean value) { running.set(value); }

    /** Keeps a provisioned device's token for LocalDeviceMgr.getDeviceToken. */
    protected void setProvisionedDevice(DeviceInfo deviceInfo) {
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.token)) {
            ProvisionTokenCache.getInstance().updateCache(Collections.singletonList(deviceInfo));
        }
    }

    protected void notifySuccess(DeviceInfo deviceInfo) { setProvisionedDevice(deviceInfo); }

    protected void onDeviceProvisioned(DeviceInfo deviceInfo) { setProvisionedDevice(deviceInfo); }

    /** Broadcasting for the device on the local network is not available here. */
    protected void broadcastRequest(boolean start, long minutes) {
    }

    /** After timeoutSeconds a run still waiting is stopped. */
    protected void startProvisionTimer(boolean enable, int timeoutSeconds) {
        setProvisionTimerEnabled(false);
        if (!enable) return;
        provisionTimer = ThreadRunner.schedule(() -> {
            if (running.get()) {
                DeviceCenterLogger.warn("BaseProvisionStrategy", "provision timeout " + timeoutSeconds + "s");
                stopConfig();
            }
        }, timeoutSeconds, TimeUnit.SECONDS);
    }

    protected void setProvisionTimerEnabled(boolean enabled) {
        if (!enabled && provisionTimer != null) {
            provisionTimer.cancel(false);
            provisionTimer = null;
        }
    }

    protected void cancelApiRequest(Future<?> request) {
        if (request != null) request.cancel(true);
    }
}

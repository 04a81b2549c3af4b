// Stand-in for the Aliyun Breeze BLE SDK's shared state: its work and UI handlers, network settings, external auth callback and the in-memory store of device auth keys.
package com.aliyun.iot.breeze;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.fragment.BreezeMessage;

import java.util.HashMap;
import java.util.Map;

public class Breeze {
    /** 1: pick the first available cloud route; 2: link SDK; 3: API gateway; 4: gateway MQTT. */
    public static int NETWORK_ENV = 1;
    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    public static final Handler WORK_HANDLER;

    static {
        HandlerThread thread = new HandlerThread("breeze-work");
        thread.start();
        WORK_HANDLER = new Handler(thread.getLooper());
    }

    private static Breeze instance;
    private final AuthKeyStorage authKeyStorage = new AuthKeyStorage();
    private IAuthCallback authCallback;
    public Debugger mDebugger;

    public static synchronized Breeze getInstance(Context context) {
        if (instance == null) instance = new Breeze();
        return instance;
    }

    public static void runOnWorkHandler(Runnable r) { WORK_HANDLER.post(r); }

    public static void runOnUiHandler(Runnable r) { UI_HANDLER.post(r); }

    public static void postDelayed2UiHandler(Runnable r, long delayMillis) { UI_HANDLER.postDelayed(r, delayMillis); }

    public IAuthCallback getAuthCallback() { return authCallback; }

    public AuthKeyStorage getAuthKeyStoreagePolicy() { return authKeyStorage; }

    public interface OnMessageCallback {
        void onMessage(BreezeMessage message);
    }

    public interface Debugger {
        void onDebugMessage(String message);
    }

    public static class AuthKey {
        public String mac;
        public byte[] id;
        public byte[] key;
        public long timestamp;
    }

    /** Auth keys by MAC, kept for this process only. */
    public static class AuthKeyStorage {
        private final Map<String, AuthKey> keys = new HashMap<>();

        public synchronized AuthKey get(String mac) { return keys.get(mac); }

        public synchronized void save(String mac, AuthKey key) { keys.put(mac, key); }

        public synchronized void remove(String mac) { keys.remove(mac); }
    }
}

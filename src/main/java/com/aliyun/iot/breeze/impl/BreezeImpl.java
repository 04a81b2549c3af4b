/*
 * Connects to Breeze devices over BLE, either directly from a scanned descriptor or by first
 * scanning for a MAC address. Opening by MAC starts a ScanTask on the shared scanner plus a 10 s
 * timeout on the UI handler; when the matching address is seen, the task stops scanning and calls
 * the descriptor overload, which builds a BreezeConnector and runs it on the work handler. Pending
 * scan tasks and live connectors are kept in maps keyed by upper-case MAC. close removes both and
 * records a close time that later connects check against a 20 s window.
 */
package com.aliyun.iot.breeze.impl;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.aliyun.iot.ble.BleDevice;
import com.aliyun.iot.ble.BleDeviceManager;
import com.aliyun.iot.ble.Config;
import com.aliyun.iot.ble.IBleDeviceManager;
import com.aliyun.iot.ble.NoopBluetoothGattCallback;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.breeze.Breeze;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.fragment.BreezePdu;
import com.aliyun.iot.breeze.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BreezeImpl extends AbstractBreeze {
    /**
     * Guards closedTimes only; connectTasks and connectors are read and written without it.
     */
    private final Object lock = new Object();

    /**
     * Created lazily on the first open by MAC and keyed by upper-case MAC, so every lookup must
     * upper-case the address too.
     */
    private Map<String, ScanTask> connectTasks;

    private IBleDeviceManager deviceManager;
    private Map<String, BreezeConnector> connectors;
    /**
     * Maps an upper-case MAC to the wall-clock millis of its last close; entries older than 20000
     * ms are pruned on the next connect.
     */
    private Map<String, Long> closedTimes = new HashMap<>();

    public BreezeImpl(Context context) {
        super(context);
        // Sets a static field in the ble Config, so it applies process-wide to every user of that
        // setting, not only this instance.
        Config.CONNECT_TIMEOUT_MILLIS = 10000;
        this.deviceManager = new BleDeviceManager(context, Breeze.WORK_HANDLER);
    }

    // ============================================================
    //  IBreeze implementations.
    // ============================================================
    @Override
    public void open(boolean autoConnect, String mac, ConnectionCallback callBack, ConnectConfig connectConfig) {
        // Scanning starts immediately; the same task object serves as both the scan callback and
        // the timeout Runnable.
        ScanTask task = new ScanTask(autoConnect, mac, callBack, connectConfig);
        task.start();

        Log.d("BreezeImpl", "start scan for " + mac + " timeout:10000");

        // If no match arrives within 10000 ms, ScanTask.run reports state 0 to the callback and
        // unregisters itself.
        Breeze.postDelayed2UiHandler(task, 10000L);

        if (connectTasks == null) {
            connectTasks = new HashMap<>();
        }
        // A later open for the same MAC overwrites this entry, so cancelTask then finds only the
        // newest task.
        connectTasks.put(mac.toUpperCase(), task);
    }

    @Override
    public void open(boolean autoConnect, BreezeDeviceDescriptor deviceDescriptor, ConnectionCallback callBack, ConnectConfig connectConfig) {
        connectDevice(autoConnect, deviceDescriptor, callBack, connectConfig);
    }

    private void connectDevice(boolean autoConnect, BreezeDeviceDescriptor deviceDescriptor, ConnectionCallback callBack, ConnectConfig connectConfig) {
        isBleReady();

        // Upper-cased so the key matches those written by close and read by cancelTask.
        String mac = deviceDescriptor.getBluetoothDevice().getAddress().toUpperCase();
        synchronized (lock) {
            List<String> expired = new ArrayList<>();
            // A close of this same MAC recorded less than 20000 ms ago only logs a warning and the
            // connect still proceeds; for example, a close at t and a reopen at t+5000 warns,
            // while a reopen at t+25000 finds the entry expired.
            for (String closed : closedTimes.keySet()) {
                Long closeTime = closedTimes.get(closed);
                long now = System.currentTimeMillis();
                if (null == closeTime) {
                    closedTimes.remove(closed);
                } else if (closeTime + 20000L < now) {
                    // Expired keys are only collected here and are removed after the loop.
                    expired.add(closed);
                } else if (mac.equalsIgnoreCase(closed)) {
                    Log.w("BreezeImpl", "关闭设备连接 at:" + closeTime + " 打开设备连接 at:" + now
                            + " 打开同一个设备连接应该至少在关闭该设备连接后 20000 毫秒(Android 底层默认SupervisionTimeout)，否则有较大概率连接不上");
                }
            }

            for (String s : expired) {
                closedTimes.remove(s);
            }
        }

        Log.i("BreezeImpl", "init connector");
        BreezeConnector connector = new BreezeConnector(deviceDescriptor, deviceManager, callBack, connectConfig);
        Log.i("BreezeImpl", "init connector success");

        // The connector is posted to the work handler, so the connection attempt runs
        // asynchronously and this method returns before it starts.
        Breeze.runOnWorkHandler(connector);
        if (connectors == null) {
            connectors = new HashMap<>();
        }
        // An existing connector for this MAC only triggers a warning; it is replaced in the map
        // without being released.
        if (connectors.containsKey(mac)) {
            Log.w("BreezeImpl", "a connection to mac:" + mac + " is goning. do you forget to close it???");
        }
        connectors.put(mac, connector);
    }

    @Override
    public void close(BreezeDeviceDescriptor deviceDescriptor, ConnectionCallback callBack) {
        close(deviceDescriptor.getBluetoothDevice().getAddress(), callBack);
    }

    @Override
    public void close(String mac, ConnectionCallback callBack) {
        synchronized (lock) {
            // Recorded before teardown, so an immediate reopen of the same MAC gets the 20 s
            // warning in connectDevice.
            closedTimes.put(mac.toUpperCase(), System.currentTimeMillis());
        }

        // abort is true, so a still-registered scan task reports state 0 through the callback
        // given to open.
        cancelTask(mac, true);
        if (connectors != null) {
            BreezeConnector connector = connectors.get(mac.toUpperCase());
            if (connector != null) {
                connector.release();
                connectors.remove(mac.toUpperCase());
            }
        }
        // The device manager receives the MAC exactly as given, not upper-cased; its state changes
        // reach the caller through StateCallbackAdapter.
        deviceManager.close(mac, new StateCallbackAdapter(callBack));
    }

    @Override
    public void setAuthCallback(IAuthCallback authCallback) {

    }

    /**
     * Stops the task's scan, drops its map entry and removes its pending timeout Runnable from the
     * UI handler.
     */
    private void cancelTask(String mac, boolean abort) {
        if (connectTasks != null) {
            ScanTask task = connectTasks.get(mac.toUpperCase());
            if (task != null) {
                task.stop(abort);
                connectTasks.remove(mac.toUpperCase());
                Breeze.UI_HANDLER.removeCallbacks(task);
            }
        }
    }

    // ============================================================
    //  inner class.
    // ============================================================
    static class PduLoggingGattCallback extends NoopBluetoothGattCallback {
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Each written characteristic value is parsed as a BreezePdu and logged together with
            // a Util.dump of it, which is passed the length of the "sent pdu:" prefix.
            BreezePdu pdu = BreezePdu.parse(characteristic.getValue());

            StringBuilder stringBuilder = new StringBuilder();
            String seperator = "sent pdu:";
            Util.dump(stringBuilder, seperator.length(), pdu);

            Log.i("BreezeImpl", "sent pdu:" + pdu + "\n" + stringBuilder.toString());
        }
    }

    /**
     * Adapts device-manager state callbacks to ConnectionCallback; a null callback is tolerated
     * and only logged.
     */
    static class StateCallbackAdapter implements IBleDeviceManager.DeviceStateCallback {
        private final ConnectionCallback callback;

        public StateCallbackAdapter(ConnectionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onDeviceStateChanged(int code, int newState, BleDevice device) {
            if (callback == null) {
                Log.w("BreezeImpl", "callback is null.");
                return;
            }
            // States 0 and 3 pass through unchanged and every other state is dropped by the switch
            // below; the device argument is never forwarded, and null is passed instead.
            int mapedState = 0;

            if (newState == 0) {
                mapedState = 0;
            } else if (newState == 3) {
                mapedState = 3;
            }

            switch (newState) {
                case 0:
                case 3:
                    callback.onConnectionStateChange(null, mapedState, code);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Serves as both scan callback and timeout for one open-by-MAC. matched ensures only the first
     * matching result connects. connectCallback is cleared under this monitor once it is handed
     * on, so a timeout firing later reports nothing.
     */
    class ScanTask implements LeScanCallBack, Runnable {
        private final String mac;
        private ConnectionCallback connectCallback;
        private AtomicBoolean cancelled;
        private AtomicBoolean matched;
        private final boolean autoConnect;
        private final ConnectConfig connectConfig;

        public ScanTask(boolean autoConnect, String mac, ConnectionCallback connectCallback, ConnectConfig connectConfig) {
            this.autoConnect = autoConnect;
            this.mac = mac;
            this.connectCallback = connectCallback;

            this.connectConfig = connectConfig;

            matched = new AtomicBoolean(false);
            cancelled = new AtomicBoolean(false);
        }

        public void start() {
            ensureScanner();
            scanner.startScan(this);
        }

        @Override
        public void onLeScan(BreezeDeviceDescriptor deviceDescriptor, int rssi, byte[] scanRecord) {
            if (!cancelled.get()) {
                if (!matched.get()) {
                    // The address is compared case-insensitively, so the MAC given to open may be
                    // in either case.
                    if (mac.equalsIgnoreCase(deviceDescriptor.getBluetoothDevice().getAddress())) {
                        matched.set(true);
                        // Marks the task cancelled and stops scanning before connecting, so later
                        // scan results skip straight to the cleanup below.
                        cancel();
                        Log.d("BreezeImpl", "find match device:" + mac);

                        if (BreezeImpl.this.scanner != null) {
                            scanner.stopScan(this);
                        }

                        // Going through the descriptor overload registers a BreezeConnector under
                        // the upper-case MAC.
                        BreezeImpl.this.open(autoConnect, deviceDescriptor, connectCallback, connectConfig);
                        synchronized (this) {
                            // Clearing the callback under the same monitor as run turns any later
                            // timeout into a no-op.
                            connectCallback = null;
                        }
                    }
                }
            }

            // Any result seen after cancellation, including the matching one, removes this task
            // from connectTasks and removes its timeout.
            if (cancelled.get()) {
                cancelTask(mac, false);
            }
        }

        @Override
        public void run() {
            // Runs on the UI handler after 10000 ms; a null callback means a match already took
            // it, so nothing is reported.
            synchronized (this) {
                if (connectCallback != null) {
                    Log.w("BreezeImpl", "scan for " + mac + " timeout:10000");
                    cancel();
                    connectCallback.onConnectionStateChange(null, 0, 0);
                    cancelTask(mac, false);
                }
            }
        }

        void cancel() {
            stop(false);
        }

        /**
         * Passing true reports state 0 with code 0 to the open caller, the same result a timeout
         * gives.
         */
        void stop(boolean callback) {
            cancelled.set(true);
            if (BreezeImpl.this.scanner != null) {
                scanner.stopScan(this);
            }

            if (callback) {
                connectCallback.onConnectionStateChange(null, 0, 0);
            }
        }
    }

    /**
     * Maps numeric connection phases to names for logging; a value not listed gives, for example,
     * "unknown state[7]".
     */
    public static String stateName(int state) {
        String stateName = "unknown state[" + state + "]";
        switch (state) {
            case 0:
                stateName = "ENABLE_NOTIFICATION";
                break;
            case -1:
                stateName = "ENABLE_INDICATION";
                break;
            case 1:
                stateName = "DISCOVER_SERVICE";
                break;
            case 2:
                stateName = "SAY_HI_SERVER";
                break;
            case 3:
                stateName = "WAIT_HI_CLIENT";
                break;
            case 4:
                stateName = "SAY_OK";
                break;
            case 5:
                stateName = "SUCCESS";
                break;
            case 6:
                stateName = "FAIL";
                break;
            case Integer.MIN_VALUE:
                stateName = "NONE";
                break;
            case 15:
                stateName = "WAIT_DISCONNECTED";
                break;
            case -2:
                stateName = "WAIT_CONNECTED";
                break;
            case -3:
                stateName = "WAIT_RANDOM_BYTES";
                break;
            case -4:
                stateName = "GET_KEY";
                break;

            default:
                break;
        }

        return stateName;
    }
}

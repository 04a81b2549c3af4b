/*
 * Provides the shared base for the Breeze BLE entry point: the constructor looks up the system
 * BluetoothManager and its adapter from the given Context, and configure applies the logging
 * settings before handing the Config to the subclass hook applyConfig. Scanning is gated by
 * isBleReady, and the LeScanner is created lazily by ensureScanner on the first scan and then
 * reused, so stopLeScan does nothing until some scan has created it. The connection methods here
 * are placeholders for subclasses to override.
 */
package com.aliyun.iot.breeze.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.ble.util.Util;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.LeScanner;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.util.PermissionChecker;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractBreeze implements IBreeze {
    /**
     * 运行环境
     */
    protected Context context;

    protected BluetoothManager bluetoothManager;
    protected BluetoothAdapter bluetoothAdapter;

    protected LeScanner scanner;
    private AtomicInteger counter;

    public AbstractBreeze(Context context) {
        this.context = context;
        this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // isBleReady treats a null adapter as not ready, so a device without Bluetooth reaches no
        // scanner call.
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        counter = new AtomicInteger(0);
    }

    /**
     * Final, so logging is always configured from the config before the subclass hook runs.
     */
    public final void configure(Config config) {
        Log.enableLog(config.loggable());
        Log.setLevel(config.getLogLevel());
        applyConfig(config);
    }

    /**
     * Subclass hook called last from configure; empty by default.
     */
    protected void applyConfig(Config config) {

    }

    /**
     * Returns false without creating or touching the scanner when any readiness check fails;
     * otherwise returns whatever LeScanner.startScan reports for this callback.
     */
    public final boolean startLeScan(LeScanCallBack callBack) {
        if (isBleReady()) {
            if (Config.DEBUG) {
                Log.v("AbsBreeze", "startLeScan" + " callback:" + callBack);
            }
            ensureScanner();
            return scanner.startScan(callBack);

        } else {
            Log.e("AbsBreeze", "something wrong with BLE, skip scanning.");
            return false;
        }
    }

    public final void stopLeScan(LeScanCallBack callBack) {
        if (Config.DEBUG) {
            Log.v("AbsBreeze", "stopLeScan" + " callback:" + callBack);
        }
        // The scanner is null when no scan has been started through ensureScanner, so there is
        // nothing to stop.
        if (scanner != null) {
            scanner.stopScan(callBack);
        }
    }

    /**
     * Creates the scanner once; later calls reuse it, so scans and stops from this class and its
     * subclasses go to the same LeScanner instance.
     */
    protected void ensureScanner() {
        if (null == scanner) {
            scanner = new LeScanner();
        }
    }

    @Override
    public void open(boolean autoConnect, BreezeDeviceDescriptor desc, ConnectionCallback callBack) {
        // do nothing
    }

    @Override
    public void open(boolean autoConnect, String mac, ConnectionCallback callBack) {
        // do nothing
    }

    /**
     * Unlike the open overloads, which do nothing, closing is rejected with an exception unless a
     * subclass overrides it.
     */
    public void close(BreezeDeviceDescriptor desc, ConnectionCallback callBack) {
        throw new UnsupportedBreezeException();
    }

    /**
     * 检查设备、权限、蓝牙和定位服务是否OK。
     *
     * @return true表示ready; false表示not ready。
     */
    protected boolean isBleReady() {
        // The checks run in a fixed order and each later one is skipped once one fails, so only
        // the first failing condition is logged; for example, with BLE supported but
        // BLUETOOTH_ADMIN missing, the location permissions, the adapter and the location service
        // are never inspected.
        boolean isReady = true;

        // check if current device supports BLE.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            isReady = false;
            Log.e("AbsBreeze", "BLE no supported.");
        }

        // check permission
        if (isReady) {
            if (!PermissionChecker.hasPermission(context, android.Manifest.permission.BLUETOOTH)) {
                isReady = false;
                Log.e("AbsBreeze", "no permission:" + android.Manifest.permission.BLUETOOTH);
            }
        }

        if (isReady) {
            if (!PermissionChecker.hasPermission(context, android.Manifest.permission.BLUETOOTH_ADMIN)) {
                isReady = false;
                Log.e("AbsBreeze", "no permission:" + android.Manifest.permission.BLUETOOTH_ADMIN);
            }
        }

        if (isReady) {
            if (!PermissionChecker.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                isReady = false;
                Log.e("AbsBreeze", "no permission:" + android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }

        if (isReady) {
            if (!PermissionChecker.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                isReady = false;
                Log.e("AbsBreeze", "no permission:" + android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }

        // check if bluetooth adapter is ready
        if (isReady) {
            // A missing adapter and a switched-off radio both count as not ready.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                isReady = false;
                Log.e("AbsBreeze", "bluetooth is NOT enabled. mBluetoothAdapter" + bluetoothAdapter);
            }
        }

        if (isReady) {
            // The system location service must be switched on in addition to the location
            // permissions being granted.
            if (!Util.locationServiceEnabled(context)) {
                isReady = false;
                Log.e("AbsBreeze", "location service is NOT enabled.");
            }
        }

        return isReady;
    }
}

// Stand-in for the Aliyun Breeze BLE SDK's scanner: with Bluetooth on, each device within reach that
// advertises Breeze (devices.WifiDevice with Bluetooth, not connected) is handed to the callback on the
// main thread, until the scan is stopped.
package com.aliyun.iot.breeze;

import android.bluetooth.BluetoothAdapter;

import com.aliyun.iot.breeze.api.IBreeze;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import devices.WifiDevice;

public class LeScanner {
    private final Set<IBreeze.LeScanCallBack> scanning = ConcurrentHashMap.newKeySet();

    public boolean startScan(IBreeze.LeScanCallBack callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return false;
        scanning.add(callback);
        for (WifiDevice device : WifiDevice.nearby) {
            if (device.mac == null || device.bleConnected) continue;
            BreezeDeviceDescriptor descriptor = new BreezeDeviceDescriptor(adapter.getRemoteDevice(device.mac),
                    new BreezeScanRecord(device.modelId, device.mac, 3, false, false, 16));
            // The advertisement's manufacturer data: Breeze version and model id.
            byte[] advert = ByteBuffer.allocate(5).put((byte) 3).putInt(device.modelId).array();
            Breeze.runOnUiHandler(() -> {
                if (scanning.contains(callback)) callback.onLeScan(descriptor, -50, advert);
            });
        }
        return true;
    }

    public void stopScan(IBreeze.LeScanCallBack callback) {
        scanning.remove(callback);
    }
}

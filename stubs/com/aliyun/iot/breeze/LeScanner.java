// Stand-in for the Aliyun Breeze BLE SDK's scanner: Bluetooth scanning is not available here, so a scan never starts and finds no devices.
package com.aliyun.iot.breeze;

import com.aliyun.iot.breeze.api.IBreeze;

public class LeScanner {
    public boolean startScan(IBreeze.LeScanCallBack callback) {
        return false;
    }

    public void stopScan(IBreeze.LeScanCallBack callback) {
    }
}

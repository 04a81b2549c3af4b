// Stand-in for the Aliyun Breeze BLE SDK's client interface, implemented by the first commit's AbstractBreeze and BreezeImpl.
package com.aliyun.iot.breeze.api;

import com.aliyun.iot.breeze.BreezeDeviceDescriptor;

public interface IBreeze {
    void configure(Config config);

    boolean startLeScan(LeScanCallBack callBack);

    void stopLeScan(LeScanCallBack callBack);

    void open(boolean autoConnect, BreezeDeviceDescriptor desc, ConnectionCallback callBack);

    void open(boolean autoConnect, String mac, ConnectionCallback callBack);

    void open(boolean autoConnect, BreezeDeviceDescriptor desc, ConnectionCallback callBack, ConnectConfig connectConfig);

    void open(boolean autoConnect, String mac, ConnectionCallback callBack, ConnectConfig connectConfig);

    void close(BreezeDeviceDescriptor desc, ConnectionCallback callBack);

    void close(String mac, ConnectionCallback callBack);

    void setAuthCallback(IAuthCallback authCallback);

    interface LeScanCallBack {
        void onLeScan(BreezeDeviceDescriptor descriptor, int rssi, byte[] scanRecord);
    }

    interface ConnectionCallback {
        void onConnectionStateChange(IBreezeDevice device, int state, int status);
    }

    class UnsupportedBreezeException extends UnsupportedOperationException {
    }
}

// Stand-in for the Aliyun BLE SDK's data channel: only its operation callback is used.
package com.aliyun.iot.ble;

public interface IChannel {
    interface OperationCallback {
        void onOpSuccess();

        void onOpError(int errCode, String errMessage);
    }
}

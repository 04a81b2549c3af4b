// Stand-in for the Aliyun IoT credential manager's token-invalid listener.
package com.aliyun.iot.aep.sdk.credential.listener;

public interface IoTTokenInvalidListener {
    void onIoTTokenInvalid();
}

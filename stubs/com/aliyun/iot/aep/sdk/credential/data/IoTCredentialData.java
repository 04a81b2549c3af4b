// Stand-in for the Aliyun IoT credential data.
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    public String iotToken;
}

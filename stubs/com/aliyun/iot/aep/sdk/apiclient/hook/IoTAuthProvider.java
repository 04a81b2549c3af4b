// Stand-in for the Aliyun IoT API client's hook that signs requests of one auth type.
package com.aliyun.iot.aep.sdk.apiclient.hook;

public interface IoTAuthProvider {
}

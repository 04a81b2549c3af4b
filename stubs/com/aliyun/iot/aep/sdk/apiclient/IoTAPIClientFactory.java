// Stand-in for the Aliyun IoT API client factory: hands out the one client of IoTAPIClientImpl.
package com.aliyun.iot.aep.sdk.apiclient;

public class IoTAPIClientFactory {
    public IoTAPIClient getClient() {
        return IoTAPIClientImpl.getInstance();
    }
}

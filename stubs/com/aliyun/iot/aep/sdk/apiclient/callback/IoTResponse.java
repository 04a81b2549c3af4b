// Stand-in for the Aliyun IoT API client's response: code, messages and the data payload.
package com.aliyun.iot.aep.sdk.apiclient.callback;

public interface IoTResponse {
    int getCode();

    String getMessage();

    String getLocalizedMsg();

    Object getData();
}

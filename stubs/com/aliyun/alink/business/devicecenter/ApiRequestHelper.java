// Stand-in for the Aliyun device center's API request helper, the same as IoTApiClient.
package com.aliyun.alink.business.devicecenter;

public class ApiRequestHelper extends IoTApiClient {
    private static final ApiRequestHelper INSTANCE = new ApiRequestHelper();

    public static ApiRequestHelper getInstance() {
        return INSTANCE;
    }
}

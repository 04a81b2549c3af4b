// Stand-in for the Aliyun IoT API client's hook that signs requests of one auth type.
package com.aliyun.iot.aep.sdk.apiclient.hook;

public interface IoTAuthProvider {
    /** The token that signs a request, a new one when the cloud refused the last (renew); null if none can be had. */
    String token(boolean renew);
}

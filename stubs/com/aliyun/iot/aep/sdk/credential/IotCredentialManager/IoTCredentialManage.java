// Stand-in for the Aliyun IoT credential manager interface.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

public interface IoTCredentialManage {
    IoTCredentialData getIoTCredential();

    /** The IoT token, fetched anew when there is none or renew is set; null if the account's session gives none. */
    String token(boolean renew);
}

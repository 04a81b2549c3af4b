// Stand-in for the Aliyun IoT credential auth provider that signs "iotAuth" requests with the IoT token.
package com.aliyun.iot.aep.sdk.credential;

import com.aliyun.iot.aep.sdk.apiclient.hook.IoTAuthProvider;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManage;

public class IoTCredentialProviderImpl implements IoTAuthProvider {
    private final IoTCredentialManage manage;

    public IoTCredentialProviderImpl(IoTCredentialManage manage) {
        this.manage = manage;
    }

    @Override
    public String token(boolean renew) {
        return manage.token(renew);
    }
}

// Stand-in for the Aliyun device center's provisioning callback.
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface ProvisionCallback {
    void onProvisionResult(boolean success, DeviceInfo deviceInfo, DCErrorCode error);

    void onStatus(ProvisionStatus status);
}

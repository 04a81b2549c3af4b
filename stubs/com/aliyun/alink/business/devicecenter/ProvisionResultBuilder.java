// Stand-in for the Aliyun device center's provisioning result, in both builder styles the strategies use.
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public class ProvisionResultBuilder {
    ProvisionCallback callback;
    boolean success;
    boolean provisionStarted = true;
    DeviceInfo deviceInfo;
    DCErrorCode error;
    ProvisionStatus status;

    public ProvisionResultBuilder callback(ProvisionCallback callback) { this.callback = callback; return this; }

    public ProvisionResultBuilder success(boolean success) { this.success = success; return this; }

    public ProvisionResultBuilder deviceInfo(DeviceInfo deviceInfo) { this.deviceInfo = deviceInfo; return this; }

    public ProvisionResultBuilder error(DCErrorCode error) { this.error = error; return this; }

    public ProvisionResultBuilder status(ProvisionStatus status) { this.status = status; return this; }

    public ProvisionResultBuilder setCallback(ProvisionCallback callback) { return callback(callback); }

    public ProvisionResultBuilder setSuccess(boolean success) { return success(success); }

    public ProvisionResultBuilder setDeviceInfo(DeviceInfo deviceInfo) { return deviceInfo(deviceInfo); }

    public ProvisionResultBuilder setError(DCErrorCode error) { return error(error); }

    public ProvisionResultBuilder setErrorCode(DCErrorCode error) { return error(error); }

    public ProvisionResultBuilder setProvisionStarted(boolean started) { this.provisionStarted = started; return this; }
}

// Stand-in for the Aliyun device center's provisioning strategy interface, implemented by the first commit's strategies.
package com.aliyun.alink.business.devicecenter;

public interface ProvisionStrategy {
    void startConfig(ProvisionCallback callback, ProvisionParams params) throws Exception;

    void stopConfig();
}

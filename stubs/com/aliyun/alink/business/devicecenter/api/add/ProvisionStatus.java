// Stand-in for the Aliyun device center's provisioning progress steps.
package com.aliyun.alink.business.devicecenter.api.add;

public enum ProvisionStatus {
    PAP_PROVISION_FOUND_CONN_DEV, PAP_PROVISION_SWITCH_AP_SUCCESS;

    private String message;

    public ProvisionStatus setMessage(String message) {
        this.message = message;
        return this;
    }
}

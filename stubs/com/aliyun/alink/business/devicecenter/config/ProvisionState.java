// Stand-in for the Aliyun device center's provisioning states, each carrying the detail of the step where a run stands.
package com.aliyun.alink.business.devicecenter.config;

import java.util.Map;

public enum ProvisionState {
    IDLE, PREPARING, PREPARED, STARTED, FINISHED;

    private Map<String, String> extraData;
    private String subState;

    public void setExtraData(Map<String, String> extraData) { this.extraData = extraData; }

    public void setSubState(String subState) { this.subState = subState; }
}

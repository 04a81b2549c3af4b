// Stand-in for the OpenAccount SDK's configuration: holds values set by the app; no Twitter app keys are configured here.
package com.alibaba.sdk.android.openaccount;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private String secGuardImagePostfix;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setSecGuardImagePostfix(String postfix) {
        secGuardImagePostfix = postfix;
    }

    public String getTwitterId() {
        return null;
    }

    public String getTwitterSecret() {
        return null;
    }
}

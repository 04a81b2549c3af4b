// Stand-in for the OpenAccount SDK's environment change listener.
package com.alibaba.sdk.android.openaccount.config;

import com.alibaba.sdk.android.openaccount.Environment;

public interface EnvironmentChangeListener {
    void onEnvironmentChange(Environment oldEnv, Environment newEnv);
}

// Stand-in for the Aliyun IoT bundle manager's fetch progress listener.
package com.aliyun.iot.aep.component.bundlemanager;

public interface IBundleManagerStatusListener {
    void onStatusChanged(int code, int percent);
}

// Stand-in for the Aliyun IoT bundle manager's error listener.
package com.aliyun.iot.aep.component.bundlemanager;

public interface IErrorListener {
    void onError(int code, String message);
}

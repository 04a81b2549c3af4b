// Stand-in for the Aliyun IoT bundle manager's stream fetch listener.
package com.aliyun.iot.aep.component.bundlemanager;

import java.io.InputStream;

public interface IBundleStreamListener {
    void onSuccess(InputStream stream);

    void onFailed();
}

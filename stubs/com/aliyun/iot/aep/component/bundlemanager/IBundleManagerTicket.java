// Stand-in for the Aliyun IoT bundle manager's handle on one running fetch.
package com.aliyun.iot.aep.component.bundlemanager;

public interface IBundleManagerTicket {
    IBundleManagerTicket setOnStatusListener(IBundleManagerStatusListener listener);

    IBundleManagerTicket cancel();
}

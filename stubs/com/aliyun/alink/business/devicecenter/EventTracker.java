// Stand-in for the Aliyun device center's event tracking: no analytics service is available here, so events are only logged.
package com.aliyun.alink.business.devicecenter;

import java.util.Map;

public class EventTracker {
    public static void track(String event, Map params) {
        DeviceCenterLogger.debug("EventTracker", event + " " + params);
    }
}

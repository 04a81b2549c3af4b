// Stand-in for the Aliyun device center's analytics: no analytics service is available here, so events are only logged.
package com.aliyun.alink.business.devicecenter;

import java.util.Map;

public class AnalyticsTracker {
    public static void track(String key, String value) {
        DeviceCenterLogger.debug("AnalyticsTracker", key + "=" + value);
    }

    public static void track(String event, Map params) {
        DeviceCenterLogger.debug("AnalyticsTracker", event + " " + params);
    }
}

// Stand-in for the Aliyun device center's performance trace: steps are only logged.
package com.aliyun.alink.business.devicecenter.api.log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.DeviceCenterLogger;

public class PerformanceLog {
    public static void trace(String tag, String step) {
        trace(tag, step, null);
    }

    public static void trace(String tag, String step, JSONObject extra) {
        DeviceCenterLogger.debug("PerformanceLog", tag + " " + step + (extra == null ? "" : " " + extra));
    }

    /** Key-value pairs as a JSON object. */
    public static JSONObject getJsonObject(String... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) json.put(keyValues[i], keyValues[i + 1]);
        return json;
    }
}

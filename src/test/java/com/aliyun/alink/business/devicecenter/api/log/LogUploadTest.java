/*
 * Registers a persistent connection under a product key and device name, sends one error-level log
 * line through LogUpload.realTimeUpload, and reads it back from the logs array in the IoTCloud
 * store.
 */
package com.aliyun.alink.business.devicecenter.api.log;

import android.util.Log;

import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.channel.PersistentConnectInfo;
import com.jaldetor.cloudsealandroid.ServerApp;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import iotcloud.IoTCloud;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class LogUploadTest {

    /** LogUpload: over the app's persistent connection as a device, a real-time log entry reaches the cloud. */
    @Test
    public void realTimeLogReachesTheCloud() throws Exception {
        PersistentConnectInfo device = new PersistentConnectInfo();
        device.productKey = "a1fEIe1XrnE";
        device.deviceName = "socket-01";
        // The device registered here supplies the deviceName that the uploaded entry must carry.
        ConnectSDK.getInstance().registerPersistentConnect(RuntimeEnvironment.getApplication(), device);
        new LogUpload().realTimeUpload(Log.ERROR, "Provision", "switch ap failed");

        // Exactly one entry shows a single upload, and its fields show Log.ERROR stored as the
        // level name ERROR and the message text kept unchanged.
        JSONArray logs = IoTCloud.get().store().getJSONArray("logs");
        assertEquals(1, logs.length());
        assertEquals("socket-01", logs.getJSONObject(0).getString("deviceName"));
        assertEquals("ERROR", logs.getJSONObject(0).getString("logLevel"));
        assertEquals("switch ap failed", logs.getJSONObject(0).getString("logContent"));
    }
}

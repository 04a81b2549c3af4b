/*
 * Asks BundleManager for the bundle info of two product keys through a shared listener, one the
 * cloud knows and one it does not, and checks both outcomes in call order.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.jaldetor.cloudsealandroid.ServerApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class BundleManagerTest {

    /** BundleManager: a device panel's bundle description comes from the cloud's bundle list; an unknown one is an error. */
    @Test
    public void bundleInfoComesFromTheCloud() throws Exception {
        // One list serves both calls, and the assertions read it right after the calls, so both
        // callbacks must have run, in order, by the time getBundleInfo returns.
        List<String> got = new ArrayList<>();
        IResultListener listener = new IResultListener() {
            @Override
            public void onResult(String result) {
                got.add(result);
            }

            @Override
            public void onError(int code, String message) {
                // Errors are recorded as text so both outcomes fit in one list of strings.
                got.add("error " + code);
            }
        };
        IBundleManager bundles = BundleManager.instance(RuntimeEnvironment.getApplication());
        bundles.getBundleInfo("a1fEIe1XrnE", listener);
        bundles.getBundleInfo("a1NoSuchApp", listener);
        assertEquals("3.0.0", new JSONObject(got.get(0)).getString("sdkVer"));
        // The unknown key must produce an error callback with code 12290 instead of a result.
        assertEquals("error 12290", got.get(1));
    }
}

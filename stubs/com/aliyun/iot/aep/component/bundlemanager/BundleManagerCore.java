// Stand-in for the Aliyun IoT bundle manager engine: a bundle's description comes from the IoT cloud
// stand-in's bundle list; the bundles' files (packages from its download server) are not available here,
// so nothing is cached, file and stream lookups find nothing and those fetches fail with code 12290.
package com.aliyun.iot.aep.component.bundlemanager;

import android.content.Context;
import android.util.SparseArray;

import com.aliyun.iot.aep.component.bundlemanager.ocache.bean.BundleEntry;
import com.aliyun.iot.aep.component.bundlemanager.ocache.bean.Result;

import org.json.JSONException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import iotcloud.IoTCloud;

public class BundleManagerCore {
    private static final int FAILED = 12290;
    private static final String NOT_AVAILABLE = "bundle server not available";
    private static BundleManagerCore instance;

    public static synchronized BundleManagerCore getInstance(Context context) {
        if (instance == null) instance = new BundleManagerCore();
        return instance;
    }

    public void notifyUpdate(String runtime) {
    }

    public String getUpdateStatus() { return NOT_AVAILABLE; }

    public List<BundleEntry> snapshot() { return new ArrayList<>(); }

    public SparseArray<String> getDescription() {
        SparseArray<String> description = new SparseArray<>();
        description.put(FAILED, NOT_AVAILABLE);
        return description;
    }

    public void destroy() {
    }

    public Result<InputStream> getAssetStream(String path) { return new Result<>(FAILED, NOT_AVAILABLE); }

    public Result<InputStream> getBundleStream(String bundleName, String path) { return new Result<>(FAILED, NOT_AVAILABLE); }

    public Result<String> getAssetFilePath(String path) { return new Result<>(FAILED, NOT_AVAILABLE); }

    public Result<String> getBundleFilePath(String bundleName, String version) { return new Result<>(FAILED, NOT_AVAILABLE); }

    public Ticket fetchAsync(String path, String version, ResultListener listener) { return fail(listener); }

    public Ticket getPluginConfig(String appId, ResultListener listener) { return fail(listener); }

    public String getSdkInfo(String sdkName, String version, String localExtraInfo, ResultListener listener) {
        fail(listener);
        return null;
    }

    public String getBundleInfo(String appId, ResultListener listener) {
        String info;
        try {
            info = IoTCloud.get().bundleInfo(appId);
        } catch (JSONException e) {
            info = null;
        }
        if (info == null) {
            fail(listener);
        } else if (listener != null) {
            listener.onResult(new Result<>(info));
        }
        return info;
    }

    public Ticket fetchStreamAsync(String bundleName, String path, StreamListener listener) {
        if (listener != null) listener.onResult(new Result<InputStream>(FAILED, NOT_AVAILABLE));
        return new Ticket();
    }

    private static Ticket fail(ResultListener listener) {
        if (listener != null) listener.onResult(new Result<String>(FAILED, NOT_AVAILABLE));
        return new Ticket();
    }

    public interface StatusListener {
        void onStatusChanged(int code, int percent);
    }

    public interface StreamListener {
        void onResult(Result<InputStream> result);
    }

    public interface ResultListener {
        void onResult(Result<String> result);
    }

    /** A finished fetch: cancelling does nothing and no status follows. */
    public static class Ticket {
        public void cancel() {
        }

        public void setStatusListener(StatusListener listener) {
        }
    }
}

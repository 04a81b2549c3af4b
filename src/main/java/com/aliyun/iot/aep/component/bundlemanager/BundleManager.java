/*
 * Exposes the bundle cache through one lazily created IBundleManager that forwards each request to
 * a BundleManagerCore instance. Most calls first read BundleManagerConfig.enable. When it is false
 * they answer at once with null or a failure callback and never reach the core. Small adapter
 * classes bridge the public callback interfaces to the core listener types. Core tickets are
 * wrapped so that callers can cancel a request or watch its progress. The instance methods of
 * BundleManager itself call BundleManagerCore.getInstance(null), while instance(context) is the
 * path that supplies a Context.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.aliyun.iot.aep.component.bundlemanager.ocache.bean.BundleEntry;
import com.aliyun.iot.aep.component.bundlemanager.ocache.bean.Result;
import com.aliyun.iot.aep.sdk.log.ALog;

import java.io.InputStream;
import java.sql.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 缓存管理
 */
public class BundleManager {
    public static final String TAG = "BundleManager";

    /**
     * Shared by all callers. It is created on the first instance() call and never reset here, so
     * the Context passed on later calls is not used.
     */
    private static BundleManagerImpl mCacheProxy = null;

    public static IBundleManager instance(Context context) {
        Log.d(TAG ,new Date(System.currentTimeMillis()).toLocaleString());
        if (mCacheProxy == null) {
            mCacheProxy = new BundleManagerImpl(BundleManagerCore.getInstance(context));
        }
        return mCacheProxy;
    }


    // 通知组件config有更新
    public void notifyUpdate(String runtime) {
        // Passes null instead of a Context and works on whatever core instance getInstance
        // returns; the four methods below do the same.
        BundleManagerCore.getInstance(null).notifyUpdate(runtime);
    }

    // 获取组件config 的更新状态
    public String getUpdateStatus() {
        return BundleManagerCore.getInstance(null).getUpdateStatus();
    }


    // 获取缓存中所有bundles的快照
    public List<BundleEntry> snapshot() {
        return BundleManagerCore.getInstance(null).snapshot();
    }

    // 获取bundle plugin 描述
    public SparseArray<String> getDescription(){
        return BundleManagerCore.getInstance(null).getDescription();
    }

    // 销毁Bundle Manager
    public void destroy() {
        BundleManagerCore.getInstance(null).destroy();
    }

    /**
     * Passes code and percent through unchanged. A null listener turns every callback into a
     * no-op, so setOnStatusListener(null) is tolerated.
     */
    static class StatusListenerAdapter implements BundleManagerCore.StatusListener {

        IBundleManagerStatusListener listener;

        StatusListenerAdapter(IBundleManagerStatusListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStatusChanged(int code, int percent) {
            if (listener == null) {
                return;
            }
            listener.onStatusChanged(code, percent);
        }
    }

    /**
     * Decides success or failure only by whether a stream is present; the code and message of the
     * Result are not forwarded.
     */
    static class StreamListenerAdapter implements BundleManagerCore.StreamListener {

        IBundleStreamListener listener;

        StreamListenerAdapter(IBundleStreamListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(Result<InputStream> result) {
            if (listener == null) {
                return;
            }
            // result must not be null here; only its result field is checked.
            if (result.result == null) {
                listener.onFailed();
            } else {
                listener.onSuccess(result.result);
            }
        }
    }

    /**
     * Splits a core Result by its code. Only 8192, the code the Result(T) constructor assigns,
     * reaches onResult. Any other code, such as the 12290 set by Result's failure constructors,
     * goes to onError with the message.
     */
    static class ResultListenerAdapter implements BundleManagerCore.ResultListener {

        IResultListener listener;

        ResultListenerAdapter(IResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(Result<String> result) {
            if (listener == null) {
                return;
            }
            // 8192 表示成功
            if (result.code == 8192) {
                listener.onResult(result.result);
            } else {
                listener.onError(result.code, result.message);

            }
        }
    }

    /**
     * Returned on the disabled path, where no core request was started, so there is nothing to
     * cancel or observe.
     */
    static class EmptyTicket implements IBundleManagerTicket {

        private EmptyTicket() {
        }

        @Override
        public IBundleManagerTicket setOnStatusListener(IBundleManagerStatusListener listener) {
            return null;
        }

        @Override
        public IBundleManagerTicket cancel() {
            return null;
        }
    }

    /**
     * Both methods return this so calls can be chained. A null core ticket makes both of them
     * no-ops.
     */
    static class TicketWrapper implements IBundleManagerTicket {

        BundleManagerCore.Ticket ticket;

        TicketWrapper(BundleManagerCore.Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        public IBundleManagerTicket cancel() {
            if (ticket != null) {
                ticket.cancel();
            }
            return this;
        }

        @Override
        public IBundleManagerTicket setOnStatusListener(IBundleManagerStatusListener listener) {
            if (ticket != null) {
                ticket.setStatusListener(new StatusListenerAdapter(listener));
            }
            return this;
        }
    }

    /**
     * All requests go to the single core held in cache. The enable flag is read on each call, so
     * changing it at runtime affects the next request.
     */
    static class BundleManagerImpl implements IBundleManager {
        BundleManagerCore cache;

        BundleManagerImpl(BundleManagerCore cache) {
            this.cache = cache;
        }

        /**
         * Preloads in three chained asynchronous steps: bundle info for name, then SDK info for
         * the sdkVer found in it, then the bundle resources. Each step starts only from the
         * previous step's onResult. An error, or an empty sdkVer, ends the chain with only a log
         * entry.
         */
        @Override
        public void downloadOnly(final String name, final String key) {
            getBundleInfo(name, new IResultListener() {
                @Override
                public void onResult(@Nullable String result) {
                    ALog.d(TAG, "preload bundle info =" + result );
                    // For example, bundle info {"sdkVer":"1.2"} gives "1.2". A null result,
                    // invalid JSON or a missing key gives null and stops the preload.
                    String sdkVer = extractJsonValue(result, "sdkVer");
                    if (TextUtils.isEmpty(sdkVer)) {
                        ALog.w(TAG, "preload fail, sdkVer is empty");
                        return;
                    }
                    preloadSdkInfo(sdkVer);
                }

                private void preloadSdkInfo(String sdkVer) {
                    // Uses a fixed SDK name and passes key as the local extra info of the
                    // four-argument getSDKInfo.
                    getSDKInfo("bone-aep-rn", sdkVer, key, new IResultListener() {
                        @Override
                        public void onResult(@Nullable String result) {
                            ALog.d(TAG, "preload sdk info =" + result );
                            // Runs even when the SDK info result is null, because only onError
                            // stops the chain at this step.
                            preloadResource();
                        }

                        @Override
                        public void onError(int code, String message) {
                            ALog.w(TAG, "preload failed. code=" + code + ", message: " + message);
                        }
                    });
                }

                private void preloadResource() {
                    // Passes the bundle name as the path argument of getAsync, with a fixed
                    // version string.
                    getAsync(name, "/mock", new IResultListener() {
                        @Override
                        public void onResult(@Nullable String result) {
                            ALog.d(TAG, "preload resource =" + result );
                        }

                        @Override
                        public void onError(int code, String message) {
                            ALog.w(TAG, "preload failed. code=" + code + ", message: " + message);
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    ALog.w(TAG, "preload bundle failed. code=" + code + ", message: " + message);
                }
            });

        }

        /**
         * Returns the key's value via optString. It returns null when json or key is empty, the
         * text does not parse as a JSON object, or the key is absent. Parse exceptions are
         * swallowed, so callers only ever see null.
         */
        private String extractJsonValue(String json, String key) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            String result = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has(key)) {
                    result = jsonObject.optString(key);
                }
            } catch (Exception ignore) {
            }
            return result;
        }

        // 获取Asset流
        @Override
        public InputStream get(String path) {
            // With caching disabled nothing is looked up, and callers get the same null a miss
            // would give.
            if (!BundleManagerConfig.enable) {
                return null;
            }
            // The core must return a non-null Result here. A miss appears as a null result field,
            // which is logged as hit:false and returned as null.
            Result<InputStream> result = cache.getAssetStream(path);
            ALog.d(TAG, "BundleManager get hit:" + (result.result != null) + "@" + path);
            return result.result;
        }

        // 获取Bundle流
        @Override
        public InputStream get(String bundleName, String path) {
            if (!BundleManagerConfig.enable) {
                return null;
            }
            Result<InputStream> result = cache.getBundleStream(bundleName, path);
            ALog.d(TAG, "BundleManager get hit:" + (result.result != null) + "@" + bundleName +":" + path);
            return result.result;
        }

        // 通过Path寻找对应的asset的path
        @Override
        public IBundleManagerTicket getAsync(String path, String version, IResultListener listener) {
            // The disabled shortcut applies only when a listener is given. It calls onResult(null)
            // synchronously before returning a ticket that does nothing.
            if (!BundleManagerConfig.enable && listener != null) {
                listener.onResult(null);
                return new EmptyTicket();
            }
            BundleManagerCore.Ticket ticket = cache.fetchAsync(path, version, new ResultListenerAdapter(listener));
            return new TicketWrapper(ticket);
        }

        // 获取Asset的绝对路径
        @Override
        public String getFilePath(String path) {
            if (!BundleManagerConfig.enable) {
                return null;
            }
            Result<String> result = cache.getAssetFilePath(path);
            ALog.d(TAG, "BundleManager getFilePath hit:" + (result.result != null) + "@" + path);
            return result.result;
        }

        // 获取Bundle绝对路径
        @Override
        public String getFilePath(String bundleName, String version) {
            if (!BundleManagerConfig.enable) {
                return null;
            }
            Result<String> result = cache.getBundleFilePath(bundleName, version);
            ALog.d(TAG, "BundleManager getFilePath hit:" + (result.result != null) + "@" + bundleName +":" + version);
            return result.result;
        }

        @Override
        public String getSDKInfo(String sdkName, String version, IResultListener listener) {
            if (!BundleManagerConfig.enable) {
                return null;
            }
            // Both overloads make the same core call; this one passes null as the local extra
            // info.
            return cache.getSdkInfo(sdkName, version, null, new ResultListenerAdapter(listener));
        }

        @Override
        public String getSDKInfo(String sdkName, String version, String localExtraInfo,IResultListener listener) {
            if (!BundleManagerConfig.enable) {
                return null;
            }
            return cache.getSdkInfo(sdkName, version, localExtraInfo, new ResultListenerAdapter(listener));
        }



        /**
         * Does not read the enable flag, so it reaches the core even when caching is disabled;
         * downloadOnly begins with this call.
         */
        @Override
        public String getBundleInfo(String appId, IResultListener listener) {
            return cache.getBundleInfo(appId, new ResultListenerAdapter(listener));
        }

        @Override
        public IBundleManagerTicket getStreamAsync(String bundleName, String path, IBundleStreamListener listener) {
            // When disabled and a listener is given, onFailed is called synchronously and an
            // EmptyTicket is returned.
            if (!BundleManagerConfig.enable && listener != null) {
                listener.onFailed();
                return new EmptyTicket();
            }
            BundleManagerCore.Ticket ticket = cache.fetchStreamAsync(bundleName, path, new StreamListenerAdapter(listener));

            return new TicketWrapper(ticket);
        }

        @Override
        public IBundleManagerTicket getPluginConfig(String appId, IResultListener listener) {
            // When disabled and a listener is given, onResult(null) is called and null is returned
            // instead of a ticket, so callers must handle a null ticket here.
            if (!BundleManagerConfig.enable && listener != null) {
                listener.onResult(null);
                return null;
            }
            BundleManagerCore.Ticket ticket = cache.getPluginConfig(appId, new ResultListenerAdapter(listener));
            return new TicketWrapper(ticket);
        }


    }
}

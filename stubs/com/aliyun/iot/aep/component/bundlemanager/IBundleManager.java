// Stand-in for the Aliyun IoT bundle manager interface, implemented by the first commit's BundleManager.BundleManagerImpl.
package com.aliyun.iot.aep.component.bundlemanager;

import java.io.InputStream;

public interface IBundleManager {
    void downloadOnly(String name, String key);

    InputStream get(String path);

    InputStream get(String bundleName, String path);

    IBundleManagerTicket getAsync(String path, String version, IResultListener listener);

    String getFilePath(String path);

    String getFilePath(String bundleName, String version);

    String getSDKInfo(String sdkName, String version, IResultListener listener);

    String getSDKInfo(String sdkName, String version, String localExtraInfo, IResultListener listener);

    String getBundleInfo(String appId, IResultListener listener);

    IBundleManagerTicket getStreamAsync(String bundleName, String path, IBundleStreamListener listener);

    IBundleManagerTicket getPluginConfig(String appId, IResultListener listener);
}

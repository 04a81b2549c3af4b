/*
 * Keeps provisioning tokens for devices, keyed by product key and device name. updateCache adds
 * complete entries and replaces any entry the base class already reports as present. getCache
 * works as a take-once lookup: it returns the matching entry and removes it from the cache. While
 * it scans, it also drops entries that are incomplete or whose remainTime deadline has passed.
 * remainTime holds an absolute deadline in epoch milliseconds, stored as a string.
 */
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

import java.util.List;

/**
 * 设备token管理
 */
public class ProvisionTokenCache extends DeviceCache<DeviceInfo> {
    private static final String TAG = "ProvisionTokenCache";

    private ProvisionTokenCache(){}

    /**
     * A null or empty list does nothing. An entry missing its product key, device name or token is
     * skipped. An entry that contains already reports is removed first and then added again, so
     * the incoming copy, with its token, is the one kept.
     */
    public void updateCache(List<DeviceInfo> deviceInfos) {
        DeviceCenterLogger.info(TAG, "updateCache() called with: devices = [" + deviceInfos + "]");
        if (deviceInfos == null || deviceInfos.size() < 1) {
            return;
        }
        for (int i = 0; i < deviceInfos.size(); i++) {
            DeviceInfo deviceInfo = deviceInfos.get(i);
            if (null == deviceInfo || TextUtils.isEmpty(deviceInfo.productKey) || TextUtils.isEmpty(deviceInfo.deviceName) || TextUtils.isEmpty(deviceInfo.token)) {
                continue;
            }
            if(super.contains(deviceInfo)){
               super.removeExisting(deviceInfo);
            }
            super.add(deviceInfo);
        }
    }

    /**
     * args[0] is the product key and args[1] the device name; any further arguments are ignored.
     */
    public DeviceInfo getCache(String... args) {
        DeviceCenterLogger.debug(TAG, "getCache() called");
        if (null == args || args.length < 2) {
            DeviceCenterLogger.warn(TAG, "getCache params error. len < 2");
            return null;
        }
        if(super.size() < 1){
            DeviceCenterLogger.warn(TAG, "getCache cache size < 1.");
            return null;
        }
        String productKey = args[0];
        String deviceName = args[1];
        if (TextUtils.isEmpty(productKey) || TextUtils.isEmpty(deviceName)) {
            DeviceCenterLogger.warn(TAG, "getCache pk or dn empty. ");
            return null;
        }
        // The probe has only the key and name set, with no token. It is used both for the contains
        // pre-check and for the equals match inside the loop.
        DeviceInfo probe = new DeviceInfo();
        probe.productKey = productKey;
        probe.deviceName = deviceName;
        if(!super.contains(probe)){
            DeviceCenterLogger.warn(TAG, "getCache item not exist.");
            return null;
        }
        try {
            // The loop runs from the end of the list, so removeAt(i) never shifts entries that are
            // still to be visited. It stops at the first match, so entries at lower indexes are
            // not purged on that call.
            for (int i = this.size() - 1; i > -1; i--) {
                DeviceInfo deviceInfo = this.get(i);
                if (null == deviceInfo ||
                        TextUtils.isEmpty(deviceInfo.productKey)
                        || TextUtils.isEmpty(deviceInfo.deviceName)
                        || TextUtils.isEmpty(deviceInfo.token)
                        ) {
                    DeviceCenterLogger.warn(TAG, "getCache for invalid item remove.");
                    super.removeAt(i);
                } else {
                    // An expired entry is dropped even if it is the requested device. If no valid
                    // copy remains, the call ends by returning null.
                    if (!isRemainTimeValid(deviceInfo.remainTime)) {
                        DeviceCenterLogger.warn(TAG, "getCache remain time invalid. " +
                                "remainTime=" + deviceInfo.remainTime +
                                ",current=" + System.currentTimeMillis()
                                );
                        super.removeAt(i);
                    }else{
                        if (deviceInfo.equals(probe)) {
                            DeviceCenterLogger.debug(TAG, "getCache find match item.");
                            // The match is removed before it is returned, so a second getCache for
                            // the same device returns null until updateCache supplies it again.
                            super.removeAt(i);
                            return deviceInfo;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the scan is swallowed, and the call falls through to return
            // null.
            e.printStackTrace();
        }
        DeviceCenterLogger.warn(TAG, "getCache not find, return null.");
        return null;
    }

    /**
     * Returns true only for a numeric deadline later than the current time. For example, with the
     * clock at T, the value T+60000 stays valid for one more minute, while an empty or non-numeric
     * string is always invalid.
     */
    private boolean isRemainTimeValid(String remainTimeStr){
        if(TextUtils.isEmpty(remainTimeStr)){
            return false;
        }else{
            try {
                long remainTime = Long.parseLong(remainTimeStr);
                if(remainTime > System.currentTimeMillis()){
                    return true;
                }else{
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    static class InstanceHolder {
        private static final ProvisionTokenCache INSTANCE = new ProvisionTokenCache();
    }

    public static ProvisionTokenCache getInstance(){
        return InstanceHolder.INSTANCE;
    }
}

/*
 * A process-wide cache of cloud enrollee device models. updateCache fills the whole cache in a
 * single call to the base class's setAll. findDevice searches it by registration product key and
 * device name.
 */
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.discover.CloudEnrolleeDeviceModel;

import java.util.List;

public class EnrolleeDeviceCache extends DeviceCache<CloudEnrolleeDeviceModel> {

    private static final String TAG = "EnrolleeDeviceCache";

    static class InstanceHolder {
        private static final EnrolleeDeviceCache INSTANCE = new EnrolleeDeviceCache();
    }

    public static EnrolleeDeviceCache getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void updateCache(List<CloudEnrolleeDeviceModel> models){
        DeviceCenterLogger.info(TAG, "updateCache");
        super.setAll(models);
    }

    public CloudEnrolleeDeviceModel findDevice(String regPk, String regDn) {
        // If the cache is null or empty, the method returns null before it looks at the arguments.
        if (null == cache || cache.size() < 1) {
            return null;
        }
        if (TextUtils.isEmpty(regPk) || TextUtils.isEmpty(regDn)) {
            return null;
        }
        // The list is scanned in index order and the first match is returned. Entries that are
        // null or have an empty registration key or name are skipped, even when the search values
        // would match them.
        for (int i = 0; i < this.size(); i++) {
            CloudEnrolleeDeviceModel enrolleeDeviceModel = this.get(i);
            if (null != enrolleeDeviceModel &&
                    !TextUtils.isEmpty(enrolleeDeviceModel.regProductKey) &&
                    !TextUtils.isEmpty(enrolleeDeviceModel.regDeviceName) &&
                    ByteUtils.stringEquals(regPk, enrolleeDeviceModel.regProductKey) &&
                    ByteUtils.stringEquals(regDn, enrolleeDeviceModel.regDeviceName)
            ) {
                return enrolleeDeviceModel;
            }
        }
        return null;
    }
}

/*
 * Caches StampListBean data through BaseCache in files named "device" plus the type, e.g. device2.
 */
package com.jaldetor.cloudsealandroid.cache;

import android.support.annotation.NonNull;

import com.jaldetor.cloudsealandroid.bean.StampListBean;

public class DeviceCache extends BaseCache<StampListBean> {

    @NonNull
    @Override
    public String getInterfaceKey() {
        return "device";
    }
}

/*
 * Caches HeadBean data through BaseCache in files named "home" plus the type number.
 */
package com.jaldetor.cloudsealandroid.cache;

import android.support.annotation.NonNull;

import com.jaldetor.cloudsealandroid.bean.HeadBean;

public class HeadCache extends BaseCache<HeadBean> {

    @NonNull
    @Override
    public String getInterfaceKey() {
        return "home";
    }
}

/*
 * BaseCache used without a type argument, with file key prefix "home".
 */
package com.jaldetor.cloudsealandroid.cache;

import android.support.annotation.NonNull;

/**
 * 代办事宜的缓存
 */
public class HomeCache extends BaseCache {

    @NonNull
    @Override
    public String getInterfaceKey() {
        return "home";
    }
}

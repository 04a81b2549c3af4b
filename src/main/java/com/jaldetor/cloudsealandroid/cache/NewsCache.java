/*
 * Caches NewsBean data through BaseCache in files named "news" plus the type number.
 */
package com.jaldetor.cloudsealandroid.cache;

import android.support.annotation.NonNull;

import com.jaldetor.cloudsealandroid.bean.NewsBean;

public class NewsCache extends BaseCache<NewsBean> {
    @NonNull
    @Override
    public String getInterfaceKey() {
        return "news";
    }
}

package com.aliyun.iot.aep.component.bundlemanager;

import android.support.annotation.Nullable;

/**
 * 查询到结果
 */
public interface IResultListener extends IErrorListener {
    /**
     * 结果在onResult中返回
     *
     * @param result 结果
     */
    void onResult(@Nullable String result);


}

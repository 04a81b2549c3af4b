/*
 * Carries the outcome of a cache or network call: a code, an optional message, the payload and two
 * optional strings. The payload constructor sets 8192, which BundleManager's adapter treats as
 * success. The two failure constructors set 12290 and build the message from the response, or from
 * the request path and exception.
 */
package com.aliyun.iot.aep.component.bundlemanager.ocache.bean;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

/**
 * 结果 Result
 *
 * @param <T> 结果
 */
public class  Result<T> {

    /**
     * The range is an annotation for static checks; nothing here enforces it.
     */
    @IntRange(from = 8192, to = 36864)
    public int code;

    public @Nullable
    String message;

    public @Nullable
    T result;

    public @Nullable
    String zips;

    public @Nullable String url;

    public Result() {
    }

    public Result(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    public Result(@Nullable T result) {
        this.code = 8192;
        this.result = result;
    }

    public Result(IoTResponse response){
        this.result = null;
        this.code = 12290;
        this.message = "Error Response. " +
                "message: " + response.getMessage() +
                ", code: " + response.getCode();
    }

    public Result(IoTRequest request, Exception e){
        this.result = null;
        this.code = 12290;
        this.message = "Request failed. "+request.getPath()+" failed, message: " +e.getMessage();
    }
}

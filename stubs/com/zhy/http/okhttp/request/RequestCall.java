// Stand-in for the zhy okhttputils RequestCall: runs the request asynchronously through the okhttp3 client.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request mRequest;
    private long mConnTimeOut;
    private long mReadTimeOut;
    private long mWriteTimeOut;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        mConnTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        mReadTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        mWriteTimeOut = writeTimeOut;
        return this;
    }

    /** A non-2xx response is an error. Nothing is delivered for a call cancelled by cancelTag. */
    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        OkHttpClient client = utils.getOkHttpClient();
        if (mConnTimeOut > 0 || mReadTimeOut > 0 || mWriteTimeOut > 0) {
            // newBuilder keeps the dispatcher, so cancelTag still reaches this call.
            OkHttpClient.Builder builder = client.newBuilder();
            if (mConnTimeOut > 0) builder.connectTimeout(mConnTimeOut, TimeUnit.MILLISECONDS);
            if (mReadTimeOut > 0) builder.readTimeout(mReadTimeOut, TimeUnit.MILLISECONDS);
            if (mWriteTimeOut > 0) builder.writeTimeout(mWriteTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        // The id is fixed at 0 in this stub, while okhttputils passes the id that was set on the
        // request builder.
        final int id = 0;
        client.newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(utils, call, e, callback, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is: " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    utils.getDelivery().post(() -> {
                        // Unlike this stub, which drops a cancelled call silently, okhttputils
                        // reports it to onError.
                        if (!call.isCanceled()) {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(utils, call, e, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(OkHttpUtils utils, final Call call, final Exception e, final Callback<?> callback, final int id) {
        utils.getDelivery().post(() -> {
            if (!call.isCanceled()) {
                callback.onError(call, e, id);
            }
        });
    }
}

// Stand-in for the Aliyun device center's result callback; onResult is the call, onRouterInfo the name the router lookup's callers implement, to which it hands on.
package com.aliyun.alink.business.devicecenter;

public interface ResultCallback<T> {
    default void onResult(boolean success, T data) { onRouterInfo(success, data); }

    default void onRouterInfo(boolean success, T data) { }
}

// Stand-in for the Aliyun connect SDK's connection states.
package com.aliyun.alink.linksdk.cmp.core.base;

public enum ConnectState { CONNECTING, CONNECTED, DISCONNECTED, CONNECTFAIL }

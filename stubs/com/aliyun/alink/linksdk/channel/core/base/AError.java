// Stand-in for the Aliyun link SDK channel's error.
package com.aliyun.alink.linksdk.channel.core.base;

public class AError {
    private final int code;
    private final String msg;

    public AError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() { return msg; }
}

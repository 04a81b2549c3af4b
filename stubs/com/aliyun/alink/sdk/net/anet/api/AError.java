// Stand-in for the Aliyun anet network SDK's error.
package com.aliyun.alink.sdk.net.anet.api;

public class AError {
    private int code;
    private String msg;

    public void setCode(int code) { this.code = code; }

    public void setMsg(String msg) { this.msg = msg; }

    @Override
    public String toString() {
        return "AError{code=" + code + ", msg=" + msg + "}";
    }
}

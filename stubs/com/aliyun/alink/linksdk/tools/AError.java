// Stand-in for the Aliyun link SDK tools' error.
package com.aliyun.alink.linksdk.tools;

public class AError {
    private int code;
    private int subCode;
    private String msg;
    private String subMsg;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public int getSubCode() { return subCode; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public String getSubMsg() { return subMsg; }

    @Override
    public String toString() {
        return "AError{code=" + code + ", subCode=" + subCode + ", msg=" + msg + ", subMsg=" + subMsg + "}";
    }
}

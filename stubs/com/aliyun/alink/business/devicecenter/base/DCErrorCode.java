// Stand-in for the Aliyun device center's error: a kind (code and codeName), subcode, message and extra detail.
package com.aliyun.alink.business.devicecenter.base;

public class DCErrorCode {
    public final String code;
    public final String codeName;
    public int subcode;
    public String msg;
    public Object extra;

    private DCErrorCode(String codeName) {
        this.code = codeName;
        this.codeName = codeName;
    }

    public static DCErrorCode PARAMS_ERROR() { return new DCErrorCode("PARAMS_ERROR"); }

    public static DCErrorCode SDK_ERROR() { return new DCErrorCode("SDK_ERROR"); }

    public static DCErrorCode DEVICE_FAIL() { return new DCErrorCode("DEVICE_FAIL"); }

    public static DCErrorCode UNKNOWN_ERROR() { return new DCErrorCode("UNKNOWN_ERROR"); }

    public static DCErrorCode SERVER_FAIL() { return new DCErrorCode("SERVER_FAIL"); }

    public static DCErrorCode NETWORK_ERROR() { return new DCErrorCode("NETWORK_ERROR"); }

    public DCErrorCode setMsg(String msg) { this.msg = msg; return this; }

    public DCErrorCode setSubcode(int subcode) { this.subcode = subcode; return this; }

    public DCErrorCode setExtra(Object extra) { this.extra = extra; return this; }

    @Override
    public String toString() {
        return "DCErrorCode{" + codeName + ", subcode=" + subcode + ", msg=" + msg + ", extra=" + extra + "}";
    }
}

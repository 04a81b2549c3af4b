/*
 * Order response from the server: a response code and info, the order number, and the nested
 * fields that WeiXinPay copies into a PayReq.
 */
package com.jaldetor.apppaylib.view.weixin;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付下单返回，order_string 为调起微信支付所需的参数
 */
public class WXOrderBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public String strOrdernum;
    public OrderStringBean order_string;

    public static class OrderStringBean implements Serializable {
        public String partnerid;
        public String prepayid;
        /**
         * Mapped by name because package is a Java keyword and cannot be a field name.
         */
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}

/*
 * Holds one page of payinfo rows with totalpage and currentpage counters as ints; each row keeps
 * order number, status, time and money as Strings.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {

    public int totalpage;
    public int currentpage;
    public int rspcode;
    public String rspinfo;
    public List<PayinfoBean> payinfo;

    public static class PayinfoBean {

        public String strOrdernum;
        public String strPaystatus;
        public String strCreatetime;
        public String strPaymoney;
        public String strOrderstatus;

    }
}

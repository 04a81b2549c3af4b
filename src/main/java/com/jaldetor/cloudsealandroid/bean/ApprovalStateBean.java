/*
 * Carries rspcode and rspinfo plus a statusinfo list whose entries pair a Statusid string with its
 * content text.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class ApprovalStateBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public List<StatusinfoBean> statusinfo;

    public static class StatusinfoBean {

        public String Statusid;
        public String content;
    }
}

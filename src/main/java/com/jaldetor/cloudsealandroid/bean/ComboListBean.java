/*
 * Lists combo options under rspcode and rspinfo; price and period are Strings, and isChecked
 * starts false for each option.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.util.List;

public class ComboListBean {

    public int rspcode;
    public String rspinfo;
    public List<ComboinfoBean> comboinfo;

    public static class ComboinfoBean {

        public String strPackid;
        public String strPeriod;

        public String strPrice;
        public boolean isChecked;
    }
}

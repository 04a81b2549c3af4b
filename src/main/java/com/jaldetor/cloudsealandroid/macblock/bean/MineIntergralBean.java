/*
 * Serializable response holder whose DataBean carries the account integral as a String, which
 * needs parsing before any arithmetic.
 */
package com.jaldetor.cloudsealandroid.macblock.bean;

import java.io.Serializable;

/**
 * 我的账户积分bean
 */

public class MineIntergralBean implements Serializable{


    /**
     * status : 0
     * message : 成功
     * data : {"integral":"0"}
     */
    public int status;
    public String message;
    public DataBean data;


    public static class DataBean implements Serializable {
        /**
         * integral : 0
         */
        public String integral;

    }
}

/*
 * Pairs rspcode and rspinfo with a single checkcode string, with no logic.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public String checkcode;
}

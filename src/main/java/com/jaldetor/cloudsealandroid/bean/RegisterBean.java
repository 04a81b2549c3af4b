/*
 * Pairs rspcode and rspinfo with a UserinfoBean and a token string.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;

public class RegisterBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public UserinfoBean userinfo;
    public String token;

}

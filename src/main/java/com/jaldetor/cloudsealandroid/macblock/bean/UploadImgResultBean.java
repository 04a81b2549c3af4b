/*
 * Serializable holder of an upload result: a message, an int error code, a Hash string and an int
 * Height.
 */
package com.jaldetor.cloudsealandroid.macblock.bean;

import java.io.Serializable;

public class UploadImgResultBean implements Serializable{


    /**
     * Msg : success
     * errCode : 0
     * Hash : 151fba81d885a640a00c27af074374a2405102bf529c19d10e8d1da698b3b805
     * Height : 501
     */

    public String Msg;
    public int errCode;
    public String Hash;
    public int Height;


}

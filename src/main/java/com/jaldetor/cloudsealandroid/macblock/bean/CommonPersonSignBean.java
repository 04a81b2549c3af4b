/*
 * Serializable holder of a numeric response code, an info string and two user string fields.
 */
package com.jaldetor.cloudsealandroid.macblock.bean;

import java.io.Serializable;

public class CommonPersonSignBean implements Serializable{

    /**
     * rspcode : 0
     * rspinfo :
     * strUsermtsign :
     * strUsertoken :
     */

    public int rspcode;
    public String rspinfo;
    public String strUsermtsign;
    public String strUsertoken;

}

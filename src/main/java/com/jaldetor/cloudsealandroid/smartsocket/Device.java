/*
 * Serializable holder for a newly provisioned device, so it can travel as an Intent extra.
 */
package com.jaldetor.cloudsealandroid.smartsocket;

import java.io.Serializable;

public class Device implements Serializable{

    public String netType;
    public String pk;
    public String dn;
    public String token;
    public String iotId;
}

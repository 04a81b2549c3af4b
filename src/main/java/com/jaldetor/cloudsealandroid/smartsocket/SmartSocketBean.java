/*
 * Gson target for one entry of the "data" array from the binding list request, so field names must
 * match the JSON keys; status, productName and iotId drive the row display and the device page.
 */
package com.jaldetor.cloudsealandroid.smartsocket;

import java.io.Serializable;

public class SmartSocketBean implements Serializable{
    public String identityId;
    public boolean isEdgeGateway;
    public String deviceName;
    public long gmtModified;
    public String netType;
    public String productKey;
    public String productName;
    public String thingType;
    public String iotId;
    public String productImage;
    public String categoryImage;
    public String status;
    public String productModel;
    public String identityAlias;
    public int owned;
    public String nodeType;
}

/*
 * Holds the inputs for one Breeze provisioning run: cloud identity (productKey, deviceName), the
 * BLE-side productId and deviceId that scanning matches against an advertisement's model id and
 * MAC, optional registration identity, encryption material and the bind token that the strategy
 * fills in while sending credentials. The conversion methods turn these fields into a DeviceInfo,
 * a request parameter map, an independent instance or a JSON-like log string.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.config.model.DCType;

public class BreezeConfigParams extends ProvisionParams {

    /* 云端 productKey*/
    public String productKey = null;
    /* 云端 deviceName */
    public String deviceName = null;
    /* hades productId*/
    public String productId = null;
    /* hades deviceId */
    public String deviceId = null;
    /* dm productKey*/
    public String regProductKey = null;
    /* dm deviceName */
    public String regDeviceName = null;

    /** 产品加密秘钥 */
    public String productEncryptKey = null;
    /** 加密使用的随机序列 */
    public String securityRandom = null;
    public String linkType = null;

    public String bindToken = null;

    /**
     * Sets AlibabaP2P as the default dcType; copy() then overwrites it with the source's value.
     */
    public BreezeConfigParams() {
        super();
        dcType = DCType.AlibabaP2P;
    }

    /**
     * Carries only identity and encryption fields: deviceId becomes DeviceInfo.id, and linkType
     * and bindToken are not transferred.
     */
    public DeviceInfo toDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.deviceName = deviceName;
        deviceInfo.productKey = productKey;
        deviceInfo.productId = productId;
        deviceInfo.id = deviceId;
        deviceInfo.regProductKey = regProductKey;
        deviceInfo.regDeviceName = regDeviceName;
        deviceInfo.productEncryptKey = productEncryptKey;
        deviceInfo.securityRandom = securityRandom;
        return deviceInfo;
    }

    /**
     * The linkType entry, when requested, comes from dcType.getName() and not from the linkType
     * field; ssid is the inherited ProvisionParams field.
     */
    public ParamMap<String, String> toParamMap(boolean needSsid, boolean needLinkType) {
        ParamMap<String, String> params = new ParamMap<>(2);
        params.add("productKey", productKey).
                add("deviceName", deviceName);
        if (needSsid) {
            params.add("ssid", ssid);
        }
        params.addOptional("regProductKey", regProductKey).
                addOptional("regDeviceName", regDeviceName);
        if (needLinkType) {
            params.add("linkType", dcType.getName());
        }
        return params;
    }

    /**
     * Copies field by field, including the inherited dcType, ssid, password and extra, so the copy
     * keeps the source's dcType rather than the constructor default; a field added here or in the
     * parent is lost in copies unless it is added to this list.
     */
    public BreezeConfigParams copy() {
        BreezeConfigParams params = new BreezeConfigParams();
        params.dcType = dcType;
        params.ssid = ssid;
        params.password = password;
        params.extra = extra;
        params.productKey = productKey;
        params.deviceName = deviceName;
        params.productId = productId;
        params.deviceId = deviceId;
        params.regProductKey = regProductKey;
        params.regDeviceName = regDeviceName;
        params.productEncryptKey = productEncryptKey;
        params.securityRandom = securityRandom;
        params.linkType = linkType;
        params.bindToken = bindToken;
        return params;
    }

    @Override
    public String toString() {
        // The encryption key appears only as its length (0 when null), dcType is written twice
        // under "type" and "dcType", and null fields print as the text null inside quotes.
        return "{" + "\"productKey\":\"" + productKey + "\"" +
                ",\"deviceName\":\"" + deviceName + "\"" +
                ",\"productId\":\"" + productId + "\"" +
                ",\"deviceId\":\"" + deviceId + "\"" +
                ",\"regProductKey\":\"" + regProductKey + "\"" +
                ",\"regDeviceName\":\"" + regDeviceName + "\"" +
                ",\"type\":\"" + dcType + "\"" +
                ",\"ssid\":\"" + ssid + "\"" +
                ",\"dcType\":\"" + dcType + "\"" +
                ",\"linkType\":\"" + linkType + "\"" +
                ",\"productEncryptKeyLen\":\"" + (productEncryptKey == null ? 0 : productEncryptKey.length()) + "\"" +
                ",\"securityRandom\":\"" + securityRandom + "\"" +
                ",\"bindToken\":\"" + bindToken + "\"" +
                "}";
    }
}

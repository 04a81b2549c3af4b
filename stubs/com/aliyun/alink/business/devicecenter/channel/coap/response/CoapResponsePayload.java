// Stand-in for the Aliyun device center's CoAP reply body ({id, code, data}).
package com.aliyun.alink.business.devicecenter.channel.coap.response;

public class CoapResponsePayload<T> {
    public String id;
    public String code;
    public T data;
}

// Stand-in for the Aliyun link SDK's Alink JSON reply ({id, code, data}).
package com.aliyun.alink.linksdk.tools.log;

public class Response<T> {
    public String id;
    public String code;
    public T data;
}

// Stand-in for the Aliyun connect SDK's response.
package com.aliyun.alink.linksdk.cmp.core.base;

public class AResponse {
    public Object data;

    public Object getData() {
        return data;
    }
}

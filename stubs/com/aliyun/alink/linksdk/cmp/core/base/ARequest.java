// Stand-in for the Aliyun connect SDK's request base class.
package com.aliyun.alink.linksdk.cmp.core.base;

public class ARequest {
}

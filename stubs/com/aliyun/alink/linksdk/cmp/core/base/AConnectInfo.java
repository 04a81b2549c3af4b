// Stand-in for the Aliyun connect SDK's connection info base class.
package com.aliyun.alink.linksdk.cmp.core.base;

public class AConnectInfo {
}

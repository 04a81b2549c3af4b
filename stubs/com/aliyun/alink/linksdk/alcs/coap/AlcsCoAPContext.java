// Stand-in for the Aliyun ALCS CoAP exchange context.
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPContext {
}

// Stand-in for the Aliyun ALCS CoAP constants: request codes and message types.
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPConstant {
    public enum Code { GET, POST, PUT, DELETE }

    public enum Type { CON, NON, ACK, RST }
}

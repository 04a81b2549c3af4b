// Stand-in for the Aliyun ALCS CoAP request: holds what the caller sets; sending is up to the CoAP client.
package com.aliyun.alink.linksdk.alcs.coap;

import java.net.InetAddress;

public class AlcsCoAPRequest {
    private final AlcsCoAPConstant.Code code;
    private final AlcsCoAPConstant.Type type;
    private InetAddress destination;
    private int destinationPort;
    private int multicast;
    private String uri;
    private String payload;
    private boolean canceled;

    public AlcsCoAPRequest(AlcsCoAPConstant.Code code, AlcsCoAPConstant.Type type) {
        this.code = code;
        this.type = type;
    }

    public static AlcsCoAPRequest newGet() {
        return new AlcsCoAPRequest(AlcsCoAPConstant.Code.GET, AlcsCoAPConstant.Type.CON);
    }

    public void setDestination(InetAddress destination) { this.destination = destination; }

    public void setDestinationPort(int port) { this.destinationPort = port; }

    public void setMulticast(int multicast) { this.multicast = multicast; }

    public void setURI(String uri) { this.uri = uri; }

    public void setPayload(String payload) { this.payload = payload; }

    public String getPayloadString() { return payload; }

    public String getURI() { return uri; }

    public boolean isCanceled() { return canceled; }

    public void cancel() { canceled = true; }

    @Override
    public String toString() {
        return "AlcsCoAPRequest{" + code + " " + type + " " + uri + "}";
    }
}

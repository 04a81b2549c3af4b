// Stand-in for the Aliyun device center's CoAP client on the local network: local CoAP is not available here, so nothing is sent (ids are -1) and no reply or device request ever arrives.
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;

public class CoapClient {
    private static final CoapClient INSTANCE = new CoapClient();

    public static CoapClient getInstance() {
        return INSTANCE;
    }

    public long sendRequest(AlcsCoAPRequest request, IAlcsCoAPReqHandler handler) {
        DeviceCenterLogger.warn("CoapClient", "local CoAP not available, not sent: " + request);
        return -1;
    }

    public long sendRequest(String payload, String uri, IAlcsCoAPReqHandler handler) {
        DeviceCenterLogger.warn("CoapClient", "local CoAP not available, not sent: " + uri);
        return -1;
    }

    public long subscribe(String payload, String uri, IAlcsCoAPReqHandler handler) {
        return -1;
    }

    public void subscribe(String topic, String uri) {
    }

    public void unsubscribe(String payload, String uri) {
    }

    public void handleResponse(AlcsCoAPContext context, AlcsCoAPResponse response) {
    }

    public void sendResponse(AlcsCoAPContext context, AlcsCoAPResponse response) {
    }

    public void cancelRequest(long id) {
    }

    public void cancelRequest(String payload, String uri) {
    }

    public void addResHandler(IAlcsCoAPResHandler handler) {
    }

    public void removeResHandler(IAlcsCoAPResHandler handler) {
    }
}

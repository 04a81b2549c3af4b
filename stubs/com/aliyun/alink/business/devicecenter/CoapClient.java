// Stand-in for the Aliyun device center's CoAP client on the local network: a request (or
// subscription) goes to the devices within reach (devices.WifiDevice) at its host, or at every host of
// the subnet for a broadcast address (x.x.x.255); each device that answers is handed to the handler
// on a background thread. Devices' own requests to the phone are not sent here.
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import devices.WifiDevice;

public class CoapClient {
    private static final CoapClient INSTANCE = new CoapClient();
    private final AtomicLong lastId = new AtomicLong();
    private final Set<Long> cancelled = ConcurrentHashMap.newKeySet();

    public static CoapClient getInstance() {
        return INSTANCE;
    }

    public long sendRequest(AlcsCoAPRequest request, IAlcsCoAPReqHandler handler) {
        return send(request.getPayloadString(), request.getURI(), handler, request);
    }

    public long sendRequest(String payload, String uri, IAlcsCoAPReqHandler handler) {
        return send(payload, uri, handler, null);
    }

    public long subscribe(String payload, String uri, IAlcsCoAPReqHandler handler) {
        return send(payload, uri, handler, null);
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
        cancelled.add(id);
    }

    public void cancelRequest(String payload, String uri) {
    }

    public void addResHandler(IAlcsCoAPResHandler handler) {
    }

    public void removeResHandler(IAlcsCoAPResHandler handler) {
    }

    /** uri: "host:port/path" or "host:/path". */
    private long send(String payload, String uri, IAlcsCoAPReqHandler handler, AlcsCoAPRequest request) {
        long id = lastId.incrementAndGet();
        int colon = uri == null ? -1 : uri.indexOf(':'), slash = uri == null ? -1 : uri.indexOf('/', colon);
        if (colon < 0 || slash < 0) return -1;
        String host = uri.substring(0, colon), path = uri.substring(slash);
        ThreadRunner.execute(() -> {
            for (WifiDevice device : WifiDevice.nearby) {
                boolean reached = host.equals(device.ip) || host.endsWith(".255") && device.ip != null
                        && device.ip.startsWith(host.substring(0, host.length() - 3));
                String reply = reached ? device.coap(path, payload) : null;
                if (reply != null && handler != null && !cancelled.contains(id) && (request == null || !request.isCanceled())) {
                    handler.onReqComplete(new AlcsCoAPContext(), 0, new AlcsCoAPResponse(reply));
                }
            }
        });
        return id;
    }
}

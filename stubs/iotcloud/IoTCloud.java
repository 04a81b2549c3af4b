// Stand-in for the IoT cloud: the API gateway that the IoT API client calls (api.link.aliyun.com, over
// https there), its sign-in with auth codes, and the side that devices report to. An in-memory store
// seeded from seed.json beside this file (products, registered devices, accounts' bindings) answers
// from the store and the request; devices coming online and binding change it. An auth code is
// checked with the company's account server (the seal server's /userinfo/ at the address that the
// host sets as the "iotcloud.accountServer" property). A fresh cloud, with nothing nearby, for each
// app start.
package iotcloud;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import devices.WifiDevice;

public class IoTCloud {
    private static IoTCloud current;
    private final JSONObject store;
    /** Session ids of signed-in accounts and the IoT tokens issued to them, to the account (identityId). */
    private final Map<String, String> sessions = new ConcurrentHashMap<>(), iotTokens = new ConcurrentHashMap<>();
    /** Bind tokens that devices online reported, by "productKey/deviceName". */
    private final Map<String, String> bindTokens = new ConcurrentHashMap<>();

    private IoTCloud(JSONObject store) {
        this.store = store;
    }

    public static synchronized IoTCloud start() {
        try (InputStream in = IoTCloud.class.getResourceAsStream("/iotcloud/seed.json")) {
            current = new IoTCloud(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        WifiDevice.nearby.clear();
        WifiDevice.online.clear();
        return current;
    }

    public static IoTCloud get() {
        return current;
    }

    public JSONObject store() {
        return store;
    }

    /** Signs in the account whose account server accepts authCode; the answer's data is the session id. */
    public Answer authCodeLogin(String authCode) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("iotcloud.accountServer") + "/userinfo/").openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(("token=" + URLEncoder.encode(authCode, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            JSONObject reply;
            try (InputStream in = http.getInputStream()) {
                reply = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
            if (reply.optInt("rspcode", -1) != 0) return new Answer(401, "auth code refused", reply.optString("rspinfo"));
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, reply.getJSONObject("userinfo").getString("strUserid"));
            return Answer.ok(sid);
        } catch (IOException | JSONException e) {
            return new Answer(500, "account server: " + e, "登录失败");
        }
    }

    /** An IoT token for a signed-in session, or null. */
    public String createIoTToken(String sid) {
        String identityId = sid == null ? null : sessions.get(sid);
        if (identityId == null) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        iotTokens.put(token, identityId);
        return token;
    }

    /** A device that came online on a network reports the token with which an account may bind it. */
    public synchronized void deviceOnline(String productKey, String deviceName, String bindToken) throws JSONException {
        JSONObject device = device(productKey, deviceName);
        if (device == null) return;
        device.put("status", "1");
        if (bindToken != null) bindTokens.put(productKey + "/" + deviceName, bindToken);
    }

    /** The gateway's answer to one API call; iotAuth calls carry the IoT token (null if none). */
    public synchronized Answer answer(String path, Map<String, Object> p, String iotToken) {
        try {
            switch (path) {
                case "/thing/productInfo/get":
                    JSONObject product = product(str(p, "productKey"));
                    return product == null ? new Answer(404, "product not found", "产品不存在") : Answer.ok(product);
            }
            String identityId = iotToken == null ? null : iotTokens.get(iotToken);
            if (identityId == null) return new Answer(401, "iotToken invalid", "登录已失效，请重新登录");
            switch (path) {
                case "/uc/listBindingByAccount":
                    return Answer.ok(bindings(identityId, Integer.parseInt(str(p, "pageNo")), Integer.parseInt(str(p, "pageSize"))));
                case "/awss/enrollee/user/bind":
                    return bind(identityId, str(p, "productKey"), str(p, "deviceName"), str(p, "token"));
                case "/awss/enrollee/list":
                    return Answer.ok(enrollees());
                case "/awss/enrollee/connect":
                    return connectEnrollee(str(p, "regProductKey"), str(p, "regDeviceName"), str(p, "enrolleeProductKey"), str(p, "enrolleeDeviceName"));
            }
        } catch (NumberFormatException e) {
            return new Answer(460, "request parameter error: " + e.getMessage(), "请求参数错误");
        } catch (JSONException e) {
            return new Answer(500, e.toString(), "服务异常");
        }
        return new Answer(404, "api not found: " + path, "接口不存在");
    }

    /** Devices waiting to be set up that an online router near them reports, each with that router. */
    private JSONArray enrollees() throws JSONException {
        JSONArray list = new JSONArray();
        for (WifiDevice router : WifiDevice.nearby) {
            if (!"router".equals(router.type)) continue;
            for (WifiDevice d : WifiDevice.nearby) {
                if (d.isOnline() || device(d.productKey, d.deviceName) == null) continue;
                list.put(new JSONObject().put("regProductKey", router.productKey).put("regDeviceName", router.deviceName)
                        .put("enrolleeProductKey", d.productKey).put("enrolleeDeviceName", d.deviceName));
            }
        }
        return list;
    }

    /** The router (registrar) passes its Wi-Fi to a device waiting near it. */
    private Answer connectEnrollee(String regProductKey, String regDeviceName, String productKey, String deviceName) throws JSONException {
        WifiDevice router = null, enrollee = null;
        for (WifiDevice d : WifiDevice.nearby) {
            if (d.productKey.equals(regProductKey) && d.deviceName.equals(regDeviceName) && "router".equals(d.type)) router = d;
            if (d.productKey.equals(productKey) && d.deviceName.equals(deviceName) && !d.isOnline()) enrollee = d;
        }
        if (router == null) return new Answer(6221, "registrar not online", "配网设备不在线");
        if (enrollee == null || device(productKey, deviceName) == null) return new Answer(6222, "enrollee not waiting", "待配网设备不存在");
        WifiDevice joining = enrollee, by = router;
        new Thread(() -> joining.joinWifi(by.ssid, by.password, null)).start();
        return Answer.ok(null);
    }

    /** A message a device publishes over its persistent connection; a log post is kept. The reply (JSON {id, code, data}). */
    public synchronized String publish(String topic, String payload) throws JSONException {
        String[] t = topic.split("/");
        JSONObject request = new JSONObject(payload), reply = new JSONObject().put("id", request.optString("id"));
        if (t.length != 7 || !topic.endsWith("/thing/log/post") || device(t[2], t[3]) == null) return reply.put("code", "404").toString();
        for (int i = 0; i < request.getJSONArray("params").length(); i++) {
            store.getJSONArray("logs").put(request.getJSONArray("params").getJSONObject(i).put("productKey", t[2]).put("deviceName", t[3]));
        }
        return reply.put("code", "200").put("data", new JSONObject()).toString();
    }

    /** The bundle server's description of an app's bundle (JSON text), or null. */
    public synchronized String bundleInfo(String appId) throws JSONException {
        JSONArray all = store.getJSONArray("bundles");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("appId").equals(appId)) return all.getJSONObject(i).toString();
        }
        return null;
    }

    private JSONObject bindings(String identityId, int pageNo, int pageSize) throws JSONException {
        JSONArray all = store.getJSONArray("bindings"), page = new JSONArray();
        int total = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (!identityId.equals(b.getString("identityId"))) continue;
            if (total++ < (pageNo - 1) * pageSize || page.length() >= pageSize) continue;
            JSONObject device = null, row = new JSONObject();
            for (int j = 0; j < store.getJSONArray("devices").length(); j++) {
                JSONObject d = store.getJSONArray("devices").getJSONObject(j);
                if (d.getString("iotId").equals(b.getString("iotId"))) device = d;
            }
            JSONObject product = product(device.getString("productKey"));
            for (String key : new String[]{"productName", "productModel", "netType", "nodeType", "thingType", "productImage", "categoryImage"}) {
                row.put(key, product.get(key));
            }
            row.put("identityId", identityId).put("iotId", device.get("iotId")).put("productKey", device.get("productKey"))
                    .put("deviceName", device.get("deviceName")).put("status", device.get("status"))
                    .put("gmtModified", b.get("gmtModified")).put("owned", 1).put("isEdgeGateway", false);
            page.put(row);
        }
        return new JSONObject().put("total", total).put("pageNo", pageNo).put("pageSize", pageSize).put("data", page);
    }

    private Answer bind(String identityId, String productKey, String deviceName, String token) throws JSONException {
        JSONObject device = device(productKey, deviceName);
        if (device == null) return new Answer(404, "device not found", "设备不存在");
        if (token.isEmpty() || !token.equals(bindTokens.get(productKey + "/" + deviceName))) {
            return new Answer(6608, "token not match", "设备绑定凭证无效，请重新配网");
        }
        bindTokens.remove(productKey + "/" + deviceName);
        store.getJSONArray("bindings").put(new JSONObject().put("identityId", identityId)
                .put("iotId", device.get("iotId")).put("gmtModified", System.currentTimeMillis()));
        return Answer.ok(device.getString("iotId"));
    }

    /** Whether a device is registered. */
    public synchronized boolean knows(String productKey, String deviceName) {
        try {
            return device(productKey, deviceName) != null;
        } catch (JSONException e) {
            return false;
        }
    }

    private JSONObject device(String productKey, String deviceName) throws JSONException {
        JSONArray all = store.getJSONArray("devices");
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (d.getString("productKey").equals(productKey) && d.getString("deviceName").equals(deviceName)) return d;
        }
        return null;
    }

    private JSONObject product(String productKey) throws JSONException {
        JSONArray all = store.getJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("productKey").equals(productKey)) return all.getJSONObject(i);
        }
        return null;
    }

    private static String str(Map<String, Object> p, String key) {
        Object v = p == null ? null : p.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    /** One answer of the gateway: code (200 for success), messages and data (JSON or a string). */
    public static class Answer implements IoTResponse {
        private final int code;
        private final String message, localizedMsg;
        private final Object data;

        Answer(int code, String message, String localizedMsg) {
            this(code, message, localizedMsg, null);
        }

        private Answer(int code, String message, String localizedMsg, Object data) {
            this.code = code;
            this.message = message;
            this.localizedMsg = localizedMsg;
            this.data = data;
        }

        static Answer ok(Object data) {
            return new Answer(200, "success", "成功", data);
        }

        @Override
        public int getCode() { return code; }

        @Override
        public String getMessage() { return message; }

        @Override
        public String getLocalizedMsg() { return localizedMsg; }

        @Override
        public Object getData() { return data; }
    }
}

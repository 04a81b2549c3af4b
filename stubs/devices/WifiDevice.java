// Stand-in for a Wi-Fi device of a product registered in the IoT cloud: a smart socket, or a router
// (which runs the router's Wi-Fi and helps others onto it). A device that is not online waits to be
// set up: on the phone's hotspot it answers the hotspot discovery and the switch to a router's Wi-Fi
// over CoAP; with Bluetooth it advertises Breeze and takes the Wi-Fi over BLE; routers near it hear it
// waiting and can pass it their Wi-Fi. Once it has a router's Wi-Fi (right password) it goes online:
// it reports its bind token to the cloud and announces itself on the local network (to `online`).
package devices;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.aliyun.iot.breeze.BreezeUuids;
import com.aliyun.iot.breeze.TLV;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import iotcloud.IoTCloud;

public class WifiDevice {
    /** The devices within reach of the phone. */
    public static final List<WifiDevice> nearby = new CopyOnWriteArrayList<>();
    /** Told of each device as it comes online, as its announcement on the local network. */
    public static final List<Consumer<WifiDevice>> online = new CopyOnWriteArrayList<>();
    public final String productKey, deviceName;
    /** "router" for a router. */
    public String type = "device";
    /** The network it is on (for a router its own) and its address there; ip alone: on the phone's hotspot. */
    public String ssid, password, ip;
    /** Bluetooth address and Breeze model id, for a device that sets up over BLE. */
    public String mac;
    public int modelId;
    public volatile boolean bleConnected;
    private String token;
    private long remainTime;

    public WifiDevice(String productKey, String deviceName) {
        this.productKey = productKey;
        this.deviceName = deviceName;
        nearby.add(this);
    }

    /** A router running the Wi-Fi ssid at ip, online. */
    public static WifiDevice router(String productKey, String deviceName, String ssid, String password, String ip) throws JSONException {
        WifiDevice router = new WifiDevice(productKey, deviceName);
        router.type = "router";
        router.ssid = ssid;
        router.password = password;
        router.ip = ip;
        IoTCloud.get().deviceOnline(productKey, deviceName, null);
        return router;
    }

    /** Waiting to be set up, joined to the phone's hotspot at ip. */
    public WifiDevice onHotspot(String ip) {
        this.ip = ip;
        return this;
    }

    /** Waiting to be set up, advertising Breeze over BLE. */
    public WifiDevice withBle(String mac, int modelId) {
        this.mac = mac;
        this.modelId = modelId;
        return this;
    }

    public boolean isOnline() {
        return ssid != null;
    }

    /** Joins the Wi-Fi of the router running ssid if the password is right, and goes online with the bind token (its own when null). */
    public synchronized boolean joinWifi(String ssid, String password, String bindToken) {
        WifiDevice router = null;
        for (WifiDevice d : nearby) {
            if ("router".equals(d.type) && d.ssid.equals(ssid) && d.password.equals(password)) router = d;
        }
        if (router == null || isOnline()) return false;
        this.ssid = ssid;
        ip = router.ip.substring(0, router.ip.lastIndexOf('.') + 1) + (10 + nearby.indexOf(this));
        token = bindToken != null ? bindToken : UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        remainTime = System.currentTimeMillis() + 10 * 60 * 1000;
        try {
            IoTCloud.get().deviceOnline(productKey, deviceName, token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (Consumer<WifiDevice> listener : online) listener.accept(this);
        return true;
    }

    /** The bind token it announces on the local network, or null while it is not online. */
    public String announcedToken() {
        return isOnline() ? token : null;
    }

    /** Until when (epoch milliseconds) the announced token holds. */
    public long remainTime() {
        return remainTime;
    }

    /** Its answer to a CoAP request for path (JSON {id, code, data}), or null when it does not answer. */
    public String coap(String path, String payload) {
        try {
            JSONObject request = new JSONObject(payload == null || payload.isEmpty() ? "{}" : payload);
            JSONObject reply = new JSONObject().put("id", request.optString("id")).put("code", 200);
            JSONObject info = new JSONObject().put("productKey", productKey).put("deviceName", deviceName).put("type", type).put("ip", ip);
            String own = "/sys/" + productKey + "/" + deviceName;
            if (path.equals("/sys/device/info/get") && isOnline()) return reply.put("data", info.put("token", token)).toString();
            if (path.equals("/sys/awss/device/info/get") && !isOnline() && ip != null) {
                return reply.put("data", info.put("cipherType", "0").put("random", Integer.toHexString(hashCode()))).toString();
            }
            if (path.equals(own + "/awss/device/switchap") && !isOnline() && ip != null) {
                JSONObject p = request.getJSONObject("params");
                String toJoin = p.optString("ssid"), pass = p.optString("passwd"), phoneToken = p.optString("token", null);
                reply.put("code", "200").put("data", "success");
                new Thread(() -> joinWifi(toJoin, pass, phoneToken)).start();
                return reply.toString();
            }
            if (path.equals("/sys/awss/router/event/notification/get") && "router".equals(type)) return reply.put("data", "success").toString();
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /** The Breeze GATT service it offers over BLE. */
    public BluetoothGattService gattService() {
        BluetoothGattService service = new BluetoothGattService(BreezeUuids.SERVICE_ALI, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BreezeUuids.CHARACTERISTIC_INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(BreezeUuids.CHARACTERISTIC_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        return service;
    }

    /**
     * Its frames for one Breeze message over BLE: the reply first, then notifications. It answers
     * extension messages (13): TLV 5 asks its productKey (1) and deviceName (2); TLV 6 carries the
     * Wi-Fi (1 ssid, 2 password, 4 bind token), answered with the result of joining it (TLV 6 {1: 1
     * joined, 2 not}) and then the notice 3 (token reported) or 2 (could not join).
     */
    public List<byte[]> breeze(int cmd, byte[] payload) {
        List<byte[]> frames = new ArrayList<>();
        if (cmd != 13) return frames;
        for (TLV.Element e : TLV.parse(payload)) {
            if (e.type == 5) {
                frames.add(TLV.toPayload(Arrays.asList(new TLV.Element((byte) 1, productKey.getBytes(StandardCharsets.UTF_8)),
                        new TLV.Element((byte) 2, deviceName.getBytes(StandardCharsets.UTF_8)))));
            } else if (e.type == 6) {
                String wifi = null, pass = null, bindToken = null;
                for (TLV.Element w : TLV.parse(e.value)) {
                    if (w.type == 1) wifi = new String(w.value, StandardCharsets.UTF_8);
                    if (w.type == 2) pass = new String(w.value, StandardCharsets.UTF_8);
                    if (w.type == 4) bindToken = hex(w.value);
                }
                boolean joined = joinWifi(wifi, pass, bindToken);
                byte[] result = TLV.toPayload(Arrays.asList(new TLV.Element((byte) 1, new byte[]{(byte) (joined ? 1 : 2)})));
                frames.add(TLV.toPayload(Arrays.asList(new TLV.Element((byte) 6, result))));
                frames.add(TLV.toPayload(Arrays.asList(new TLV.Element((byte) 1, new byte[]{(byte) (joined ? 3 : 2)}))));
            }
        }
        return frames;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}

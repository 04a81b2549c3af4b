// Stand-in for a Wi-Fi device (a smart socket) of a product registered in the IoT cloud. Once it has
// a router's Wi-Fi it goes online: it reports a fresh bind token to the cloud and announces it on the
// local network, where the phone's LocalDeviceMgr hears it.
package devices;

import org.json.JSONException;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import iotcloud.IoTCloud;

public class WifiDevice {
    /** The devices within reach of the phone. */
    public static final List<WifiDevice> nearby = new CopyOnWriteArrayList<>();
    public final String productKey, deviceName;
    private String ssid, token;

    public WifiDevice(String productKey, String deviceName) {
        this.productKey = productKey;
        this.deviceName = deviceName;
        nearby.add(this);
    }

    /** Joins the router's Wi-Fi and goes online. */
    public void joinWifi(String ssid, String password) throws JSONException {
        this.ssid = ssid;
        token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        IoTCloud.get().deviceOnline(productKey, deviceName, token);
    }

    /** The bind token it announces on the local network, or null while it is not online. */
    public String announcedToken() {
        return ssid == null ? null : token;
    }
}

/*
 * Exercises the device center's provisioning strategies under Robolectric: zero-config through a
 * router, router AP, phone hotspot and Breeze over BLE. Each test creates a router and a socket
 * with WifiDevice, sets up the shadowed Android services its strategy reads, starts the strategy,
 * and checks both the callback result and the state WifiDevice reports for the socket. The
 * zero-config and router AP tests call signIn before starting. Strategy outcomes land in the
 * per-test Result.
 */
package com.aliyun.alink.business.devicecenter;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.discover.CloudEnrolleeDeviceModel;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import devices.WifiDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device center's provisioning parts against the Wi-Fi and BLE device stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class ProvisioningTest {
    /**
     * These are the product keys of the socket and the router; params puts SOCKET into productKey.
     */
    private static final String SOCKET = "a1fEIe1XrnE", ROUTER = "a1RouterAx3";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty Result.
     */
    private final Result result = new Result();

    /** ZeroConfigStrategy, EnrolleeDeviceCache, ProvisionTokenCache: the router the cloud names for a waiting socket passes it the Wi-Fi. */
    @Test
    public void zeroConfigThroughTheRouterThatHearsTheSocket() throws Exception {
        signIn();
        // The router is created with the Wi-Fi name and password that the tests later expect to
        // reach the socket.
        WifiDevice.router(ROUTER, "router-01", "office", "office-pw", "192.168.1.1");
        WifiDevice socket = new WifiDevice(SOCKET, "socket-02");
        List<DeviceInfo> waiting = new CopyOnWriteArrayList<>();
        // Discovery asks only for cloud enrollee devices, and the listener adds every batch to a
        // copy-on-write list so it can be filled from another thread.
        LocalDeviceMgr.getInstance().startDiscovery(app, EnumSet.of(DiscoveryType.CLOUD_ENROLLEE_DEVICE), null, (type, list) -> waiting.addAll(list));
        Ui.waitFor(() -> !waiting.isEmpty());
        // The cache entry is looked up by the router's key and name, and it must name the socket
        // as the device waiting to enroll.
        CloudEnrolleeDeviceModel enrollee = EnrolleeDeviceCache.getInstance().findDevice(ROUTER, "router-01");
        assertEquals("socket-02", enrollee.enrolleeDeviceName);

        // The registration key and name come from the enrollee entry, tying this configuration to
        // the router that reported the socket.
        BreezeConfigParams params = params("socket-02");
        params.regProductKey = enrollee.regProductKey;
        params.regDeviceName = enrollee.regDeviceName;
        ZeroConfigStrategy.getInstance().startConfig(result, params);
        Ui.waitFor(() -> result.success != null);
        assertTrue(result.success);
        // The token the socket announced must appear both in the callback and in
        // ProvisionTokenCache.
        assertEquals(socket.announcedToken(), result.info.token);
        assertEquals(socket.announcedToken(), ProvisionTokenCache.getInstance().getCache(SOCKET, "socket-02").token);
        assertNull("a token is handed out once", ProvisionTokenCache.getInstance().getCache(SOCKET, "socket-02"));
    }

    /** RouterApConfigStrategy, RouterInfoHelper: the router at the phone's gateway says who it is and passes its Wi-Fi on. */
    @Test
    public void routerApFindsTheRouterAtTheGateway() throws Exception {
        signIn();
        WifiDevice.router(ROUTER, "router-01", "office", "office-pw", "192.168.1.1");
        WifiDevice socket = new WifiDevice(SOCKET, "socket-02");
        // Giving the shadowed WifiManager a DHCP gateway lets the strategy locate the router, and
        // getGatewayIp must then report the router's address.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        RouterApConfigStrategy.getInstance().startConfig(result, params("socket-02"));
        Ui.waitFor(() -> result.success != null);
        assertTrue(result.success);
        // The socket's ssid shows that the router passed on its own Wi-Fi name.
        assertEquals("office", socket.ssid);
        assertEquals("192.168.1.1", RouterInfoHelper.getInstance().getGatewayIp());
    }

    /** PhoneApConfigStrategy: a socket on the phone's hotspot answers the discovery and, switched to the router's Wi-Fi, comes online. */
    @Test
    public void phoneApFindsTheSocketOnTheHotspotAndSwitchesIt() throws Exception {
        WifiDevice.router(ROUTER, "router-01", "office", "office-pw", "192.168.1.1");
        // The socket gets an address on the phone's hotspot network, where discovery can find it.
        WifiDevice socket = new WifiDevice(SOCKET, "socket-02").onHotspot("192.168.43.2");
        PhoneApConfigStrategy phoneAp = PhoneApConfigStrategy.getInstance();
        List<LocalDevice> found = new CopyOnWriteArrayList<>();
        phoneAp.startDiscovery(found::add);
        // waitOnTheClock advances the main looper while waiting, because this strategy posts its
        // results with a delay.
        waitOnTheClock(() -> !found.isEmpty());
        phoneAp.stopDiscovery2();
        assertEquals("socket-02", found.get(0).deviceName);
        // A socket that never acknowledges the switch fails it after 60 seconds.
        String hotspotIp = socket.ip;
        // With no address the socket cannot answer, so the first switch attempt gets no
        // acknowledgement.
        socket.ip = null;
        List<String> failed = new CopyOnWriteArrayList<>();
        // The listener for this attempt records only failures.
        phoneAp.switchToDeviceAp(found.get(0), "office", "office-pw", 1, new PhoneApConfigStrategy.SwitchApListener() {
            @Override
            public void onSucc() {
            }

            @Override
            public void onFail(String msg) {
                failed.add(msg);
            }
        });
        // Running the main looper 61 seconds forward passes the 60-second limit, so exactly one
        // failure must have been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, failed.size());
        // Restoring the address lets the second attempt reach the socket.
        socket.ip = hotspotIp;
        AtomicBoolean switched = new AtomicBoolean();
        phoneAp.switchToDeviceAp(found.get(0), "office", "office-pw", 1, new PhoneApConfigStrategy.SwitchApListener() {
            @Override
            public void onSucc() {
                switched.set(true);
            }

            @Override
            public void onFail(String msg) {
            }
        });
        // Both the success callback and the socket coming online are required before its ssid is
        // checked.
        waitOnTheClock(() -> switched.get() && socket.isOnline());
        assertEquals("office", socket.ssid);
    }

    /** BreezeConfigStrategy, BreezeManager: the socket advertising Breeze is found, connected and given the Wi-Fi over BLE. */
    @Test
    public void breezeGivesTheWifiOverBle() throws Exception {
        // These settings make the shadowed device report BLE support, the Bluetooth and location
        // permissions, an enabled adapter and an enabled GPS provider before BreezeManager starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiDevice.router(ROUTER, "router-01", "office", "office-pw", "192.168.1.1");
        // withBle gives the socket a BLE address and the number that params.productId carries
        // below as text.
        WifiDevice socket = new WifiDevice(SOCKET, "socket-02").withBle("A4:C1:38:00:00:02", 4660);
        BreezeManager.getInstance().init(app);
        BreezeConfigParams params = new BreezeConfigParams();
        params.productId = "4660";
        params.ssid = "office";
        params.password = "office-pw";
        // No product key or device name is set, so the socket's name in the result has to come
        // from the device itself.
        new BreezeConfigStrategy(app).startConfig(result, params);
        // The condition also requires the BLE link to be down again, so the test ends only after
        // the strategy has disconnected.
        Ui.waitFor(() -> result.success != null && !socket.bleConnected);
        assertTrue(result.success);
        assertEquals("socket-02", result.info.deviceName);
        assertEquals(socket.announcedToken(), result.info.token);
    }

    /** Waits as Ui.waitFor does, letting the main thread's clock run too: the hotspot strategy posts its results 10 ms ahead. */
    private static void waitOnTheClock(Callable<Boolean> cond) {
        Ui.waitFor(() -> {
            // Each poll runs the main looper 10 ms forward, so delayed tasks posted to it become
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return cond.call();
        });
    }

    /**
     * Only the product key and device name are set; each test adds any other fields it needs.
     */
    private static BreezeConfigParams params(String deviceName) {
        BreezeConfigParams params = new BreezeConfigParams();
        params.productKey = SOCKET;
        params.deviceName = deviceName;
        return params;
    }

    /** Logs in to the app and signs the IoT account in through it. */
    private static void signIn() {
        LoginActivity login = Ui.logIn("admin", "Admin@2026");
        // The login screen starting its next activity marks the app login as done before the IoT
        // login begins.
        Ui.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        AtomicBoolean in = new AtomicBoolean();
        // Only onLoginSuccess sets the flag checked at the end; a failure leaves it false.
        LoginBusiness.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                in.set(true);
            }

            @Override
            public void onLoginFailed(int code, String message) {
            }
        });
        Ui.waitFor(in::get);
    }

    /**
     * Fields are volatile because a strategy may report from another thread while the test thread
     * reads them.
     */
    private static class Result implements ProvisionCallback {
        volatile Boolean success;
        volatile DeviceInfo info;

        @Override
        public void onProvisionResult(boolean success, DeviceInfo deviceInfo, DCErrorCode error) {
            // info is written before success, so once success is seen as non-null, the matching
            // info is visible as well.
            info = deviceInfo;
            this.success = success;
        }

        @Override
        public void onStatus(ProvisionStatus status) {
        }
    }
}

/*
 * Robolectric tests of the location screen for seal 501: the Baidu map marker and map centre, the
 * remote lock toggle, the history track, and refusals. One refusal is a tap from a user added as a
 * second manager, which sends nothing; the other is an order to a device that is off. locate()
 * logs in and goes from Home through the device list and 公司公章 to rl_location, which opens
 * SealManagerActivity. seal501() reads the first seal in the store, and the tests change it
 * directly to set up each state before acting in the UI.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.devices;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealManagerActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SingleDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.SealServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class RemoteLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store read and changed through seal501().
     */
    private final SealServer server = ((ServerApp) app).server;

    /** 设备位置 marks the seal's last position (/locations/), locks and unlocks it (/sendorder/); a history row is marked on the map. */
    @Test
    public void lockTheSealAndFollowItsPath() {
        SealManagerActivity manager = locate("admin", "Admin@2026");
        View root = manager.getWindow().getDecorView();
        assertEquals("定位", manager.tvTopBarText.getText().toString());
        BaiduMap map = ((MapView) manager.findViewById(R.id.mv_remote)).getMap();
        // Exactly one overlay, the last-position marker, once the locations have loaded.
        Ui.waitFor(() -> map.getOverlays().size() == 1);
        assertAt(39.915, 116.404, ((MarkerOptions) map.getOverlays().get(0)).getPosition());
        // The map is centred on the marker as well as marking it.
        assertAt(39.915, 116.404, map.getMapStatus().target);

        assertEquals("未禁用", state(manager));
        Ui.tap(manager.findViewById(R.id.iv_choose_locked));
        Ui.waitFor(() -> {
            // Each poll runs the clock one second forward, so the screen's delayed handling after
            // the order runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "已禁用".equals(state(manager));
        });
        // "3" is the disabled state written by the lock order; "1" is the enabled state.
        assertEquals("3", seal501().get("nState").getAsString());
        seal501().addProperty("nState", "1"); // enabled again at the company's web portal
        // The top bar message reloads the state from the server.
        Ui.tap(manager.tvTopBarMessage);
        Ui.waitFor(() -> "未禁用".equals(state(manager)));

        Ui.tap(root, "历史轨迹");
        Ui.waitFor(() -> "历史轨迹".equals(manager.tvTopBarText.getText().toString()));
        Ui.tap(root, "北京市朝阳区北辰东路");
        Ui.waitFor(() -> "定位".equals(manager.tvTopBarText.getText().toString()));
        // The overlay count stays at one, so picking a history row replaces the marker instead of
        // adding a second one.
        assertEquals(1, map.getOverlays().size());
        assertAt(39.999, 116.385, ((MarkerOptions) map.getOverlays().get(0)).getPosition());
    }

    /** Refusals: another manager's tap on the lock sends nothing; an order to a device that is off is refused by the server. */
    @Test
    public void otherManagerAndDeviceOffAreRefused() {
        JsonArray admins = seal501().getAsJsonArray("admins");
        // Adds "2" to the seal's admins before the second login.
        admins.add("2");
        SealManagerActivity manager = locate("zhangsan", "Zhang@2026");
        Ui.tap(manager.findViewById(R.id.iv_choose_locked));
        // Seven seconds of clock lets any delayed order or reply run before checking that nothing
        // changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("未禁用", state(manager));
        assertEquals("1", seal501().get("nState").getAsString());

        // Removes index 1, the "2" added above, so only the first admin manages the seal again.
        admins.remove(1);
        // Marks the device as off in the store, so the next order is refused by the server, not
        // locally.
        seal501().addProperty("nRunningstate", "4");
        SealManagerActivity own = locate("admin", "Admin@2026");
        Ui.tap(own.findViewById(R.id.iv_choose_locked));
        Ui.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Ui.text(d.getWindow().getDecorView(), "设备未开机, 指令无法送达") != null;
        });
        // The refused order leaves the shown state as it was.
        assertEquals("未禁用", state(own));
    }

    /** Logs in, opens 公司公章 from Home's 云章管理 and its 设备位置. */
    private SealManagerActivity locate(String name, String password) {
        MainActivity main = Ui.mainWithKeys(name, password);
        Ui.tap(main.getWindow().getDecorView(), "云章管理");
        Ui.tap(Ui.next(IntroduceDetailActivity.class).getWindow().getDecorView(), "公司公章");
        Ui.tap(Ui.next(SingleDeviceActivity.class).findViewById(R.id.rl_location));
        return Ui.next(SealManagerActivity.class);
    }

    private static String state(SealManagerActivity manager) {
        return ((TextView) manager.findViewById(R.id.tv_state)).getText().toString();
    }

    private static void assertAt(double latitude, double longitude, LatLng point) {
        // The 1e-9 tolerance allows only floating-point noise, so the point must be the exact
        // stored coordinate.
        assertEquals(latitude, point.latitude, 1e-9);
        assertEquals(longitude, point.longitude, 1e-9);
    }

    private JsonObject seal501() {
        // Index 0 is taken as seal 501; the tests rely on the store listing that seal first.
        return server.store().getAsJsonArray("seals").get(0).getAsJsonObject();
    }
}

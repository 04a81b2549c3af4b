/*
 * Tests the smart-socket list and binding against the test server and IoTCloud, with WifiDevice
 * playing the router and the socket. The first test logs in as admin and sees the bound socket
 * offline. It then plays the add page returning a found device through receiveResult and presses
 * bind on the bind screen the list starts. It checks that the list shows online and that the
 * cloud's bindings gained the new entry. The second test starts logged out and follows the
 * re-login dialog to the login screen. It signs in, refreshes the list, and binds with a token the
 * socket never reported. It checks that the bind screen stays open and that the cloud still holds
 * one binding.
 */
package com.jaldetor.cloudsealandroid.smartsocket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.smartsocket.bind.BindAndUseActivity;
import com.jaldetor.cloudsealandroid.ui.activity.login.LoginActivity;
import com.jaldetor.mybase.utils.CodeUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import devices.WifiDevice;
import iotcloud.IoTCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class SmartSocketTest {

    /** Signed in with the app's login, the list shows the bound socket; a socket set up on the Wi-Fi is bound and shows online. */
    @Test
    public void listShowsBoundSocketsAndBindingAddsOne() throws Exception {
        LoginActivity login = Ui.logIn("admin", "Admin@2026");
        // The wait ends once the login has started its next screen, so the login has finished
        // before the list is built; that started screen itself is never opened.
        Ui.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        ActivityController<MySmartDevicesActivity> list = Robolectric.buildActivity(MySmartDevicesActivity.class).setup();
        View root = list.get().getWindow().getDecorView();
        Ui.waitFor(() -> Ui.text(root, "离线") != null);
        assertEquals("智能插座", Ui.text(root, "智能插座").getText().toString());

        // The add button starts a page carrying product key a1fEIe1XrnE. The test answers that
        // page itself instead of running it.
        list.get().ivAdd.performClick();
        Intent page = shadowOf(list.get()).getNextStartedActivity();
        assertEquals("a1fEIe1XrnE", page.getStringExtra("productKey"));
        // The router is created before the socket joins its network with the matching SSID and
        // password.
        WifiDevice.router("a1RouterAx3", "router-01", "office", "office-pw", "192.168.1.1");
        new WifiDevice("a1fEIe1XrnE", "socket-02").joinWifi("office", "office-pw", null);
        // receiveResult delivers RESULT_OK with the device's product key, name and iot id as if
        // the page had finished; the list then starts the bind screen, which the wait below
        // catches.
        shadowOf(list.get()).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("productKey", "a1fEIe1XrnE")
                .putExtra("deviceName", "socket-02").putExtra("iotId", "iot-0002"));
        Ui.waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        Intent toBind = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(BindAndUseActivity.class.getName(), toBind.getComponent().getClassName());
        BindAndUseActivity bind = Robolectric.buildActivity(BindAndUseActivity.class, toBind).setup().get();
        // Idling lets whatever the bind screen posted during setup run before the button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        bind.findViewById(R.id.btn_bind_and_use).performClick();
        Ui.waitFor(bind::isFinishing);

        // The test relies on the pause and resume to make the list reload, so the socket's new
        // state can show.
        list.pause().resume();
        Ui.waitFor(() -> Ui.text(root, "在线") != null);
        JSONArray bindings = IoTCloud.get().store().getJSONArray("bindings");
        // The new binding follows the existing one at index 0 and carries identityId 1.
        assertEquals("iot-0002", bindings.getJSONObject(1).getString("iotId"));
        assertEquals("1", bindings.getJSONObject(1).getString("identityId"));
    }

    /** Refused: logged out, the list asks to log in again and 退出 opens the login; a bind with a token the socket did not report binds nothing. */
    @Test
    public void loggedOutSendsToLoginAndAWrongTokenBindsNothing() throws Exception {
        ActivityController<MySmartDevicesActivity> list = Robolectric.buildActivity(MySmartDevicesActivity.class).setup();
        View root = list.get().getWindow().getDecorView();
        // The pause and resume with nobody logged in brings up the re-login dialog; the wait holds
        // until a dialog has been shown.
        list.pause().resume();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在另一台设备登录，请重新登录后再操作", ((TextView) again.findViewById(R.id.tv_content)).getText().toString());
        // btn_abolish starts the login screen, which is read from the list's started activities.
        again.findViewById(R.id.btn_abolish).performClick();
        Intent toLogin = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        Ui.fillLogin(login, "admin", "Admin@2026", CodeUtils.getInstance().getCode());
        Ui.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        // autoRefresh reloads the list now that admin is signed in, and the wait holds until the
        // bound socket's name shows.
        list.get().srlRefresh.autoRefresh();
        Ui.waitFor(() -> Ui.text(root, "智能插座") != null);

        WifiDevice.router("a1RouterAx3", "router-01", "office", "office-pw", "192.168.1.1");
        new WifiDevice("a1fEIe1XrnE", "socket-02").joinWifi("office", "office-pw", null);
        Device socket = new Device();
        socket.pk = "a1fEIe1XrnE";
        socket.dn = "socket-02";
        // This token was never reported by the socket, so the bind must be refused.
        socket.token = "not-its-token";
        BindAndUseActivity bind = Robolectric.buildActivity(BindAndUseActivity.class,
                new Intent(login, BindAndUseActivity.class).putExtra("smart_socket", socket)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        bind.findViewById(R.id.btn_bind_and_use).performClick();
        // A refusal gives no state to wait for, so a fixed half-second sleep gives the request
        // time before the looper is idled and the outcome checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the screen stays", bind.isFinishing());
        // There is still one binding, the one present from the start.
        assertEquals(1, IoTCloud.get().store().getJSONArray("bindings").length());
    }
}

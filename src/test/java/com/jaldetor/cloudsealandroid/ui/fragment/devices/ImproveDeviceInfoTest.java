/*
 * Robolectric tests of the single-device screen for seals that are already bound. They cover
 * reading its fields, saving the low-battery switch, renaming, power-off, and opening and closing
 * the lock through ChangeStampDetailActivity. They also cover the lock records, unbinding with an
 * SMS code, and refusals for low power, an empty name and a device that is off. Each test opens a
 * seal through info(), which returns the activity controller so a test can pause and resume the
 * screen around a child screen. Results are checked in the views and in the server's JSON store
 * through seal(). later() runs the main looper clock forward for screens that wait after an order,
 * and the OkHttp dispatcher is watched so that pending requests finish before the next tap.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.devices;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.ChangeStampDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.EditDeviceInfoActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.LockStateActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SingleDeviceActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import server.SealServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class ImproveDeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same SealServer the app talks to; the tests read its store and, in the last test, change
     * it directly.
     */
    private final SealServer server = ((ServerApp) app).server;

    /** The device info shows the seal; a switch, a new name (EditDeviceInfoActivity) and power-off (/sealinfo/, /sendorder/) each show on the next read. */
    @Test
    public void settingsNameAndPowerOffAreSaved() {
        ActivityController<SingleDeviceActivity> controller = info("公司公章");
        SingleDeviceActivity info = controller.get();
        assertEquals("设备信息", info.tvTopBarText.getText().toString());
        assertEquals("89860011112222333301", text(info, R.id.tv_devices_iot_num));
        assertEquals("授权模式", text(info, R.id.tv_device_pattern));
        assertEquals("王经理", text(info, R.id.tv_set_manager));
        // The lock count starts at 1; the lock test expects 3 after one open and one close.
        assertEquals("1", text(info, R.id.tv_lock_times));
        assertEquals("（V2.1.0）", text(info, R.id.tv_firmware_version));

        Ui.tap(info.findViewById(R.id.cb_low_battery));
        // has() is checked first because bPowerwarn may be absent until the first save.
        Ui.waitFor(() -> seal("501").has("bPowerwarn") && seal("501").get("bPowerwarn").getAsBoolean());
        // The save is followed by a reload of the seal; a person waits for it before going on.
        Dispatcher http = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Each poll of later() runs the clock 500 ms forward until no call is running or queued,
        // which lets the reload finish.
        later(() -> http.runningCallsCount() + http.queuedCallsCount() == 0);

        Ui.tap(info.findViewById(R.id.rl_device_name));
        // The info screen is paused while the edit screen is in front and resumed after it
        // finishes, as the system would do, so its resume-time behaviour runs before the name is
        // checked.
        controller.pause();
        EditDeviceInfoActivity edit = Ui.next(EditDeviceInfoActivity.class);
        assertEquals("公司公章", ((EditText) edit.findViewById(R.id.et_edit_devices_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_edit_devices_name)).setText("公司公章(一号)");
        // The top bar message acts as the save button; a successful save finishes the edit screen.
        Ui.tap(edit.tvTopBarMessage);
        Ui.waitFor(edit::isFinishing);
        controller.resume();
        Ui.waitFor(() -> "公司公章(一号)".equals(text(info, R.id.et_devices_name)));
        assertEquals("公司公章(一号)", seal("501").get("strSealname").getAsString());

        Ui.tap(info.findViewById(R.id.rl_power_off));
        confirm("确定关机");
        // Waits for both the toast and the end of the running call, so the store has its new state
        // when it is read.
        later(() -> "指令发送成功".equals(ShadowToast.getTextOfLatestToast()) && http.runningCallsCount() == 0);
        // "4" is the same running state the last test writes to make the server treat the device
        // as off.
        assertEquals("4", seal("501").get("nRunningstate").getAsString());
        Ui.tap(info.findViewById(R.id.rl_open_usb));
        // The local refusal shows that the info screen reloaded the seal after power-off.
        assertTrue("the refreshed seal is off", dialogShows("该设备尚未开机"));
    }

    /** 安装印章 (ChangeStampDetailActivity) opens and closes the seal lock; the info and LockStateActivity (/lock_status/) then show the records. */
    @Test
    public void sealLockOrdersShowInLockRecords() {
        ActivityController<SingleDeviceActivity> controller = info("公司公章");
        SingleDeviceActivity info = controller.get();
        Ui.tap(info.tvTopBarMessage);
        // peek does not remove the intent, so Ui.next can still take it; the intent is kept so the
        // result can be delivered later.
        Intent toChange = shadowOf(app).peekNextStartedActivity();
        ChangeStampDetailActivity change = Ui.next(ChangeStampDetailActivity.class);
        assertEquals("安装印章", change.tvTopBarText.getText().toString());
        View root = change.getWindow().getDecorView();
        // Both texts must appear: the closed lock state and the 86% battery that the screen
        // loaded.
        Ui.waitFor(() -> Ui.text(root, "印章锁已关闭") != null && Ui.text(root, "86%") != null);

        Ui.tap(change.findViewById(R.id.tv_open_lock));
        later(() -> Ui.text(root, "印章锁已打开") != null);
        // Opening sets nLockState to "4" and closing sets it back to "3"; both are read from the
        // store after the screen shows the change.
        assertEquals("4", seal("501").get("nLockState").getAsString());
        Ui.tap(change.findViewById(R.id.tv_close_lock));
        later(() -> Ui.text(root, "印章锁已关闭") != null);
        assertEquals("3", seal("501").get("nLockState").getAsString());
        Ui.tap(change.tvTopBarMessage);
        assertTrue(change.isFinishing());
        // The result is handed to the info screen by hand, with the request intent, as it would be
        // on return.
        shadowOf(info).receiveResult(toChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // The count goes from 1 to 3 after the two orders above.
        Ui.waitFor(() -> "3".equals(text(info, R.id.tv_lock_times)));

        Ui.tap(info.findViewById(R.id.rl_lock_times));
        LockStateActivity lock = Ui.next(LockStateActivity.class);
        View records = lock.getWindow().getDecorView();
        // Waiting for the firmware version means the record list has loaded before the single
        // fields are read.
        Ui.waitFor(() -> Ui.text(records, "V2.1.0") != null);
        assertEquals("印章锁已关闭", text(lock, R.id.tv_lock_state));
        assertEquals("3", text(lock, R.id.tv_lock_times));
        assertNotNull(Ui.text(records, "打开印章锁"));
        assertNotNull(Ui.text(records, "管理员（王经理）"));
    }

    /** Unbinding (/unbinddevice/) waits five seconds, then needs the SMS code; a missing or wrong code is refused, the right one unbinds. */
    @Test
    public void unbindNeedsTheSmsCode() {
        SingleDeviceActivity info = info("公司公章").get();
        Ui.tap(info.findViewById(R.id.tv_remove_devices));
        Dialog remove = ShadowDialog.getLatestDialog();
        View ensure = remove.findViewById(R.id.btn_ensure);
        // The confirm button starts out disabled.
        assertFalse("not before five seconds", ensure.isEnabled());
        // Six seconds is past the five-second wait, so the button is enabled by the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The first enabled tap only reveals the code field; the second tap, with the field empty,
        // is refused locally.
        Ui.tap(ensure);
        EditText code = remove.findViewById(R.id.et_remove_devices);
        assertTrue(code.isShown());
        Ui.tap(ensure);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // 发送验证码 asks /messages/ for a code to the login name; the phone shows the one the store keeps
        Ui.tap(remove.findViewById(R.id.tv_remove_devices_time_five));
        // The server stores the sent code under the login name, which is how the test learns it.
        Ui.waitFor(() -> server.store().getAsJsonObject("smscodes").has("admin"));
        String sent = server.store().getAsJsonObject("smscodes").get("admin").getAsString();
        // This always picks a code different from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        code.setText("000000".equals(sent) ? "111111" : "000000");
        Ui.tap(ensure);
        Ui.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves the seal bound.
        assertNotNull(seal("501"));

        code.setText(sent);
        Ui.tap(ensure);
        Ui.waitFor(info::isFinishing);
        assertNull(seal("501"));
        // 501 is the second entry of unbound_devices, so the store already held one unbound
        // device.
        assertEquals("501", server.store().getAsJsonArray("unbound_devices").get(1).getAsJsonObject().get("strSealid").getAsString());
    }

    /** Refusals: a seal under 15% power is not opened, an empty name is not saved, and an order to a device that has gone off is refused by the server. */
    @Test
    public void lowPowerEmptyNameAndDeviceOffAreRefused() {
        SingleDeviceActivity info = info("财务专用章").get();
        Ui.tap(info.tvTopBarMessage);
        ChangeStampDetailActivity change = Ui.next(ChangeStampDetailActivity.class);
        // Seal 502's battery is under 15%, so the open order is refused with a dialog and nothing
        // is sent; the store keeps lock state "3".
        Ui.tap(change.findViewById(R.id.tv_open_lock));
        assertTrue(dialogShows("云章电量不足15%"));
        assertEquals("3", seal("502").get("nLockState").getAsString());

        // Taps the info screen directly, even though the change screen is still in front.
        Ui.tap(info.findViewById(R.id.rl_device_name));
        EditDeviceInfoActivity edit = Ui.next(EditDeviceInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_devices_name)).setText("");
        Ui.tap(edit.tvTopBarMessage);
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
        // The empty name is refused with a toast, and the edit screen stays open.
        assertFalse(edit.isFinishing());

        // Changes the store directly, so the seal the screen already shows is still on while the
        // server treats the device as off.
        seal("502").addProperty("nRunningstate", "4");
        Ui.tap(info.findViewById(R.id.rl_open_usb));
        confirm("USB拔出后");
        // The refusal comes from the server as a toast after the confirmed order.
        Ui.waitFor(() -> "设备未开机, 指令无法送达".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in as the admin and opens the named seal from Home's 云章管理. */
    private ActivityController<SingleDeviceActivity> info(String seal) {
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        Ui.tap(main.getWindow().getDecorView(), "云章管理");
        Ui.tap(Ui.next(IntroduceDetailActivity.class).getWindow().getDecorView(), seal);
        // Builds the screen from the intent that the list tap started, with setup running it up to
        // resume, so the seal and key passed by the list are kept.
        return Robolectric.buildActivity(SingleDeviceActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Taps 确定 on the order dialog that asks about question. */
    private static void confirm(String question) {
        // Asserting first makes a missing dialog fail with a message rather than a null
        // dereference.
        assertTrue(dialogShows(question));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure));
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Ui.text(d.getWindow().getDecorView(), text) != null;
    }

    /** Waits for cond while the clock runs on, for screens that wait for the device after an order. */
    private static void later(Callable<Boolean> cond) {
        Ui.waitFor(() -> {
            // Each poll runs the main looper 500 ms forward, so delayed posts and timers fire
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return cond.call();
        });
    }

    private static String text(Activity a, int id) {
        // The cast also serves EditText fields such as et_devices_name, since EditText extends
        // TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject seal(String id) {
        for (JsonElement e : server.store().getAsJsonArray("seals")) {
            // Returns null when no seal has that id; tests change the returned object and expect
            // the server to act on the change.
            if (id.equals(e.getAsJsonObject().get("strSealid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}

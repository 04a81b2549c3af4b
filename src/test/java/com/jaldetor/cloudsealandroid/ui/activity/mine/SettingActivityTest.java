/*
 * Drives the settings screen in Robolectric against the in-process server that ServerApp holds,
 * covering update offers, cache clearing, logging out and account cancellation. Each test logs in
 * through Ui.mainWithKeys and reaches SettingActivity from the main screen's entry. It then reads
 * the outcome from toasts, dialogs, SPUtils preferences and the server's JSON store. The store is
 * shared, mutable state: tests change it directly (a higher version, a user's login name) before
 * opening the screens that read it, and afterwards read it to confirm server-side effects such as
 * a removed user. The two cancellation tests share cancellationCodeDialog, which leaves the code
 * dialog showing.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.login.LoginActivity;
import com.jaldetor.mybase.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class SettingActivityTest {
    private final ServerApp app = (ServerApp) RuntimeEnvironment.getApplication();

    /** With the app's own version on the server nothing is offered; with a newer one 检查更新 is marked and offers it. */
    @Test
    public void checkForUpdate() {
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        SettingActivity settings = Ui.fromMine(main, R.id.rl_mine_setting, SettingActivity.class);
        // Lets the settings screen's pending HTTP requests complete, so the version check has its
        // answer before the tap below.
        Ui.idleHttp();
        Ui.tap(settings.findViewById(R.id.rl_update));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // Changing the stored version object affects only screens opened after this point; the
        // first settings screen already has its answer, which is why a second one is opened below.
        JsonObject version = app.server.store().getAsJsonObject("version");
        version.addProperty("strVersion", 386);
        version.addProperty("strVersionName", "3.8.6");
        Ui.tap(main.findViewById(R.id.rl_mine_setting));
        SettingActivity again = Ui.next(main, SettingActivity.class);
        // tv_is_newest becoming visible shows that the new screen's version request came back with
        // the higher number; tapping before that could still give the up-to-date toast.
        Ui.waitFor(() -> again.findViewById(R.id.tv_is_newest).getVisibility() == View.VISIBLE);
        Ui.tap(again.findViewById(R.id.rl_update));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        // The title must carry the server's version name, 3.8.6, not the number 386.
        assertTrue(shadowOf(offer).getTitle().toString().contains("3.8.6"));
    }

    /** 清除缓存 empties the cache folder and shows 0. */
    @Test
    public void clearCache() throws IOException {
        // 4096 zero bytes go into the cache folder before the screen opens, so the size shown on
        // opening cannot read 0.0 B.
        File cached = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = Ui.fromMine(Ui.mainWithKeys("zhangsan", "Zhang@2026"), R.id.rl_mine_setting, SettingActivity.class);
        TextView size = settings.findViewById(R.id.tv_cache);
        assertNotEquals("0.0 B", size.getText().toString());
        Ui.tap(settings.findViewById(R.id.rl_clean_cache));
        // Both the shown size and the file's removal are awaited, since the text alone would not
        // prove that the folder was emptied.
        Ui.waitFor(() -> "0.0 B".equals(size.getText().toString()) && !cached.exists());
    }

    /** 退出登录 clears the token and the user and opens the login; the tabs that need a login ask for it again. */
    @Test
    public void logOut() {
        SettingActivity settings = Ui.fromMine(Ui.mainWithKeys("zhangsan", "Zhang@2026"), R.id.rl_mine_setting, SettingActivity.class);
        Ui.tap(settings.findViewById(R.id.rl_exit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_ensure).performClick();
        Ui.next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        // After confirming, the token and user id preferences read as empty strings.
        assertEquals("", SPUtils.getString(app, "token"));
        assertEquals("", SPUtils.getString(app, "userid"));

        // A fresh main screen reads the cleared preferences, and its fourth bottom tab must then
        // bring up the login dialog rather than its content.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mainBottomeSwitcherContainer.getChildAt(3).performClick();
        assertTrue(main.mLoginDialog.isShowing());
    }

    /** 注销账号 sends an SMS code, and with it the account is gone: it can no longer log in. */
    @Test
    public void cancelAccount() {
        Dialog codeDialog = cancellationCodeDialog();
        // The code is read from the store's smscodes object under the account's phone, so the test
        // uses whatever code the server produced.
        String code = app.server.store().getAsJsonObject("smscodes").get("13800000002").getAsString();
        ((EditText) codeDialog.findViewById(R.id.et_code)).setText(code);
        codeDialog.findViewById(R.id.btn_ensure).performClick();
        Ui.waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SPUtils.getString(app, "loginname"));
        assertEquals("", SPUtils.getString(app, "token"));
        // user returns null once the account is gone from the store's users array, and a login
        // with the old password is then answered with the wrong-credentials message.
        assertNull(user("13800000002"));
        assertEquals("用户名或密码错误", Ui.refusedLogin("13800000002", "Zhang@2026"));
    }

    /** Refusals of the cancellation: no code on the screen, a wrong code by the server; the account stays. */
    @Test
    public void cancelRefusals() {
        Dialog codeDialog = cancellationCodeDialog();
        // Confirming with the code field empty is refused by the screen itself, before any request
        // is sent.
        codeDialog.findViewById(R.id.btn_ensure).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = app.server.store().getAsJsonObject("smscodes").get("13800000002").getAsString();
        ((EditText) codeDialog.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        codeDialog.findViewById(R.id.btn_ensure).performClick();
        Ui.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's refusal the dialog stays open and the user is still in the store.
        assertTrue(codeDialog.isShowing());
        assertNotNull(user("13800000002"));
    }

    /**
     * zhangsan, who logs in with his phone number as every registered user does, taps 注销账号 and
     * confirms; returns the dialog that asks for the code sent.
     */
    private Dialog cancellationCodeDialog() {
        // The account logs in by its phone number, so its stored loginname is set to the phone;
        // user must find 13800000002 in the store, or this line throws.
        user("13800000002").addProperty("loginname", "13800000002");
        SettingActivity settings = Ui.fromMine(Ui.mainWithKeys("13800000002", "Zhang@2026"), R.id.rl_mine_setting, SettingActivity.class);
        Ui.tap(settings.findViewById(R.id.rl_written_off));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ensure).performClick();
        // Waits until a dialog other than the confirmation is the latest one and showing, which is
        // the code dialog that opens after the code is sent.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        // The phone is shown masked: of 13800000002 only the first three digits (138) and the last
        // four (0002) remain.
        assertEquals("已向138***0002发送验证码，请查收", ((TextView) codeDialog.findViewById(R.id.tv_content)).getText().toString());
        return codeDialog;
    }

    /**
     * A linear search of the store's users array by strPhone that returns the live JsonObject, so
     * edits to it change the server's data; it returns null when no user has that phone, and every
     * entry must carry strPhone or getAsString fails.
     */
    private JsonObject user(String phone) {
        for (JsonElement u : app.server.store().getAsJsonArray("users")) {
            if (phone.equals(u.getAsJsonObject().get("strPhone").getAsString())) return u.getAsJsonObject();
        }
        return null;
    }
}

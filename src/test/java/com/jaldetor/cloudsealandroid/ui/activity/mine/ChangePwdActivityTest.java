/*
 * Exercises ChangePwdActivity from two entry points: the settings screen reached from Mine, and
 * the notice shown at login for a simple password. fromSettings reaches the screen and send fills
 * in the old and new passwords and submits them. Results are read from toasts, saved preferences
 * and later login attempts against the same server store.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.login.LoginActivity;
import com.jaldetor.mybase.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class ChangePwdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Mine, Settings, 修改密码: the new password is kept and logs in, the old one no longer does. */
    @Test
    public void changeFromSettings() {
        ChangePwdActivity change = fromSettings();
        // Reached from settings, the warning line is hidden.
        assertEquals(View.GONE, change.findViewById(R.id.tv_warn).getVisibility());
        send(change, "Zhang@2026", "Zhang@2027");
        Ui.waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The saved password follows the change.
        assertEquals("Zhang@2027", SPUtils.getString(app, "passwd"));

        // The old password is refused by the server from now on.
        assertEquals("用户名或密码错误", Ui.refusedLogin("zhangsan", "Zhang@2026"));
        LoginActivity login = Ui.logIn("zhangsan", "Zhang@2027");
        Ui.waitFor(login::isFinishing);
    }

    /** A too simple password is noticed at login, 立即修改 opens the change with its warning; after it the user logs in anew. */
    @Test
    public void changeOfferedByLoginForSimplePassword() {
        // Sets the admin account's password to a simple one before logging in, so the server
        // accepts it and the login screen can notice it. Entries without a loginname are skipped.
        for (JsonElement u : ((ServerApp) app).server.store().getAsJsonArray("users")) {
            if (u.getAsJsonObject().has("loginname") && "admin".equals(u.getAsJsonObject().get("loginname").getAsString())) u.getAsJsonObject().addProperty("password", "admin2026");
        }
        LoginActivity login = Ui.logIn("admin", "admin2026");
        // The notice arrives after the login answer, so this polls the latest dialog for its text.
        Ui.waitFor(() -> Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "系统检测到您的密码过于简单，请在3个月内修改密码！") != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.btn_ensure).performClick();
        // The notice's ensure button leads from the login screen to the change screen.
        ChangePwdActivity change = Ui.next(login, ChangePwdActivity.class);
        assertEquals(View.VISIBLE, change.findViewById(R.id.tv_warn).getVisibility());

        send(change, "admin2026", "Admin@2027");
        Ui.waitFor(change::isFinishing);
        // After a change reached this way, token and saved password are both empty, so the user
        // has to log in again.
        assertEquals("", SPUtils.getString(app, "token"));
        assertEquals("", SPUtils.getString(app, "passwd"));
        LoginActivity again = Ui.logIn("admin", "Admin@2027");
        Ui.waitFor(again::isFinishing);
    }

    /** Refusals: an empty old password and a new one too simple on the screen; a wrong old one by the server. */
    @Test
    public void changeRefusals() {
        ChangePwdActivity change = fromSettings();
        // Columns are old password, new password and expected toast. "zhang2027" fails because it
        // has only lower case and digits, two of the four kinds where three are required.
        String[][] cases = {{"", "Zhang@2027", "请输入原密码"}, {"Zhang@2026", "zhang2027", "请输入正确的密码(密码长度8-20位且须包含大写、小写、数字、特殊符号中的任意3种)"}};
        for (String[] c : cases) {
            send(change, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        send(change, "Wrong@2026", "Zhang@2027");
        // The wrong old password is refused by the server's answer, so the toast is awaited.
        Ui.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // The saved password is still the old one after the refusal.
        assertEquals("Zhang@2026", SPUtils.getString(app, "passwd"));
    }

    private static ChangePwdActivity fromSettings() {
        // Logs in with saved keys, opens the settings row on Mine, then taps the change row.
        SettingActivity settings = Ui.fromMine(Ui.mainWithKeys("zhangsan", "Zhang@2026"), R.id.rl_mine_setting, SettingActivity.class);
        Ui.tap(settings.findViewById(R.id.rl_change_pwd));
        return Ui.next(settings, ChangePwdActivity.class);
    }

    private static void send(ChangePwdActivity change, String old, String fresh) {
        ((EditText) change.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_password)).setText(fresh);
        // Both fields are set before the tap, so the screen validates the pair as given.
        Ui.tap(change.findViewById(R.id.tv_confirm_pwd));
    }
}

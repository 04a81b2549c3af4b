/*
 * Tests the private-key screen that the main screen opens after a login, against the test server
 * and the app's key storage. Each test gets there through keysAfterLogin, which checks that the
 * login starts MainActivity and that MainActivity in turn starts PrivateKeyActivity. The tests
 * type keys and press buttons found by their exact text, and close the confirmation dialog through
 * saveAndConfirm. They then check the key stored under the user's name and under key_company, the
 * clipboard, the server's user record, and which buttons are shown. Taps here call performClick
 * directly, not Ui.tap, so no idle comes before them; the main looper is idled explicitly wherever
 * a screen change must settle.
 */
package com.jaldetor.cloudsealandroid.macblock.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class PrivateKeyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Admin (company user, device keeper, no keys) logs in, is sent to the keys, saves both, and reaches the main screen. */
    @Test
    public void firstLoginSavesBothKeysAndOpensMain() {
        PrivateKeyActivity keys = keysAfterLogin("admin", "Admin@2026");
        View root = keys.getWindow().getDecorView();
        assertNotNull("a company user gets the company tab", button(root, "公司私钥"));

        shown(root, R.id.et_person_key).setText("PK-admin-01");
        saveAndConfirm(root, "复制并保存本地");
        assertEquals("the key saved is copied out too", "PK-admin-01", clip());
        tap(root, "公司私钥");
        // Idling lets the tab switch finish, so the company key field is among the shown views
        // when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shown(root, R.id.et_company_key).setText("CK-company-01");
        saveAndConfirm(root, "录入公司私钥");
        assertEquals("CK-company-01", clip());
        tap(root, "完成");

        assertTrue("done closes the keys screen", keys.isFinishing());
        assertEquals("PK-admin-01", EnitureSPUtils.getString(app, "admin"));
        assertEquals("CK-company-01", EnitureSPUtils.getString(app, "key_company"));
        // A fresh main screen is built once both keys are stored. A null next started activity
        // shows it sent nowhere, since earlier reads have already used up the intents that came
        // before.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull("the main screen no longer sends to the keys", shadowOf(app).getNextStartedActivity());
    }

    /** zhangsan's key comes from the server: saving it keeps it here and clears the server's copy; no company key is asked. */
    @Test
    public void serverKeyIsSavedLocallyAndClearedOnServer() {
        PrivateKeyActivity keys = keysAfterLogin("zhangsan", "Zhang@2026");
        View root = keys.getWindow().getDecorView();
        assertNull("a normal user gets no company tab", button(root, "公司私钥"));
        // The field is filled in with the key the server returned for zhangsan, without any
        // typing.
        assertEquals("PK-zhangsan-7f3a", shown(root, R.id.et_person_key).getText().toString());

        saveAndConfirm(root, "复制并保存本地");

        assertEquals("PK-zhangsan-7f3a", EnitureSPUtils.getString(app, "zhangsan"));
        // Read back from the server's live store, the empty strUsermtsign shows that saving also
        // cleared the server's copy.
        assertEquals("", user("zhangsan").get("strUsermtsign").getAsString());
        assertNotNull("the key is now shown as cached here", button(root, "删除本地缓存"));
        tap(root, "完成");
        assertTrue("no company key is needed to finish", keys.isFinishing());
    }

    /** Deleting the local key copies it out, empties it and puts the screen back to entering one; done is refused until then. */
    @Test
    public void deletingLocalKeyReturnsToInput() {
        PrivateKeyActivity keys = keysAfterLogin("zhangsan", "Zhang@2026");
        View root = keys.getWindow().getDecorView();
        saveAndConfirm(root, "复制并保存本地");

        tap(root, "删除本地缓存");
        // The delete button opens a confirmation dialog, and its ensure button does the copy and
        // the delete.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(Ui.text(confirm.getWindow().getDecorView(), "复制并删除"));
        confirm.findViewById(R.id.btn_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", EnitureSPUtils.getString(app, "zhangsan"));
        assertEquals("PK-zhangsan-7f3a", clip());
        assertEquals("", shown(root, R.id.et_person_key).getText().toString());
        assertNotNull(button(root, "录入私钥信息"));
        assertNull(button(root, "删除本地缓存"));
        tap(root, "完成");
        // Once the personal key is gone, 完成 is refused: the screen stays open and a toast asks for
        // the key first.
        assertFalse(keys.isFinishing());
        assertEquals("请先保存个人私钥", ShadowToast.getTextOfLatestToast());

        shown(root, R.id.et_person_key).setText("PK-zhangsan-new");
        // This save is checked right after one idle, without going through saveAndConfirm.
        tap(root, "录入私钥信息");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PK-zhangsan-new", EnitureSPUtils.getString(app, "zhangsan"));
        assertNotNull(button(root, "删除本地缓存"));
    }

    /**
     * Reads the text of the first item of the primary clip; if nothing has been copied,
     * getPrimaryClip is null and this throws.
     */
    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Logs in, opens MainActivity as the login does, and follows it to the keys screen. */
    private PrivateKeyActivity keysAfterLogin(String name, String password) {
        Ui.logIn(name, password);
        // A one-element array lets the lambda hand back the intent it took. getNextStartedActivity
        // removes the intent it returns, so it can be read only once.
        Intent[] started = new Intent[1];
        Ui.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // MainActivity is built with the intent the login produced, and the intent it starts
        // during setup is read at once, with no wait.
        Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        Intent keys = shadowOf(app).getNextStartedActivity();
        assertEquals("the main screen sends to the keys", PrivateKeyActivity.class.getName(), keys.getComponent().getClassName());
        return Robolectric.buildActivity(PrivateKeyActivity.class, keys).setup().get();
    }

    /** Taps the save button and closes the "saved" dialog shown once the server has answered. */
    private static void saveAndConfirm(View root, String button) {
        tap(root, button);
        // The dialog appears only after the server answers, so the wait needs the latest dialog to
        // be showing and to contain 复制并保存成功, not just to exist.
        Ui.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Ui.text(d.getWindow().getDecorView(), "复制并保存成功") != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view whose whole text is text (Ui.text also matches longer texts that contain it). */
    private static TextView button(View root, String text) {
        for (View v : Ui.views(root)) if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        return null;
    }

    /**
     * Fails with the button's text when it is not shown, so a wrong screen state gives a clear
     * assertion rather than a NullPointerException.
     */
    private static void tap(View root, String text) {
        TextView button = button(root, text);
        assertNotNull("no button " + text, button);
        button.performClick();
    }

    /**
     * Only visible views are searched, so a field on a hidden tab is reported by its resource
     * entry name. The cast assumes the id belongs to an EditText.
     */
    private static EditText shown(View root, int id) {
        for (View v : Ui.views(root)) if (v.getId() == id) return (EditText) v;
        throw new AssertionError("not shown: " + root.getResources().getResourceEntryName(id));
    }

    /**
     * Looks the user up by loginname in the server's live JSON store, so reads see changes the
     * app's requests made. An unknown name fails the test.
     */
    private JsonObject user(String loginname) {
        for (JsonElement u : ((ServerApp) app).server.store().getAsJsonArray("users")) {
            if (loginname.equals(u.getAsJsonObject().get("loginname").getAsString())) return u.getAsJsonObject();
        }
        throw new AssertionError(loginname);
    }
}

/*
 * Drives the register, join-company and reset-password modes of RegisterActivity under Robolectric
 * against the SealServer that ServerApp starts for each test, and checks the outcome in the
 * server's JSON store as well as on screen. Each test reaches the screen from the login sheet or
 * from a hand-built intent, fills fields with type and fill, taps, and follows started screens
 * with Ui.next. code() asks for an SMS code and reads it from the store's "smscodes" object.
 * Refusals decided on the screen are read from the latest toast at once. Refusals that come from
 * the server are awaited with toast(), since the replies arrive later.
 */
package com.jaldetor.cloudsealandroid.ui.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.DepartManagerActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.mybase.utils.SPUtils;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class RegisterTest {
    /**
     * Cast to ServerApp so the tests reach its server field and, through it, the store that the
     * app's requests change; each test reads whatever server ServerApp.onCreate started for its
     * application.
     */
    private final ServerApp app = (ServerApp) RuntimeEnvironment.getApplication();

    /** A new company's admin registers by SMS code, is logged in, writes name, job, department and company, and reaches the main screen. */
    @Test
    public void registerNewCompanyWriteInfoAndReachMain() {
        RegisterActivity register = fromLoginSheet("注册一个新企业");
        assertEquals("注册新企业", register.tvTopBarText.getText().toString());
        // The code is fetched before fill because code() types the phone itself and taps the
        // get-code button; fill then rewrites the same phone together with the code and password,
        // so all three fields agree when register is tapped.
        fill(register, "13900000001", code(register, "13900000001"), "New@2026x");
        Ui.tap(register.findViewById(R.id.tv_register));
        // The store is read only after the info screen has started, so the new user row is there
        // to find; until then user() would return null.
        WriteInfomationActivity info = Ui.next(register, WriteInfomationActivity.class);
        JsonObject user = user("13900000001");
        // A user made by registering a new company gets usertype "1", while the user made by
        // joining in joinCompanyLandsInIt gets "0".
        assertEquals("1", user.get("nUsertype").getAsString());
        // The app keeps the server's user id and a non-empty token in SPUtils, so the new admin is
        // logged in without a separate login step.
        assertEquals(user.get("strUserid").getAsString(), SPUtils.getString(app, "userid"));
        assertFalse(SPUtils.getString(app, "token").isEmpty());
        assertEquals("编辑个人信息", info.tvTopBarText.getText().toString());

        type(info, R.id.et_write_infomation_name, "赵六");
        type(info, R.id.et_email, "zhao@example.com");
        type(info, R.id.et_user_duty, "总经理");
        type(info, R.id.et_company_name, "新创科技有限公司");
        type(info, R.id.et_company_detail_address, "科技路8号");
        Ui.tap(info.findViewById(R.id.ll_company_address));
        // The region dialog is confirmed without scrolling, so its default selection is what the
        // address field must show next.
        Ui.tap(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("北京市 北京市 东城区", ((TextView) info.findViewById(R.id.tv_company_address)).getText().toString());
        Ui.tap(info.findViewById(R.id.ll_department_name));
        // The department pick is a started-for-result screen: its intent is taken from the info
        // screen, built by hand, and its result is handed back with receiveResult below, as
        // Android would on return; without that step the department field stays empty.
        Intent pick = shadowOf(info).getNextStartedActivity();
        DepartManagerActivity departs = Robolectric.buildActivity(DepartManagerActivity.class, pick).setup().get();
        Ui.waitFor(() -> Ui.text(departs.getWindow().getDecorView(), "默认部门") != null);
        Ui.tap(Ui.text(departs.getWindow().getDecorView(), "默认部门"));
        assertTrue(departs.isFinishing());
        shadowOf(info).receiveResult(pick, shadowOf(departs).getResultCode(), shadowOf(departs).getResultIntent());
        assertEquals("默认部门", ((TextView) info.findViewById(R.id.tv_department_name)).getText().toString());
        Ui.tap(info.findViewById(R.id.tv_finish));

        Ui.next(info, MainActivity.class);
        // user was fetched before the finish tap and is read again here, so these checks pass only
        // because the server writes the name, job and department into that same stored object.
        assertEquals("赵六", user.get("strName").getAsString());
        assertEquals("总经理", user.get("strJob").getAsString());
        assertEquals("默认部门", department(user.get("strDepartmentid").getAsString()).get("strDepartmentname").getAsString());
        // The first entry of the store's companies array is taken as the new company, and its id
        // must match the one on the user's row.
        JsonObject company = app.server.store().getAsJsonArray("companies").get(0).getAsJsonObject();
        assertEquals(company.get("strCompanyid").getAsString(), user.get("strCompanyid").getAsString());
        assertEquals("新创科技有限公司", company.get("strCompanyname").getAsString());
        assertEquals("北京市 北京市 东城区", company.get("strLocation").getAsString());
    }

    /** Refusals of registering: empty phone, empty code and a weak password on the screen; a wrong code and a registered phone by the server. */
    @Test
    public void registerRefusals() {
        RegisterActivity register = fromLoginSheet("注册一个新企业");
        // Each row holds phone, code, password and the expected toast. The screen rejects all
        // three before any request, so the toast can be read right after the tap. "short1" is six
        // characters of lower case and digits, below the 8–20 length and the three-kinds rule the
        // message states.
        String[][] cases = {{"", "123456", "New@2026x", "请输入正确的手机号"}, {"13900000001", "", "New@2026x", "请输入验证码"},
                {"13900000001", "123456", "short1", "请输入正确的密码(密码长度8-20位且须包含大写、小写、数字、特殊符号中的任意3种)"}};
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2]);
            Ui.tap(register.findViewById(R.id.tv_register));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        String code = code(register, "13900000001");
        // Chooses a code that surely differs from the issued one: "111111" when the server issued
        // "000000", otherwise "000000".
        fill(register, "13900000001", code.equals("000000") ? "111111" : "000000", "New@2026x");
        Ui.tap(register.findViewById(R.id.tv_register));
        toast("验证码错误");
        // This phone already has a user in the store (resetForgottenPassword resets its password),
        // so the server refuses it as registered even though the code typed was issued for another
        // phone.
        fill(register, "13800000002", code, "New@2026x");
        Ui.tap(register.findViewById(R.id.tv_register));
        toast("该手机号已注册");
        // Neither refusal moved on to another screen, and the first phone never got a user row.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(user("13900000001"));
    }

    /** Joining with the company's name and code makes a normal user of that company, who writes his info next. */
    @Test
    public void joinCompanyLandsInIt() {
        // Marks this phone as the seal keeper's before the join, so the assertion further down
        // shows that joining clears the mark for the new user.
        SPUtils.setString(app, "device_keeper", "1"); // as the seal keeper who logged in and out on this phone left it
        RegisterActivity join = fromLoginSheet("加入我的企业");
        assertEquals("加入企业", join.tvTopBarText.getText().toString());
        fill(join, "13900000002", code(join, "13900000002"), "Join@2026");
        type(join, R.id.et_company_name, "示例科技有限公司");
        type(join, R.id.et_company_code, "91110000000000001X");
        // Join mode submits with tv_add, not the tv_register button that the register tests use.
        Ui.tap(join.findViewById(R.id.tv_add));
        WriteInfomationActivity info = Ui.next(join, WriteInfomationActivity.class);

        JsonObject user = user("13900000002");
        assertEquals("0", user.get("nUsertype").getAsString());
        // The new user is attached to the company already in the store whose name and code were
        // typed, with id "1001", and not to a new company.
        assertEquals("1001", user.get("strCompanyid").getAsString());
        assertFalse("the new user keeps no seal", EnitureFunctionUtils.isDevicekeeper(app));
        assertEquals("91110000000000001X", ((TextView) info.findViewById(R.id.tv_company_code)).getText().toString());
        EditText company = info.findViewById(R.id.et_company_name);
        assertEquals("示例科技有限公司", company.getText().toString());
        // For a joined user the info screen shows the company's name and code but keeps the name
        // field disabled.
        assertFalse("a normal user cannot change the company", company.isEnabled());
    }

    /** Refusals of joining: no company name and a company code that is no code on the screen; a wrong code by the server. */
    @Test
    public void joinRefusals() {
        RegisterActivity join = fromLoginSheet("加入我的企业");
        // The code is fetched once; the loop below changes only the company fields, so phone, code
        // and password stay filled for every case.
        String code = code(join, "13900000002");
        fill(join, "13900000002", code, "Join@2026");
        // Each row holds company name, company code and the expected toast; both are refused on
        // the screen, the second because "9111-0000" is not in the code's form.
        String[][] cases = {{"", "91110000000000001X", "企业名称不能为空"}, {"示例科技有限公司", "9111-0000", "请输入正确的企业编码"}};
        for (String[] c : cases) {
            type(join, R.id.et_company_name, c[0]);
            type(join, R.id.et_company_code, c[1]);
            Ui.tap(join.findViewById(R.id.tv_add));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A code in the right form but differing from the stored one in one character passes the
        // screen check and is refused by the server.
        type(join, R.id.et_company_code, "91110000000000002X");
        Ui.tap(join.findViewById(R.id.tv_add));
        toast("企业名称或企业编码错误");
        assertNull(user("13900000002"));
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    /** A forgotten password is reset by SMS code from the login screen; the new one logs in, the old one no longer does. */
    @Test
    public void resetForgottenPassword() {
        // The username is typed before tapping forget-password so that the reset screen opens with
        // the phone already filled, which the next lines check.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_username, "13800000002");
        Ui.tap(login.findViewById(R.id.tv_login_forget_password));
        RegisterActivity reset = Ui.next(login, RegisterActivity.class);
        assertEquals("找回密码", reset.tvTopBarText.getText().toString());
        assertEquals("13800000002", ((EditText) reset.findViewById(R.id.et_regiser_phone)).getText().toString());
        fill(reset, "13800000002", code(reset, "13800000002"), "Zhang@2027");
        Ui.tap(reset.findViewById(R.id.tv_modify));
        // The reset request is answered later; the screen finishes only on success, so the toast
        // is read after waiting for that.
        Ui.waitFor(reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // After the reset, the old password is refused and the new one logs the same account in.
        assertEquals("用户名或密码错误", Ui.refusedLogin("zhangsan", "Zhang@2026"));
        LoginActivity again = Ui.logIn("zhangsan", "Zhang@2027");
        Ui.waitFor(again::isFinishing);
    }

    /** Refusals of the reset: a code for an unknown phone and a wrong code by the server; an empty code on the screen. */
    @Test
    public void resetRefusals() {
        // Builds the reset screen directly with the extras for reset mode and an empty phone, so
        // the test types each phone itself.
        Intent intent = new Intent(app, RegisterActivity.class).putExtra("key", "changePwd").putExtra("phoneNum", "");
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(reset, R.id.et_regiser_phone, "13900000003");
        // No user has this phone, so the server refuses to send a code for it.
        Ui.tap(reset.findViewById(R.id.tv_register_get_verification));
        toast("该手机号未注册");
        // code() retypes a registered phone over the unknown one before asking for a code.
        String code = code(reset, "13800000002");
        fill(reset, "13800000002", "", "Zhang@2027");
        Ui.tap(reset.findViewById(R.id.tv_modify));
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        fill(reset, "13800000002", code.equals("000000") ? "111111" : "000000", "Zhang@2027");
        Ui.tap(reset.findViewById(R.id.tv_modify));
        toast("验证码错误");
        assertFalse(reset.isFinishing());
        // The stored password is still the old one, so neither refused reset changed the user.
        assertEquals("Zhang@2026", user("13800000002").get("password").getAsString());
    }

    /** Opens the login screen's register sheet and taps the item; returns the register screen it starts. */
    private RegisterActivity fromLoginSheet(String item) {
        // The register item on the login screen opens a sheet; tapping one of its items finishes
        // the login screen and starts RegisterActivity in that item's mode, which the caller
        // checks by its title.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.tap(login.findViewById(R.id.tv_register));
        Dialog sheet = ShadowDialog.getLatestDialog();
        Ui.tap(Ui.text(sheet.getWindow().getDecorView(), item));
        assertTrue(login.isFinishing());
        return Ui.next(login, RegisterActivity.class);
    }

    /** Types the phone, asks for the SMS code and reads it where the stand-in keeps it, as a person reads the phone. */
    private String code(RegisterActivity screen, String phone) {
        type(screen, R.id.et_regiser_phone, phone);
        Ui.tap(screen.findViewById(R.id.tv_register_get_verification));
        // The store's codes object is taken once and polled until the phone appears, which relies
        // on the server adding issued codes to this same object.
        JsonObject codes = app.server.store().getAsJsonObject("smscodes");
        Ui.waitFor(() -> codes.has(phone));
        return codes.get(phone).getAsString();
    }

    /**
     * All three fields are overwritten on every call, so nothing from a previous case is carried
     * into the next tap.
     */
    private static void fill(RegisterActivity screen, String phone, String code, String password) {
        type(screen, R.id.et_regiser_phone, phone);
        type(screen, R.id.et_register_verification, code);
        type(screen, R.id.et_register_password, password);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Polls until the latest toast shows text; used for refusals that arrive with a server reply
     * rather than at the tap.
     */
    private static void toast(String text) {
        Ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Scans the stored users for the phone; returns null when none has it, which the refusal tests
     * assert.
     */
    private JsonObject user(String phone) {
        for (JsonElement u : app.server.store().getAsJsonArray("users")) {
            if (phone.equals(u.getAsJsonObject().get("strPhone").getAsString())) return u.getAsJsonObject();
        }
        return null;
    }

    /**
     * Unlike user(), a missing department fails the test at once, with the id as the message.
     */
    private JsonObject department(String id) {
        for (JsonElement d : app.server.store().getAsJsonArray("departments")) {
            if (id.equals(d.getAsJsonObject().get("strDepartmentid").getAsString())) return d.getAsJsonObject();
        }
        throw new AssertionError(id);
    }
}

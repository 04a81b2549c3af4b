/*
 * Covers the login screen against the in-process server. Both tests first replace OkHttpUtils'
 * client with a copy that records each request path, so the assertions can check which calls were
 * made and in what order. The first test goes from the logged-out dialog through LoginActivity and
 * checks the saved preferences and the cached user. The second test feeds inputs the screen
 * refuses, then a wrong password, and checks that nothing is kept.
 */
package com.jaldetor.cloudsealandroid.ui.activity.login;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.bean.UserCacheBean;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.mybase.utils.CodeUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class LoginTest {

    /** Logged out, a tab that needs a login offers the login screen; admin (no signature) logs in via /get_macwt/ to the main screen. */
    @Test
    public void loginDialogLeadsThroughLoginToMainScreen() {
        // Must run before any activity is built, since only requests sent through the new client
        // are recorded.
        List<String> sent = recordRequests();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 needs a login, so the click brings up the dialog instead of switching tabs.
        main.mainBottomeSwitcherContainer.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还未登录, 请先登录", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_ensure).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        String domain = ((ServerApp) app).server.baseUrl();
        assertEquals("domain pre-filled from the saved setting", domain, text(login, R.id.et_login_domain));
        // The code comes from CodeUtils' shared instance, so it matches the captcha the screen
        // drew and passes the check.
        Ui.fillLogin(login, "admin", "Admin@2026", CodeUtils.getInstance().getCode());
        // The login screen finishes once the whole login sequence has completed.
        Ui.waitFor(login::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue("the old main screen gives way to the new one", main.isFinishing());
        // get_macwt must come after login in the recorded paths. If get_macwt was never sent,
        // indexOf gives -1 and the check fails.
        assertTrue(sent.indexOf("/api/get_macwt/") > sent.indexOf("/api/login/"));
        assertTrue(EnitureFunctionUtils.isLogin());
        assertFalse(SPUtils.getString(app, "token").isEmpty());
        assertEquals("admin", SPUtils.getString(app, "loginname"));
        // The stored usertype "1" matches nUsertype 1 in the cached user checked below.
        assertEquals("1", SPUtils.getString(app, "usertype"));
        assertEquals(domain, SPUtils.getString(app, "domain"));
        UserCacheBean user = EnitureSPUtils.getLocalUserInfo(app);
        assertEquals("王经理", user.strName);
        assertEquals(1, user.nUsertype);
    }

    /** An empty name, empty password or wrong captcha is refused on the screen unsent; a wrong password shows the server's rspinfo and a new captcha. */
    @Test
    public void refusedInputsSendNothingAndWrongPasswordShowsServerAnswer() {
        List<String> sent = recordRequests();
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Columns are name, password, captcha and the expected toast. "ok" means the code
        // currently drawn, and any other value is typed as it is; for example, the third row types
        // 0000 and expects the captcha refusal.
        String[][] cases = {{"", "Admin@2026", "ok", "用户名不能为空"}, {"admin", "", "ok", "密码不能为空"}, {"admin", "Admin@2026", "0000", "验证码输入错误"}};
        for (String[] c : cases) {
            // Read again in each round, because a wrong captcha draws a new one.
            String shown = CodeUtils.getInstance().getCode();
            Ui.fillLogin(login, c[0], c[1], "ok".equals(c[2]) ? shown : c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(c[3], login.mWaitingDialog.isShowing());
            OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
            // Zero queued plus zero running calls means the refusal sent nothing.
            assertEquals(c[3] + ": nothing sent", 0, client.dispatcher().queuedCallsCount() + client.dispatcher().runningCallsCount());
            // Only the wrong-captcha row checks for a redraw; for the other rows the same code may
            // remain.
            if (!"ok".equals(c[2])) assertNotEquals("a wrong captcha draws a new one", shown, CodeUtils.getInstance().getCode());
        }

        Ui.fillLogin(login, "admin", "Wrong@2026", CodeUtils.getInstance().getCode());
        // The waiting dialog closes once the server's answer has been handled.
        Ui.waitFor(() -> !login.mWaitingDialog.isShowing());
        // Exactly one request was sent, the login, and get_macwt was not reached.
        assertEquals(Collections.singletonList("/api/login/"), sent);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("用户名或密码错误", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        // The field still holds the code typed before, while a new one has been drawn.
        assertNotEquals("a new captcha", text(login, R.id.et_login_verification), CodeUtils.getInstance().getCode());
        assertTrue(SPUtils.getString(app, "token").isEmpty());
        assertFalse(login.isFinishing());
    }

    /** The paths of the requests the app sends from now on. */
    private static List<String> recordRequests() {
        // A synchronized list, because the interceptor adds paths from OkHttp's threads while the
        // test thread reads them.
        List<String> paths = Collections.synchronizedList(new ArrayList<>());
        // newBuilder starts from the current client's settings, and initClient installs the copy
        // with the recording interceptor for later requests.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            paths.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        }).build());
        return paths;
    }

    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }
}

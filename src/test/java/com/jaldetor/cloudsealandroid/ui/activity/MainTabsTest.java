/*
 * Drives MainActivity's bottom tabs under Robolectric against the server that ServerApp holds, and
 * checks that each tab shows server data and that tapping an item starts the expected screen. The
 * logged-in test carries the Intent that LoginActivity started into MainActivity. For each tab it
 * then clicks the switcher child, waits for a known text, takes the next started Intent and builds
 * the target activity from it. The logged-out test builds MainActivity with no Intent and inspects
 * the dialog it shows. Item taps go through tap, which advances the main looper before clicking.
 */
package com.jaldetor.cloudsealandroid.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.MessageActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.cloudsealandroid.ui.activity.login.LoginActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.SealServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class MainTabsTest {

    /** Logged in, Messages, News and Mine show the server's data, and their items open their screens. */
    @Test
    public void tabsShowServerDataAndOpenTheirScreens() {
        // Kept so the test can read baseUrl for the expected news address and edit the server's
        // store before Mine loads.
        SealServer server = ((ServerApp) RuntimeEnvironment.getApplication()).server;
        LoginActivity login = Ui.logIn("zhangsan", "Zhang@2026");
        // The login answer arrives asynchronously, so the test waits until an activity has been
        // queued; peek leaves that Intent in place for getNextStartedActivity on the next line.
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The personal key as the key screen saves it; without it MainActivity sends the user there.
        EnitureSPUtils.setString(login, "zhangsan", "PK-zhangsan-7f3a");
        // Building from toMain hands MainActivity the extras the login screen put in, and setup
        // drives it through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        View root = main.getWindow().getDecorView();

        // Switcher children are indexed 0 Home, 1 Messages, 2 News and 3 Mine in these tests.
        main.mainBottomeSwitcherContainer.getChildAt(1).performClick();
        Ui.waitFor(() -> Ui.text(root, "您的用印申请已通过") != null);
        // Ui.text finds the view holding the text, which may have no listener of its own; tap
        // climbs to the clickable ancestor.
        tap(Ui.text(root, "服务提醒"));
        // getNextStartedActivity removes the Intent it returns, so each later check sees only what
        // the following tap starts.
        Intent toMessages = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), toMessages.getComponent().getClassName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, toMessages).setup().get();
        Ui.waitFor(() -> Ui.text(messages.getWindow().getDecorView(), "您的用印申请已通过") != null);
        assertEquals("服务提醒", messages.tvTopBarText.getText().toString());

        main.mainBottomeSwitcherContainer.getChildAt(2).performClick();
        Ui.waitFor(() -> Ui.text(root, "智能印章远程锁定上线") != null);
        tap(Ui.text(root, "智能印章远程锁定上线"));
        Intent toNews = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailWithScrollActivity.class.getName(), toNews.getComponent().getClassName());
        // Built from the server's baseUrl, so the expected address holds wherever the server runs.
        assertEquals(server.baseUrl() + "/files/news2.html", toNews.getStringExtra("url"));
        NewsDetailWithScrollActivity news = Robolectric.buildActivity(NewsDetailWithScrollActivity.class, toNews).setup().get();
        assertEquals("资讯详情", news.tvTopBarText.getText().toString());
        assertNotNull(Ui.text(news.getWindow().getDecorView(), "智能印章远程锁定上线"));

        // A change on the server shows once Mine loads /userinfo/.
        server.store().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("strJob", "财务主管");
        main.mainBottomeSwitcherContainer.getChildAt(3).performClick();
        Ui.waitFor(() -> Ui.text(root, "财务主管") != null);
        for (String shown : new String[]{"张三", "普通用户", "财务部", "示例科技有限公司", "91110000000000001X", "我的申请", "我的审批", "通讯录"}) {
            assertNotNull(shown, Ui.text(root, shown));
        }
        tap(main.findViewById(R.id.ll_mine_apply));
        Intent toRecords = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroduceDetailActivity.class.getName(), toRecords.getComponent().getClassName());
        assertEquals("apply_record", toRecords.getStringExtra("key"));
    }

    /** Logged out, a tab that needs a login shows the login dialog and stays on Home. */
    @Test
    public void loggedOutTabShowsLoginDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mainBottomeSwitcherContainer.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == main.mLoginDialog && dialog.isShowing());
        assertEquals("您还未登录, 请先登录", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The switcher marks the selected tab by disabling it, so Home at index 0 still reads not
        // enabled.
        assertFalse("Home stays selected", main.mainBottomeSwitcherContainer.getChildAt(0).isEnabled());
    }

    /** Taps v as a person would, after a pause long enough not to count as a double tap. */
    private static void tap(View v) {
        // One second of virtual time passes on the main looper; nothing waits in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}

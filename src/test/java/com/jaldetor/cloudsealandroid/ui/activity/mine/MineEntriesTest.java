/*
 * Works through entries on the Mine tab, and some on Home, against the in-process server: personal
 * info editing, feedback, the about screen and help pages. Each test logs in and opens a screen,
 * either with Ui.fromMine or with a tap on Home. It then checks the extras of the started Intent
 * or what the server store holds afterwards. user looks up one user's record in that store by
 * login name.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.HelpDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.cloudsealandroid.ui.activity.login.LoginActivity;
import com.jaldetor.cloudsealandroid.ui.activity.login.WriteInfomationActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class MineEntriesTest {
    /**
     * Cast once so the tests can reach the server's store and baseUrl.
     */
    private final ServerApp app = (ServerApp) RuntimeEnvironment.getApplication();

    /** Mine's header opens the personal info read-only; edited and saved, the change shows on Mine when the user is back. */
    @Test
    public void personalInfoChangeShowsOnMine() {
        LoginActivity login = Ui.logIn("zhangsan", "Zhang@2026");
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The key is saved before MainActivity is built from the login Intent.
        EnitureSPUtils.setString(login, "zhangsan", "PK-zhangsan");
        // The controller is kept so the test can later pause and resume MainActivity.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = screen.get();
        WriteInfomationActivity info = Ui.fromMine(main, R.id.iv_edit_info, WriteInfomationActivity.class);
        assertEquals("个人资料", info.tvTopBarText.getText().toString());
        // The phone shows its first three and last four digits, with the middle four replaced by
        // asterisks.
        assertEquals("138****0002", ((TextView) info.findViewById(R.id.tv_contact_phone)).getText().toString());
        EditText job = info.findViewById(R.id.et_user_duty);
        // Read-only means the job field is disabled and the finish button is hidden until ivAdd is
        // tapped.
        assertTrue(!job.isEnabled() && info.findViewById(R.id.tv_finish).getVisibility() == View.GONE);

        Ui.tap(info.ivAdd);
        assertEquals("编辑个人资料", info.tvTopBarText.getText().toString());
        assertEquals("zhangsan@example.com", ((EditText) info.findViewById(R.id.et_email)).getText().toString());
        job.setText("财务主管");
        Ui.tap(info.findViewById(R.id.tv_finish));
        Ui.waitFor(info::isFinishing);
        // The saved job title reached the server's user record.
        assertEquals("财务主管", user("zhangsan").get("strJob").getAsString());

        // Pausing and resuming gives MainActivity a new onResume; the wait then shows that Mine
        // shows the new title.
        screen.pause().resume();
        Ui.waitFor(() -> Ui.text(main.getWindow().getDecorView(), "财务主管") != null);
    }

    /** 意见反馈 from Home and from Mine; the text sent is stored with its contact, and the screen closes. */
    @Test
    public void feedbackFromHomeAndMine() {
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        // Lets pending requests finish before Home is searched for the feedback entry.
        Ui.idleHttp();
        Ui.tap(Ui.text(main.getWindow().getDecorView(), "意见反馈"));
        // Only the start of SuggestionActivity from Home is checked; the activity returned is not
        // kept.
        Ui.next(main, SuggestionActivity.class);

        SuggestionActivity suggestion = Ui.fromMine(main, R.id.rl_mine_suggestion, SuggestionActivity.class);
        ((EditText) suggestion.findViewById(R.id.editText)).setText("希望增加指纹登录");
        ((EditText) suggestion.findViewById(R.id.et_contact)).setText("13800000002");
        Ui.tap(suggestion.findViewById(R.id.tv_suggestion_submit));
        // The submit answer is asynchronous, so the test waits for the thanks toast.
        Ui.waitFor(() -> "谢谢你的建议, 我们将持续为你改进 !".equals(ShadowToast.getTextOfLatestToast()));
        // The screen finishes after its toast, so 200 ms of virtual time are run on the main
        // looper before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(suggestion.isFinishing());
        // Index 0 is the first stored feedback; the visit from Home submitted nothing.
        JsonObject stored = app.server.store().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("希望增加指纹登录", stored.get("strMessage").getAsString());
        assertEquals("13800000002", stored.get("strContact").getAsString());
        // "2" is the stored user id of the account that sent the feedback.
        assertEquals("2", stored.get("strUserid").getAsString());
    }

    /** An empty feedback is refused on the screen and nothing is stored. */
    @Test
    public void emptyFeedbackRefused() {
        SuggestionActivity suggestion = Ui.fromMine(Ui.mainWithKeys("zhangsan", "Zhang@2026"), R.id.rl_mine_suggestion, SuggestionActivity.class);
        Ui.tap(suggestion.findViewById(R.id.tv_suggestion_submit));
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // Requests are allowed to finish first, so an empty feedback array means nothing was
        // stored.
        Ui.idleHttp();
        assertEquals(0, app.server.store().getAsJsonArray("feedback").size());
    }

    /** 关于我们 shows the version and opens the update notes at the address /downloaddsc/ gives. */
    @Test
    public void aboutUs() {
        AboutUsActivity about = Ui.fromMine(Ui.mainWithKeys("zhangsan", "Zhang@2026"), R.id.rl_mine_eniture, AboutUsActivity.class);
        assertEquals("4.0-v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        Ui.idleHttp();
        Ui.tap(about.findViewById(R.id.ll_function_introduction));
        NewsDetailWithScrollActivity notes = Ui.next(about, NewsDetailWithScrollActivity.class);
        assertEquals("更新内容介绍", notes.tvTopBarText.getText().toString());
        // The address is joined to the server's baseUrl.
        assertEquals(app.server.baseUrl() + "/files/update.html", notes.getIntent().getStringExtra("url"));
    }

    /** Mine's 使用帮助 and Home's help entries open the help pages; Home's come from /query_Appfile/. */
    @Test
    public void helpPages() {
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        View root = main.getWindow().getDecorView();
        JsonObject helpdoc = app.server.store().getAsJsonObject("files").getAsJsonObject("0").getAsJsonObject("helpdoc");
        // Rows are the label tapped, the expected title extra and the expected url. Urls that
        // start with "/" get baseUrl in front at the check below, while absolute addresses are
        // compared as they are.
        String[][] entries = {{"帮助中心", "帮助中心", "https://files.example/appshowfile/helpintro.html"},
                {"操作文档", "使用指南", helpdoc.get("instruction").getAsString()}, {"视频教程", "视频教程", helpdoc.get("video").getAsString()},
                {"常见问题", "常见问题", helpdoc.get("answer").getAsString()}};
        Ui.idleHttp();
        ((RecyclerView) main.findViewById(R.id.rv_recyclerview)).scrollToPosition(3);
        Ui.waitFor(() -> Ui.text(root, "常见问题") != null);
        for (String[] e : entries) {
            Ui.tap(Ui.text(root, e[0]));
            Intent page = shadowOf(main).getNextStartedActivity();
            // The video entry opens HelpDetailActivity; every other entry opens
            // NewsDetailWithScrollActivity.
            Class<?> screen = "视频教程".equals(e[0]) ? HelpDetailActivity.class : NewsDetailWithScrollActivity.class;
            assertEquals(screen.getName(), page.getComponent().getClassName());
            assertEquals(e[1], page.getStringExtra("title"));
            assertEquals(e[2].startsWith("/") ? app.server.baseUrl() + e[2] : e[2], page.getStringExtra("url"));
        }
        NewsDetailWithScrollActivity help = Ui.fromMine(main, R.id.rl_mine_help, NewsDetailWithScrollActivity.class);
        assertEquals("帮助中心", help.tvTopBarText.getText().toString());
        // Mine's help row carries its own address, which differs from the Home entry in the first
        // row.
        assertEquals("https://help.example/appshowfile/helpintro.html", help.getIntent().getStringExtra("url"));
    }

    private JsonObject user(String loginname) {
        // A linear scan that calls get("loginname") on every entry with no has check, so every
        // user record needs that property. An unknown name throws an AssertionError carrying that
        // name.
        JsonArray users = app.server.store().getAsJsonArray("users");
        for (int i = 0; i < users.size(); i++) {
            if (loginname.equals(users.get(i).getAsJsonObject().get("loginname").getAsString())) return users.get(i).getAsJsonObject();
        }
        throw new AssertionError(loginname);
    }
}

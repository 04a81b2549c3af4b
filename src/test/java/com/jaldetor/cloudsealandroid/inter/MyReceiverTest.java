/*
 * Sends pushes through PushConnection and checks what the app does with them, using the
 * notification manager's shadow to look notifications up by the id each push returns. In the
 * background test the main screen is paused and stopped first. Notifications then count toward the
 * launcher badge, which is read back from the last BADGE_COUNT_UPDATE broadcast, and their content
 * intents start the news list or the main screen. In the foreground test an interceptor records
 * every request path. This shows that a custom message reloads the open list, while a notification
 * leaves the badge at zero and starts nothing. The main looper is idled after each push so that
 * anything it posted to the main thread has run before the checks.
 */
package com.jaldetor.cloudsealandroid.inter;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.service.PushConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class MyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notifications are read back through this shadow by the ids PushConnection.notification
     * returns.
     */
    private final ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

    /** With the app in the background, notifications raise the badge and their taps open the news or the approvals tab. */
    @Test
    public void backgroundNotificationsRaiseTheBadgeAndOpenTheirScreen() throws Exception {
        // Pausing and stopping the main screen right after setup puts the app in the background
        // for the pushes that follow.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        start.pause().stop();
        int news = PushConnection.notification(app, "企业新闻", "电子印章管理办法发布", "{\"type\":\"4\"}");
        idle();
        assertEquals("电子印章管理办法发布", shown.getNotification(news).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, badge());

        // Changing the manufacturer changes how the next push reports its count, as the assertion
        // below shows.
        ShadowBuild.setManufacturer("Xiaomi");
        int approval = PushConnection.notification(app, "审批提醒", "张三申请使用公司公章", "{\"type\":\"1\"}");
        idle();
        // After two pushes the count is 2, carried on the number of the notification with id 1000
        // rather than in a badge broadcast.
        assertEquals("on Xiaomi the count goes on a notification of the app's", 2, shown.getNotification(1000).number);

        // Sending the content PendingIntent by hand plays the user's tap; the started activity is
        // then taken from the application's shadow.
        shown.getNotification(news).contentIntent.send();
        idle();
        Intent toNews = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), toNews.getComponent().getClassName());
        ActivityController<NewsActivity> list = Robolectric.buildActivity(NewsActivity.class, toNews).setup();
        Ui.waitFor(() -> Ui.text(list.get().getWindow().getDecorView(), "电子印章管理办法发布") != null);
        // Pausing and stopping the list puts the app back in the background before the second tap.
        list.pause().stop();

        shown.getNotification(approval).contentIntent.send();
        idle();
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Nobody has logged in during this test, so the main screen opened for the approvals tab
        // shows its login dialog.
        assertTrue("logged out, the approvals tab asks for a login", main.mLoginDialog.isShowing());
    }

    /** Refused: in the foreground a notification neither raises the badge nor opens a screen; a custom message reloads the open list. */
    @Test
    public void foregroundMessageReloadsTheListAndNotificationsChangeNothing() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // The shared OkHttp client is replaced by one that records each encoded path. This lets
        // the test see which API the list calls. The list is a CopyOnWriteArrayList because
        // OkHttp's threads add to it while the main thread reads it.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    asked.add(chain.request().url().encodedPath());
                    return chain.proceed(chain.request());
                }).build());
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        // Long after any earlier tap: the double-tap guard's last tap time outlives an app start here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        View entry = Ui.text(main.getWindow().getDecorView(), "我的申请");
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        // Builds the screen the entry started; the wait below holds until that screen has
        // requested /api/sealapplylist_new/.
        Robolectric.buildActivity(IntroduceDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Ui.waitFor(() -> asked.contains("/api/sealapplylist_new/"));

        // Clearing the log first means that only a reload caused by the message can satisfy the
        // next wait.
        asked.clear();
        PushConnection.message(app, "张三提交了用印申请", "{\"type\":\"2\"}");
        Ui.waitFor(() -> asked.contains("/api/sealapplylist_new/"));

        int id = PushConnection.notification(app, "审批提醒", "张三申请使用公司公章", "{\"type\":\"1\"}");
        idle();
        shown.getNotification(id).contentIntent.send();
        idle();
        // Expecting 0 rather than -1 means a badge update was broadcast with a zero count, not
        // just that none was sent.
        assertEquals(0, badge());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The count of the launcher badge as last set. */
    private int badge() {
        // Scans the broadcasts from newest to oldest, so the first match is the last count set.
        // The result is -1 when no badge broadcast exists, and also when the matching broadcast
        // lacks the badge_count extra.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) return sent.get(i).getIntExtra("badge_count", -1);
        }
        return -1;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

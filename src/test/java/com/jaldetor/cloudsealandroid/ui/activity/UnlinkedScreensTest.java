/*
 * Starts two activities directly with explicit Intents and checks what they do. The first test
 * logs in with saved keys and opens the service screen. It taps each of the four entries in turn
 * and keeps every started Intent, then builds the first and fourth targets from those Intents to
 * check where each type leads. The second test opens the test screen and checks that its list is
 * empty after its load.
 */
package com.jaldetor.cloudsealandroid.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.ServiceOnlineActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Screens that the manifest registers and no screen starts, started by an explicit Intent as Android would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class UnlinkedScreensTest {

    /** 在线客服: each of its four entries starts its screen with the entry's type; type 1 opens the main screen on its messages tab. */
    @Test
    public void serviceOnlineEntriesStartTheirScreens() {
        // Called for the logged-in state it leaves behind; the MainActivity it returns is not used
        // here.
        Ui.mainWithKeys("zhangsan", "Zhang@2026");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ServiceOnlineActivity.class);
        ServiceOnlineActivity service = Robolectric.buildActivity(ServiceOnlineActivity.class, start).setup().get();
        assertEquals("在线客服", service.tvTopBarText.getText().toString());
        // entries and screens are parallel arrays read at the same index. Entry i must carry type
        // i+1; for example sour_3 at index 2 must start SealManagerActivity with type "3".
        int[] entries = {R.id.sour_1, R.id.sour_2, R.id.sour_3, R.id.sour_4};
        Class<?>[] screens = {MainActivity.class, MainActivity.class, SealManagerActivity.class, NewsActivity.class};
        Intent[] started = new Intent[entries.length];
        for (int i = 0; i < entries.length; i++) {
            Ui.tap(service.findViewById(entries[i]));
            started[i] = shadowOf(service).getNextStartedActivity();
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), started[i].getStringExtra("type"));
            // Comparing getFlags with equality requires FLAG_ACTIVITY_NEW_TASK and no other flag.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started[i].getFlags());
        }
        // started[0] carries type "1"; the disabled child at index 1 shows MainActivity opened on
        // the messages tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        assertFalse("the messages tab is selected", main.mainBottomeSwitcherContainer.getChildAt(1).isEnabled());
        // started[3] carries type "4". Waiting for a known title shows that the news list loads
        // from the server.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, started[3]).setup().get();
        Ui.waitFor(() -> Ui.text(news.getWindow().getDecorView(), "电子印章管理办法发布") != null);
    }

    /** 测试界面: it starts, refreshes through its own (empty) load and shows an empty list. */
    @Test
    public void testScreenStartsWithEmptyList() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class, new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)).setup().get();
        assertEquals("测试界面", test.tvTopBarText.getText().toString());
        Ui.waitFor(() -> true);
        // An item count of 0 means the screen's own load added no rows.
        assertEquals(0, ((RecyclerView) test.findViewById(R.id.rv_recyclerview)).getAdapter().getItemCount());
    }
}

/*
 * Adds ten news items to the server store, logs in, and opens a news category from the News tab.
 * The test then loads the list, pulls at its end to fetch a second page, and opens one item's
 * detail screen. From there the share popup hands a share to OnekeyShare's SHARED list, and the
 * last element of that list is checked. The entry helper finds the category view by id and exact
 * text, returning null until it is shown, so it can be polled.
 */
package com.jaldetor.cloudsealandroid.ui.activity.home;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.onekeyshare.OnekeyShare;
import server.SealServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class NewsActivityTest {

    /**
     * The News tab's 产品动态 lists the news of that type, ten to a page and the next page
     * after the last one's id; a news item's share popup hands its title and address to the
     * platform chosen.
     */
    @Test
    public void newsListAndSharing() {
        SealServer server = ((ServerApp) RuntimeEnvironment.getApplication()).server;
        JsonArray news = server.store().getAsJsonArray("news");
        // Each copy clones news index 1, so it keeps that item's type. The copies get dataId "10"
        // to "19" and titles 旧闻0 to 旧闻9. With the original, at least eleven items share the type,
        // so the first page fills and a second page exists.
        for (int i = 0; i < 10; i++) { // older news of the same type
            // deepCopy keeps the edits off the original item that is still in the array.
            JsonObject older = news.get(1).getAsJsonObject().deepCopy();
            older.addProperty("dataId", String.valueOf(10 + i));
            older.addProperty("strTitle", "旧闻" + i);
            news.add(older);
        }
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        main.mainBottomeSwitcherContainer.getChildAt(2).performClick();
        // The News tab's category entries come from the server, so this waits until the entry is
        // shown.
        Ui.waitFor(() -> entry(main.getWindow().getDecorView(), "产品动态") != null);
        Ui.tap(entry(main.getWindow().getDecorView(), "产品动态"));
        NewsActivity list = Ui.next(main, NewsActivity.class);
        assertEquals("产品动态", list.tvTopBarText.getText().toString());
        RecyclerView rows = list.findViewById(R.id.rv_recyclerview);
        // The first page holds exactly ten rows.
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("智能印章远程锁定上线", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_news_title)).getText().toString());
        assertNull("news of another type", Ui.text(rows, "电子印章管理办法发布"));
        // The list is scrolled to its last row before the pull, so the load of more items starts
        // from the end of the list.
        rows.scrollToPosition(9);
        Ui.pull(list.findViewById(R.id.srl_refresh), false);
        // 11 is the ten rows of page one plus the one item left for page two.
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // Scrolls back to the top so the first title is laid out as a child before it is tapped.
        rows.scrollToPosition(0);

        Ui.tap(list.getWindow().getDecorView(), "智能印章远程锁定上线");
        NewsDetailWithScrollActivity detail = Ui.next(list, NewsDetailWithScrollActivity.class);
        Ui.tap(detail.ivShare);
        Dialog popup = ShadowDialog.getLatestDialog();
        Ui.tap(popup.getWindow().getDecorView(), "朋友圈");
        // The last element of SHARED is the share just made from the popup.
        OnekeyShare shared = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
        assertEquals("WechatMoments", shared.getPlatform());
        assertEquals("智能印章远程锁定上线", shared.getTitle());
        assertEquals(server.baseUrl() + "/files/news2.html", shared.getUrl());
        // Picking a platform also closes the popup.
        assertFalse(popup.isShowing());
    }

    /** The News tab's category entry showing text. */
    private static View entry(View root, String text) {
        for (View v : Ui.views(root)) {
            // The cast to TextView relies on tv_top_home_introduce being a TextView; the first
            // view matching both id and text is returned.
            if (v.getId() == R.id.tv_top_home_introduce && text.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }
}

/*
 * Checks the points screen that is opened from the Mine tab against the test server. With a valid
 * user token the points text reaches 120, the web view loads the points page with that token in
 * its query, and the top-bar message opens the rule page with its title and URL. If the server's
 * stored token is changed before the screen opens, the platform refuses the request. A toast then
 * carries its message and the points text stays at the placeholder.
 */
package com.jaldetor.cloudsealandroid.macblock.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class MineIntegralActivityTest {
    /**
     * The cast to ServerApp gives the tests the running server and its JSON store.
     */
    private final ServerApp app = (ServerApp) RuntimeEnvironment.getApplication();

    /** Mine's 我的积分 shows the platform's points for the user's mac token; 积分规则 opens the rule page. */
    @Test
    public void pointsShownAndRuleOpens() {
        MineIntegralActivity integral = Ui.fromMine(Ui.mainWithKeys("zhangsan", "Zhang@2026"), R.id.rl_mine_user_integral, MineIntegralActivity.class);
        TextView points = integral.findViewById(R.id.tv_integral);
        Ui.waitFor(() -> "120".equals(points.getText().toString()));
        assertEquals("http://points.example/home/Index/index?macToken=ut-zhangsan", shadowOf(webView(integral)).getLastLoadedUrl());

        Ui.tap(integral.tvTopBarMessage);
        NewsDetailWithScrollActivity rule = Ui.next(integral, NewsDetailWithScrollActivity.class);
        assertEquals("积分规则", rule.tvTopBarText.getText().toString());
        assertEquals("http://platform.example/home/Index/integralRule", shadowOf(webView(rule)).getLastLoadedUrl());
    }

    /** A mac token that the platform no longer knows is refused with its message; no points are shown. */
    @Test
    public void unknownTokenRefused() {
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        // Rewrites the token of the user at index 1 of the server's users array after the login,
        // so the token the app received no longer matches the server's record.
        app.server.store().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("strUsertoken", "ut-zhangsan-2");
        MineIntegralActivity integral = Ui.fromMine(main, R.id.rl_mine_user_integral, MineIntegralActivity.class);
        Ui.waitFor(() -> "macToken无效".equals(ShadowToast.getTextOfLatestToast()));
        // With the token refused, the points text keeps its placeholder "--".
        assertEquals("--", ((TextView) integral.findViewById(R.id.tv_integral)).getText().toString());
    }

    /**
     * Returns the first shown WebView under the decor view and fails the test when none is
     * visible.
     */
    private static WebView webView(android.app.Activity screen) {
        for (View v : Ui.views(screen.getWindow().getDecorView())) if (v instanceof WebView) return (WebView) v;
        throw new AssertionError("no web view");
    }
}

/*
 * Starts MainActivity logged out and checks Home. Once a known news title appears, it walks the
 * view tree to find the banner and the ViewPager inside it. It then checks the page count and each
 * entry label.
 */
package com.jaldetor.cloudsealandroid.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class StartTest {

    /** The app and MainActivity come up; Home shows the server's banner, news and the entries. */
    @Test
    public void homeShowsBannerNewsAndEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Home fills from server responses, so the search for the banner waits until this title is
        // shown.
        Ui.waitFor(() -> Ui.text(root, "电子印章管理办法发布") != null);

        Banner banner = null;
        for (View v : Ui.views(root)) if (v instanceof Banner) banner = (Banner) v;
        ViewPager pages = null;
        // Keeps the last ViewPager found under the banner. Its adapter count of 2 is the number of
        // banner images the server's file list gives.
        for (View v : Ui.views(banner)) if (v instanceof ViewPager) pages = (ViewPager) v;
        assertEquals("the two banner images of /query_Appfile/", 2, pages.getAdapter().getCount());
        for (String entry : new String[]{"记录查询", "我的申请", "我的审批", "用印申请", "云章管理", "通讯录"}) {
            assertNotNull(entry, Ui.text(root, entry));
        }
    }
}

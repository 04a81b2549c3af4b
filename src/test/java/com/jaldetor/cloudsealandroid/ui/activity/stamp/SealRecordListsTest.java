/*
 * Tests the per-seal record screens reached from Home: the monitor-record list with its detail,
 * picture and evidence page, and the authorisation list with its application detail. sealFrom
 * walks, as the admin, the shared path from a Home entry through IntroduceDetailActivity and
 * StampListActivity to the chosen seal's screen. Two tests first add an application to the
 * server's JSON store with otherSealsApplication. That lets one test show that a seal's list
 * leaves out another seal's application, and lets another show that an ordinary user is refused
 * that application's detail. Results are read from RecyclerView children, toasts, intents and the
 * shadowed WebView.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.macblock.activity.SourceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.SealServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The records of one seal: its monitor records and its authorisations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class SealRecordListsTest {
    private final SealServer server = ((ServerApp) RuntimeEnvironment.getApplication()).server;

    /**
     * 记录查询's seal list opens the seal's monitor records, newest first with their places;
     * a record shows its time and place (/get_locations/), its picture and its evidence page.
     */
    @Test
    public void monitoring() {
        SealMonitorListActivity list = sealFrom("记录查询", SealMonitorListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_recyclerview);
        Ui.waitFor(() -> "查询结果（2）".equals(list.tvTopBarText.getText().toString()));
        // Records are listed newest first, so the 北京 record comes before the 上海 one.
        assertEquals("北京市东城区东长安街", location(rows.getChildAt(0)));
        assertEquals("上海市黄浦区中山东一路", location(rows.getChildAt(1)));
        assertEquals("财务专用章", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_device_name)).getText().toString());

        // The second, older row is the one opened.
        Ui.tap(rows.getChildAt(1));
        SealMonitorDetailActivity detail = Ui.next(list, SealMonitorDetailActivity.class);
        // The expected text is built from the record's epoch milliseconds with the default time
        // zone rather than written out, so the assertion does not depend on any particular zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1763978405000L)),
                ((TextView) detail.findViewById(R.id.tv_monitor_time)).getText().toString());
        // The place is filled in later, from the /get_locations/ answer, so it is awaited rather
        // than read at once.
        Ui.waitFor(() -> "上海市黄浦区中山东一路".equals(location(detail.getWindow().getDecorView())));
        Ui.tap(((ViewGroup) detail.findViewById(R.id.ll_monitor_container)).getChildAt(0));
        PreviewUsingImgActivity picture = Ui.next(detail, PreviewUsingImgActivity.class);
        // The picture URL is the server's base URL followed by the file's path.
        assertEquals(server.baseUrl() + "/files/use1.png", picture.getIntent().getStringArrayListExtra("imageList").get(0));
        String hash = ((TextView) detail.findViewById(R.id.tv_monitor_image_hash1)).getText().toString();
        // The first hash shown must equal the hash of the third entry in the store's blocks array.
        assertEquals(str(server.store().getAsJsonArray("blocks").get(2).getAsJsonObject(), "hash"), hash);
        Ui.tap(detail.findViewById(R.id.tv_monitor_image_hash1));
        SourceDetailActivity evidence = Ui.next(detail, SourceDetailActivity.class);
        // The evidence page loads the platform's sourceDetail address with that hash as its query
        // parameter.
        assertEquals("http://platform.example/home/Index/sourceDetail?hash=" + hash,
                shadowOf((WebView) evidence.findViewById(R.id.wv_source_detail)).getLastLoadedUrl());
    }

    /** 我的审批's seal list opens the authorisations of that seal only; a row opens its application. */
    @Test
    public void authorisationsOfASeal() {
        // The added application 303 is for 公司公章, while this test opens 财务专用章, so the count of 1
        // shows that the list holds only that seal's authorisations.
        otherSealsApplication();
        SealAccreditListActivity list = sealFrom("我的审批", SealAccreditListActivity.class);
        Ui.waitFor(() -> "查询结果（1）".equals(list.tvTopBarText.getText().toString()));
        View row = ((RecyclerView) list.findViewById(R.id.rv_recyclerview)).getChildAt(0);
        assertEquals("年度报表", ((TextView) row.findViewById(R.id.tv_apply_reason)).getText().toString());
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_applyer)).getText().toString());
        assertEquals("已通过", ((TextView) row.findViewById(R.id.tv_apply_state)).getText().toString());
        Ui.tap(row);
        StampApplyDetailActivity detail = Ui.next(list, StampApplyDetailActivity.class);
        // The row hands its application id to the detail screen as an extra.
        assertEquals("301", detail.getIntent().getStringExtra("strSealapplyid"));
        Ui.waitFor(() -> "已通过".equals(((TextView) detail.findViewById(R.id.tv_approve_state)).getText().toString()));
    }

    /** Refusal: a normal user sees another's authorisation of a seal, whose application the server won't show him. */
    @Test
    public void anotherUsersApplicationRefused() {
        otherSealsApplication();
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        Ui.tap(main.getWindow().getDecorView(), "我的申请");
        IntroduceDetailActivity records = Ui.next(IntroduceDetailActivity.class);
        Ui.tap(records.findViewById(R.id.ll_record_choose));
        // The ordinary user picks 公司公章, whose list includes the added application 303 under the
        // purpose 董事会决议.
        Ui.tap(Ui.next(records, StampListActivity.class).getWindow().getDecorView(), "公司公章");
        SealAccreditListActivity list = Ui.next(SealAccreditListActivity.class);
        Ui.tap(list.getWindow().getDecorView(), "董事会决议");
        StampApplyDetailActivity detail = Ui.next(list, StampApplyDetailActivity.class);
        // The server refuses the detail, so the toast appears and the approval state stays empty.
        Ui.waitFor(() -> "无权查看该申请".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((TextView) detail.findViewById(R.id.tv_approve_state)).getText().toString().isEmpty());
    }

    /** The admin opens the Home entry, its seal list and 财务专用章 there; the screen that starts. */
    private static <T extends Activity> T sealFrom(String entry, Class<T> cls) {
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        // The entry is found on the main screen by its visible text.
        Ui.tap(main.getWindow().getDecorView(), entry);
        IntroduceDetailActivity records = Ui.next(IntroduceDetailActivity.class);
        Ui.tap(records.findViewById(R.id.ll_record_choose));
        Ui.tap(Ui.next(records, StampListActivity.class).getWindow().getDecorView(), "财务专用章");
        return Ui.next(cls);
    }

    /** The admin's own application for 公司公章, made from the seed's 301. */
    private void otherSealsApplication() {
        JsonArray apps = server.store().getAsJsonArray("applications");
        // deepCopy leaves the original entry unchanged; the copy gets a new id, seal 501, user id
        // 1 as both applicant and first approver, and its own purpose so that its row can be found
        // by text.
        JsonObject app = apps.get(0).getAsJsonObject().deepCopy();
        app.addProperty("strSealapplyid", "303");
        app.addProperty("strSealid", "501");
        app.addProperty("strSealApplyerId", "1");
        app.addProperty("strPurpose", "董事会决议");
        app.getAsJsonArray("arrApprover").get(0).getAsJsonObject().addProperty("strUserid", "1");
        // Added to the live store, so screens opened afterwards receive it from the server.
        apps.add(app);
    }

    private static String location(View root) {
        // The given root must contain a tv_monitor_location view; it serves for both a list row
        // and a detail screen's decor view.
        return ((TextView) root.findViewById(R.id.tv_monitor_location)).getText().toString();
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}

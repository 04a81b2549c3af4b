/*
 * Robolectric tests run the record-query screen against the SealServer held by ServerApp and check
 * titles, rows, toasts and the screens that open. Each test first writes use records into the
 * server's JSON store, then logs in through recordQuery, opens a tab and drives the filters,
 * paging and detail screens. The private helpers repeat a person's steps: page finds a tab's
 * fragment view, chooseSeal makes the round trip to the seal list, pickDate sets the date wheels
 * and record copies the store's first application. Records must be added before the query that
 * should see them.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.FilterQueryActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealMonitorDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SearchResultActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampApplyDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SealServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's 记录查询: the company's use records, their filters and search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class RecordsTest {

    /** 授权模式记录's 查询 lists the company's records newest first, a second page on pulling up; a row opens its detail. */
    @Test
    public void useRecords() {
        // Twenty-one copies, ids 200 to 220, each one second newer than the last. With the seed's
        // application, the store ends up with the 22 rows that the later pull-up reaches, so the
        // first page stops at 20.
        for (int i = 0; i < 21; i++) record(200 + i, "501", "1", 0, 1763000000L + i, "旧合同" + i);
        IntroduceDetailActivity records = recordQuery("admin", "Admin@2026", 1);
        assertEquals("记录查询", records.tvTopBarText.getText().toString());
        Ui.tap(page(records, AccreditFilterQueryFragment.class).findViewById(R.id.tv_select));
        Ui.waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        // The results screen is built from the started intent with a controller kept in hand, so
        // the test can pause and resume it around the detail screen.
        ActivityController<SearchResultActivity> shown = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(records).getNextStartedActivity()).setup();
        SearchResultActivity results = shown.get();
        RecyclerView rows = results.findViewById(R.id.rv_recyclerview);
        Ui.waitFor(() -> "查询结果 ( 20 )".equals(results.tvTopBarText.getText().toString()));
        // The seed's row sorts first. Of the copies, 旧合同20 has the largest time (1763000020), so
        // it comes second.
        assertEquals("年度报表", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_apply_reason)).getText().toString());
        assertEquals("已通过", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_apply_state)).getText().toString());
        assertEquals("旧合同20", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_apply_reason)).getText().toString());
        // The pull-up is done with the list at its last loaded row. It brings the remaining 2
        // rows, for 20 + 2 = 22.
        rows.scrollToPosition(19);
        Ui.pull(results.findViewById(R.id.srl_refresh), false);
        Ui.waitFor(() -> "查询结果 ( 22 )".equals(results.tvTopBarText.getText().toString()));
        rows.scrollToPosition(0);

        Ui.tap(results.getWindow().getDecorView(), "年度报表");
        // Pausing before the detail opens lets the resume below run the screen's return path.
        shown.pause();
        StampApplyDetailActivity detail = Ui.next(results, StampApplyDetailActivity.class);
        // The row passes its application id as an extra. 301 is the seed's id, which the copies
        // replace.
        assertEquals("301", detail.getIntent().getStringExtra("strSealapplyid"));
        Ui.waitFor(() -> "已通过".equals(((TextView) detail.findViewById(R.id.tv_approve_state)).getText().toString()));

        // Back on the results, pulling up brings what follows the first page: 22 rows again, not the first page alone.
        shown.resume();
        // Idle the main looper to run what the resume posted, let the HTTP work it started finish,
        // then idle again so the replies reach the list.
        shadowOf(Looper.getMainLooper()).idle();
        Ui.idleHttp();
        shadowOf(Looper.getMainLooper()).idle();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Ui.pull(results.findViewById(R.id.srl_refresh), false);
        Ui.idleHttp();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("查询结果 ( 22 )", results.tvTopBarText.getText().toString());
    }

    /**
     * 条件查询 on 授权模式记录 with a seal from the seal list, a state from /query_status/,
     * dates from the pickers and a keyword lists only the record that matches; 监控模式记录's filter
     * hands its seal and dates to the monitor search, which lists that seal's records; a row opens its detail.
     */
    @Test
    public void filterAndSearch() {
        // Each added record misses the filter in exactly one way. 302 has state 0, 303 uses seal
        // 501, 304 was created after the chosen end and 305 lacks the keyword. So none of them may
        // appear in the single result.
        record(302, "502", "1", 0, 1764100000L, "年度报表附件");
        record(303, "501", "1", 1, 1764100000L, "年度报表");
        record(304, "502", "1", 1, 1765100000L, "年度报表");
        record(305, "502", "1", 1, 1764100000L, "采购合同");
        IntroduceDetailActivity records = recordQuery("admin", "Admin@2026", 1);
        Ui.tap(records.findViewById(R.id.ll_record_search));
        FilterQueryActivity filter = Ui.next(records, FilterQueryActivity.class);
        assertEquals("条件查询", filter.tvTopBarText.getText().toString());
        Ui.tap(filter.findViewById(R.id.ll_choose_device));
        chooseSeal(filter, "财务专用章");
        Ui.idleHttp(); // the states from /query_status/
        Ui.tap(filter.findViewById(R.id.ll_choose_state));
        View states = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) first(states, NumberPicker.class)).setValue(1);
        Ui.tap(states, "确定");
        assertEquals("已通过", ((TextView) filter.findViewById(R.id.tv_choose_state)).getText().toString());
        // Month values go in as shown and come back as that month, counted from 1, as the monitor
        // check below shows.
        pickDate(filter.findViewById(R.id.ll_choose_start), 2025, 11, 1);
        pickDate(filter.findViewById(R.id.ll_choose_end), 2025, 11, 30);
        ((EditText) filter.findViewById(R.id.et_choose_keyword)).setText("报表");
        Ui.tap(filter.findViewById(R.id.tv_select));
        SearchResultActivity results = Ui.next(filter, SearchResultActivity.class);
        Ui.waitFor(() -> "查询结果 ( 1 )".equals(results.tvTopBarText.getText().toString()));
        View row = ((RecyclerView) results.findViewById(R.id.rv_recyclerview)).getChildAt(0);
        assertNotNull(Ui.text(row, "张三"));
        assertNotNull(Ui.text(row, "财务专用章"));
        assertEquals("年度报表", ((TextView) row.findViewById(R.id.tv_apply_reason)).getText().toString());

        ((TabLayout) records.findViewById(R.id.tbl_check)).getTabAt(0).select();
        View monitor = page(records, MonitorFilterQueryFragment.class);
        Ui.tap(monitor.findViewById(R.id.ll_choose_device));
        // The monitor fragment's seal list is started through the activity, so the result is
        // delivered there.
        chooseSeal(records, "财务专用章");
        assertEquals("财务专用章", ((TextView) monitor.findViewById(R.id.tv_choose_device)).getText().toString());
        pickDate(monitor.findViewById(R.id.ll_choose_start), 2025, 11, 1);
        Ui.tap(monitor.findViewById(R.id.tv_select));
        SearchResultActivity found = Ui.next(records, SearchResultActivity.class);
        // The search screen keeps the request as a SealInfoBean. Usage type "0" and seal id 502
        // show that the monitor filter turned 财务专用章 into its id.
        SealInfoBean asked = (SealInfoBean) found.mChooseDevice;
        assertEquals("0", asked.nUsagetype);
        assertEquals("502", asked.strSealid);
        // nStarttime holds seconds, so it is multiplied by 1000 before being read as a Date and
        // formatted in the default zone.
        assertEquals("2025-11-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(asked.nStarttime) * 1000)));
        // The seal service (https) lists that seal's monitor records since then, newest first.
        Ui.waitFor(() -> "查询结果 ( 2 )".equals(found.tvTopBarText.getText().toString()));
        RecyclerView uses = found.findViewById(R.id.rv_recyclerview);
        assertEquals("财务专用章", ((TextView) uses.getChildAt(0).findViewById(R.id.tv_device_name)).getText().toString());
        // The expected time is formatted in the same default zone as the screen, so the check
        // holds in any zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(1765090000000L)),
                ((TextView) uses.getChildAt(0).findViewById(R.id.tv_monitor_time)).getText().toString());
        // Row 1 is the older of the two uses, since they are listed newest first.
        Ui.tap(uses.getChildAt(1));
        SealMonitorDetailActivity use = Ui.next(found, SealMonitorDetailActivity.class);
        assertEquals("9e8d7c6b5a4f3e2d1c0b9a8f7e6d5c4b3a29181716151413121110090807060504",
                ((TextView) use.findViewById(R.id.tv_monitor_image_hash1)).getText().toString());
    }

    /**
     * Refusals: 条件查询 without a seal; an end before the start (the server's); a monitor
     * search that finds nothing; a normal user's filters without a seal.
     */
    @Test
    public void filterRefusals() {
        IntroduceDetailActivity records = recordQuery("admin", "Admin@2026", 1);
        Ui.tap(records.findViewById(R.id.ll_record_search));
        FilterQueryActivity filter = Ui.next(records, FilterQueryActivity.class);
        // No seal is chosen yet, so the screen refuses locally with a toast.
        Ui.tap(filter.findViewById(R.id.tv_select));
        assertEquals("请选择印章", ShadowToast.getTextOfLatestToast());
        // Null here proves the toast came instead of a results screen.
        assertNull(shadowOf(filter).getNextStartedActivity());
        Ui.tap(filter.findViewById(R.id.ll_choose_device));
        chooseSeal(filter, "财务专用章");
        pickDate(filter.findViewById(R.id.ll_choose_start), 2025, 11, 30);
        pickDate(filter.findViewById(R.id.ll_choose_end), 2025, 11, 1);
        // This time the screen does open. The end-before-start refusal comes back as the server's
        // reply, not a local check.
        Ui.tap(filter.findViewById(R.id.tv_select));
        SearchResultActivity results = Ui.next(filter, SearchResultActivity.class);
        Ui.waitFor(() -> "结束时间不能早于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the title keeps its loading text and no count is shown.
        assertEquals("查询中···", results.tvTopBarText.getText().toString());
        // 监控模式记录 from a day after the seal's last use: the seal service finds nothing.
        ((TabLayout) records.findViewById(R.id.tbl_check)).getTabAt(0).select();
        View monitor = page(records, MonitorFilterQueryFragment.class);
        Ui.tap(monitor.findViewById(R.id.ll_choose_device));
        chooseSeal(records, "公司公章");
        pickDate(monitor.findViewById(R.id.ll_choose_start), 2025, 12, 31);
        Ui.tap(monitor.findViewById(R.id.tv_select));
        SearchResultActivity none = Ui.next(records, SearchResultActivity.class);
        // An empty result still sets the count to 0, and the list shows its empty-state row.
        Ui.waitFor(() -> "查询结果 ( 0 )".equals(none.tvTopBarText.getText().toString()));
        assertNotNull(Ui.text(none.findViewById(R.id.rv_recyclerview), "暂无数据"));

        // A normal user gets the same seal check on both tabs.
        IntroduceDetailActivity own = recordQuery("zhangsan", "Zhang@2026", 1);
        Ui.tap(page(own, AccreditFilterQueryFragment.class).findViewById(R.id.tv_select));
        assertEquals("请选择印章", ShadowToast.getTextOfLatestToast());
        ((TabLayout) own.findViewById(R.id.tbl_check)).getTabAt(0).select();
        // Clearing toasts makes the next assertion see only the monitor tab's toast, not the one
        // left over from the other tab.
        ShadowToast.reset();
        Ui.tap(page(own, MonitorFilterQueryFragment.class).findViewById(R.id.tv_select));
        assertEquals("请选择印章", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(own).getNextStartedActivity());
    }

    // ---- what a person does on these screens ----

    /** Logs in, opens Home's 记录查询 and chooses the tab. */
    private static IntroduceDetailActivity recordQuery(String name, String password, int tab) {
        MainActivity main = Ui.mainWithKeys(name, password);
        Ui.tap(main.getWindow().getDecorView(), "记录查询");
        // The tab index follows TabLayout order, where 1 is 授权模式记录 as asserted.
        IntroduceDetailActivity records = Ui.next(IntroduceDetailActivity.class);
        TabLayout tabs = records.findViewById(R.id.tbl_check);
        assertEquals("授权模式记录", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(tab).select();
        return records;
    }

    /** The view of the record screen's tab page that is a cls. */
    private static View page(IntroduceDetailActivity records, Class<? extends Fragment> cls) {
        // The tab pages are child fragments of the activity's top-level fragments, so both levels
        // are searched. The first instance of cls wins.
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (cls.isInstance(child)) return child.getView();
            }
        }
        // Failing with the class name makes a missing tab page show up as a test failure rather
        // than a null view.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Chooses the seal on the seal list that from started, which hands it back. */
    private static void chooseSeal(Activity from, String name) {
        // The seal list may start asynchronously, so the test waits for it. The intent is peeked
        // before Ui.next takes it, so it can be handed back as the request in receiveResult.
        Ui.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent toSeals = shadowOf(from).peekNextStartedActivity();
        StampListActivity seals = Ui.next(from, StampListActivity.class);
        Ui.tap(seals.getWindow().getDecorView(), name);
        // Tapping a seal must finish the list, and its result code and intent are then delivered
        // to from as that activity's result.
        assertTrue(seals.isFinishing());
        shadowOf(from).receiveResult(toSeals, shadowOf(seals).getResultCode(), shadowOf(seals).getResultIntent());
    }

    /** Taps the date row and sets the picker's year, month and day wheels. */
    private static void pickDate(View row, int year, int month, int day) {
        Ui.tap(row);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int[] values = {year, month, day};
        int i = 0;
        // The first three NumberPickers, in the order Ui.views yields them, get year, month and
        // day. Any further wheels keep their values.
        for (View v : Ui.views(picker)) {
            if (v instanceof NumberPicker && i < 3) ((NumberPicker) v).setValue(values[i++]);
        }
        Ui.tap(picker, "确定");
    }

    private static View first(View root, Class<?> cls) {
        // Returns the first match in traversal order and fails the test when there is none.
        for (View v : Ui.views(root)) if (cls.isInstance(v)) return v;
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** A use record in the store: the seed's application 301 with another id, seal, applicant, state, time and purpose. */
    private static void record(int id, String seal, String applicant, int state, long made, String purpose) {
        SealServer server = ((ServerApp) RuntimeEnvironment.getApplication()).server;
        JsonArray apps = server.store().getAsJsonArray("applications");
        // A deep copy keeps the seed application unchanged and carries over every field not set
        // below. The store must already hold at least one application.
        JsonObject app = apps.get(0).getAsJsonObject().deepCopy();
        app.addProperty("strSealapplyid", String.valueOf(id));
        app.addProperty("strSealid", seal);
        app.addProperty("strSealApplyerId", applicant);
        app.addProperty("nState", state);
        app.addProperty("nCreattime", made);
        app.addProperty("strPurpose", purpose);
        // The copy is appended to the array the server reads, so later queries include it without
        // a restart.
        apps.add(app);
    }
}

/*
 * Exercises applying for a seal, the applicant's and the approver's lists, approval and
 * cancellation, and the screens an application's detail opens, under Robolectric with native
 * graphics so views have real sizes and drawn pictures encode to real PNG bytes. Tests log in with
 * Ui.mainWithKeys and move between screens by taking the intent a screen started, building the
 * target with open(), and handing results back with receiveResult. Outcomes are checked in the
 * server store's applications, blocks, messages and uploads. The helpers at the end act like a
 * person: tap waits a second before clicking so the app's double-tap check lets it through, and
 * settle runs 100 ms of queued main-looper work.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.macblock.activity.OperateDetailActivity;
import com.jaldetor.cloudsealandroid.macblock.activity.SourceDetailActivity;
import com.jaldetor.cloudsealandroid.macblock.activity.SourceListActivity;
import com.jaldetor.cloudsealandroid.macblock.bean.MacDetailContentBean;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.ManagerListActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.OperateDetailListActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.AddressBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;

import server.SealServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seal use: apply, my applications, my approvals, and what an application's detail opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SealUseTest {

    /** Home's 用印申请: seal, approvers, times, count, names, a photo, then the application is stored with its photo on the chain. */
    @Test
    public void applyForSeal() throws Exception {
        SealServer server = server();
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        // applyScreen waits until Home shows the apply entry before tapping it, since Home fills
        // its entries after loading.
        UserStampApplyActivity apply = applyScreen(main);

        chooseSeal(apply, "公司公章");
        RecyclerView approvers = apply.findViewById(R.id.rv_apply_approver);
        assertNotNull("the seal's approver", Ui.text(approvers, "王经理"));
        // Tapping the admin approver cell opens the seal's manager list, which shows each manager
        // with the department.
        tap(Ui.text(approvers, "管理员"));
        ManagerListActivity admins = open(apply, ManagerListActivity.class);
        Ui.waitFor(() -> Ui.text(admins.getWindow().getDecorView(), "王经理") != null);
        assertNotNull(Ui.text(admins.getWindow().getDecorView(), "行政部"));
        // Child 0 is the seal's approver and child 1 is the add cell; only the intent to the
        // address book and its mode key are checked here, and the book itself is not opened.
        tap(approvers.getChildAt(1)); // the add cell: the address book picks an approver
        Intent toBook = shadowOf(apply).getNextStartedActivity();
        assertEquals(AddressBookActivity.class.getName(), toBook.getComponent().getClassName());
        assertEquals("chooseApprover", toBook.getStringExtra("key"));

        chooseTimes(apply);
        ((EditText) apply.findViewById(R.id.et_devices_use_count)).setText("3");
        ((EditText) apply.findViewById(R.id.et_use_file_name)).setText("采购合同");
        ((EditText) apply.findViewById(R.id.et_apply_resaons)).setText("签订采购合同");

        // A 40×30 blue PNG written to the cache dir plays the part of the photo from the gallery.
        File picture = picture(apply, "contract.png", Color.BLUE);
        RecyclerView images = apply.findViewById(R.id.rv_apply_image);
        pickPicture(apply, images.getChildAt(0), picture);
        // After one pick the picture list holds the photo and the add cell, so two children.
        Ui.waitFor(() -> images.getChildCount() == 2);
        tap(images.getChildAt(0));
        PreviewUsingImgActivity preview = open(apply, PreviewUsingImgActivity.class);
        // The preview opened on the applicant's own photo shows the count "1" and a delete
        // control.
        assertEquals("1", ((TextView) preview.findViewById(R.id.tv_sum_item)).getText().toString());
        assertTrue(preview.findViewById(R.id.iv_delete).isShown());

        tap(apply.findViewById(R.id.tv_apply_submit));
        Ui.waitFor(apply::isFinishing);
        assertEquals("申请成功, 请等待审批", ShadowToast.getTextOfLatestToast());
        // The server appends, so the last application is the one just made; state 0 is the one the
        // lists show as 待审批.
        JsonObject made = last(server, "applications");
        assertEquals("501", made.get("strSealid").getAsString());
        assertEquals("采购合同", made.get("strPurpose").getAsString());
        assertEquals(3, made.get("nCount").getAsInt());
        assertEquals(0, made.get("nState").getAsInt());
        // The second entry of the approvers array is the admin approver added from the seal's
        // manager list, marked with admin flag "1".
        assertEquals("1", made.getAsJsonArray("arrApprover").get(1).getAsJsonObject().get("strAdminflag").getAsString());
        JsonObject block = last(server, "blocks");
        // The chain block is linked to the application by its id, keeps the reason text in its
        // amount field, and its img address points at an upload whose bytes equal the picked
        // file's.
        assertEquals(made.get("strSealapplyid"), block.get("strsealapplyid"));
        assertEquals("签订采购合同", block.get("amount").getAsString());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), upload(server, block.get("img").getAsString()));
    }

    /**
     * An approver the applicant picks in the address book, and
     * one that the seal's approver setting (/setdeviceapprove/ keeps it with the seal) names, are the
     * approvers: the picked one finds the application under 我的审批's 待审批.
     */
    @Test
    public void approversFromAddressBookAndSealSettingGetTheApplication() {
        SealServer server = server();
        // Gives the second seal the approver user id "2" before the seal list is read, so choosing
        // that seal brings that approver with it.
        server.store().getAsJsonArray("seals").get(1).getAsJsonObject().add("approvers", new com.google.gson.Gson().toJsonTree(new String[]{"2"}));
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        UserStampApplyActivity apply = applyScreen(main);
        RecyclerView approvers = apply.findViewById(R.id.rv_apply_approver);
        chooseSeal(apply, "财务专用章");
        assertNotNull("the seal's approver", Ui.text(approvers, "张三"));

        chooseSeal(apply, "公司公章");
        // Choosing another seal replaces the approvers, so the previous seal's approver is gone
        // before one is picked from the address book.
        assertEquals(null, Ui.text(approvers, "张三"));
        tap(approvers.getChildAt(1));
        // Peeked so open() can still take it and receiveResult can later be given the same intent.
        Intent toBook = shadowOf(apply).peekNextStartedActivity();
        AddressBookActivity book = open(apply, AddressBookActivity.class);
        Ui.waitFor(() -> Ui.text(book.getWindow().getDecorView(), "张三") != null);
        tap(Ui.text(book.getWindow().getDecorView(), "张三"));
        assertTrue(book.isFinishing());
        shadowOf(apply).receiveResult(toBook, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        // Lets the approvers list lay out the picked user before it is searched.
        settle();
        assertNotNull("the picked approver", Ui.text(approvers, "张三"));
        chooseTimes(apply);
        ((EditText) apply.findViewById(R.id.et_devices_use_count)).setText("1");
        ((EditText) apply.findViewById(R.id.et_use_file_name)).setText("租赁合同");
        tap(apply.findViewById(R.id.tv_apply_submit));
        Ui.waitFor(apply::isFinishing);

        MainActivity approver = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        Ui.waitFor(() -> Ui.text(approver.getWindow().getDecorView(), "我的审批") != null);
        tap(Ui.text(approver.getWindow().getDecorView(), "我的审批"));
        IntroduceDetailActivity approvals = open(approver, IntroduceDetailActivity.class);
        ViewPager pages = approvals.findViewById(R.id.vp_check_stamp);
        ((TabLayout) approvals.findViewById(R.id.tbl_check_stamp)).getTabAt(1).select();
        Ui.waitFor(() -> Ui.text(page(pages), "租赁合同") != null);
    }

    /** Refusals: no seal, no time, an end not after the start, no count, no file name; no approver at all (the server's); the OA notice. */
    @Test
    public void applyRefusals() throws Exception {
        SealServer server = server();
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        UserStampApplyActivity apply = applyScreen(main);
        tap(apply.findViewById(R.id.tv_apply_submit));
        assertEquals("请选择申请的印章", ShadowToast.getTextOfLatestToast());
        // A seal that now has neither admins nor approvers.
        JsonObject seal = server.store().getAsJsonArray("seals").get(1).getAsJsonObject();
        // Both lists are emptied on the second seal, so submitting it with no approver reaches the
        // server's refusal, not the screen's.
        seal.add("admins", new JsonArray());
        seal.add("approvers", new JsonArray());
        chooseSeal(apply, "财务专用章");
        tap(apply.findViewById(R.id.tv_apply_submit));
        assertEquals("请选择用印时间", ShadowToast.getTextOfLatestToast());
        // Both pickers are confirmed at their preset, so start and end fall on the same minute,
        // which is not after the start and is refused.
        for (int id : new int[]{R.id.rl_choose_begin_time, R.id.rl_choose_end_time}) { // the same minute twice
            tap(apply.findViewById(id));
            tap(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        }
        tap(apply.findViewById(R.id.tv_apply_submit));
        assertEquals("结束时间须晚于开始时间", ShadowToast.getTextOfLatestToast());
        chooseTimes(apply);
        tap(apply.findViewById(R.id.tv_apply_submit));
        assertEquals("请输入申请次数", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_devices_use_count)).setText("1");
        tap(apply.findViewById(R.id.tv_apply_submit));
        assertEquals("请输入文件名称", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_use_file_name)).setText("报表");
        tap(apply.findViewById(R.id.tv_apply_submit));
        // The server's refusal comes back as a dialog, so the wait checks that the latest dialog
        // is showing with the approver text.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择审批人") != null);
        assertFalse(apply.isFinishing());
        // Still only the application the store held before, so the refused one was not stored.
        assertEquals(1, server.store().getAsJsonArray("applications").size());

        // A user whose applications go through the OA platform.
        server.store().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("interfaceControlTypes", "1");
        MainActivity oa = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        Ui.waitFor(() -> Ui.text(oa.getWindow().getDecorView(), "用印申请") != null);
        tap(Ui.text(oa.getWindow().getDecorView(), "用印申请"));
        assertEquals("请登录OA平台申请用印", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(oa).getNextStartedActivity());
    }

    /**
     * Home's 我的申请 lists the application made with its state, pages and refreshes; its
     * detail reminds the approver; photos are added and shown, and their evidence list.
     */
    @Test
    public void myApplications() throws Exception {
        SealServer server = server();
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        String id = applyFor(server, main, "报销单");
        JsonArray apps = server.store().getAsJsonArray("applications");
        // Twenty copies of the first application with ids "1"–"20" belong to the same user. With
        // the existing one and the new one that makes 22 rows: the first page shows 20, and
        // loading more brings 22.
        for (int i = 1; i <= 20; i++) { // older applications of the same user, for a second page
            JsonObject old = apps.get(0).getAsJsonObject().deepCopy();
            old.addProperty("strSealapplyid", String.valueOf(i));
            apps.add(old);
        }
        tap(Ui.text(main.getWindow().getDecorView(), "我的申请"));
        IntroduceDetailActivity records = open(main, IntroduceDetailActivity.class);
        View list = records.getWindow().getDecorView();
        RecyclerView rows = records.findViewById(R.id.rv_recyclerview);
        Ui.waitFor(() -> Ui.text(list, "报销单") != null);
        // The state text is found by going from the row's file-name text to its grandparent, the
        // row view.
        assertEquals("待审批", ((TextView) ((View) Ui.text(list, "报销单").getParent().getParent()).findViewById(R.id.tv_apply_state)).getText().toString());
        assertEquals(20, rows.getAdapter().getItemCount());
        // Scrolling to the last row and pulling up (false) asks for the next page.
        rows.scrollToPosition(19);
        settle();
        Ui.pull(records.findViewById(R.id.srl_refresh), false);
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 22);
        rows.scrollToPosition(0);
        settle();

        tap(Ui.text(list, "报销单"));
        StampApplyDetailActivity detail = open(records, StampApplyDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        Ui.waitFor(() -> Ui.text(shown, "提醒审批") != null);
        assertEquals("待审批", ((TextView) detail.findViewById(R.id.tv_approve_state)).getText().toString());
        assertNotNull(Ui.text(shown, "发起申请"));
        tap(Ui.text(shown, "提醒审批"));
        Ui.waitFor(() -> "审批提醒已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The reminder is stored as a message for user id "1", whose text names the applicant and
        // the seal.
        JsonObject message = server.store().getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("1", message.get("userid").getAsString());
        assertEquals("张三申请使用公司公章", message.get("content").getAsString());
        // The chain platform's list (https) shows no added photos yet, only the add cell.
        RecyclerView added = detail.findViewById(R.id.rv_supplement_image);
        // Before any photo is added, the supplement list holds only the add cell, so one item.
        Ui.waitFor(() -> added.getAdapter() != null && added.getAdapter().getItemCount() == 1);
        assertTrue(detail.findViewById(R.id.ll_supplement_container).isShown());
        tap(added.getChildAt(0));
        Intent toAdd = shadowOf(detail).peekNextStartedActivity();
        SupplementPicActivity add = open(detail, SupplementPicActivity.class);
        RecyclerView cells = add.findViewById(R.id.rv_recyclerview);
        File receipt = picture(add, "receipt.png", Color.GREEN), invoice = picture(add, "invoice.png", Color.RED);
        // After the first pick, cell 1 is the add cell again, so the second picture is picked from
        // there.
        pickPicture(add, cells.getChildAt(0), receipt);
        pickPicture(add, cells.getChildAt(1), invoice);
        assertEquals("共 2 张", ((TextView) add.findViewById(R.id.tv_pic_size)).getText().toString());
        tap(add.tvTopBarMessage);
        // Two seconds of main-looper time covers the 1.5 s delay before the second upload, which
        // waitFor alone would not advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the second upload starts 1.5 s after the first
        Ui.waitFor(add::isFinishing);
        // The add screen finishes with result code 200, which the detail screen gets back below.
        assertEquals(200, shadowOf(add).getResultCode());
        JsonObject block = last(server, "blocks");
        // The last block is the invoice's upload, with image order "3", and its stored bytes equal
        // the invoice file's.
        assertEquals("3", block.get("imageorder").getAsString());
        assertArrayEquals(Files.readAllBytes(invoice.toPath()), upload(server, block.get("img").getAsString()));
        shadowOf(detail).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Ui.waitFor(() -> detail.findViewById(R.id.tv_supplement_image_sum_hash_more).isShown());
        // After the result, the detail lists the two photos plus the add cell, so three, and shows
        // the evidence link.
        assertEquals(3, added.getAdapter().getItemCount());

        tap(detail.findViewById(R.id.tv_supplement_image_sum));
        ShowAllPicActivity all = open(detail, ShowAllPicActivity.class);
        RecyclerView pictures = all.findViewById(R.id.rv_recyclerview);
        // The all-pictures screen shows just the two added photos, without an add cell.
        Ui.waitFor(() -> pictures.getChildCount() == 2);
        tap(pictures.getChildAt(1));
        Ui.waitFor(() -> shadowOf(all).peekNextStartedActivity() != null);
        PreviewUsingImgActivity preview = open(all, PreviewUsingImgActivity.class);
        // The preview gets full addresses made from the server's base URL plus the block's img
        // path.
        assertEquals(server.baseUrl() + block.get("img").getAsString(), preview.getIntent().getStringArrayListExtra("imageList").get(0));

        tap(detail.findViewById(R.id.tv_supplement_image_sum_hash_more));
        SourceListActivity hashes = open(detail, SourceListActivity.class);
        // The evidence list shows each block's hash; the tapped one opens the source detail with
        // that hash as its "url" extra.
        tap(Ui.text(hashes.findViewById(R.id.rv_source_list), block.get("hash").getAsString()));
        assertEquals(block.get("hash").getAsString(), open(hashes, SourceDetailActivity.class).getIntent().getStringExtra("url"));

        // A change on the server shows once the list is pulled down.
        find(server, id).addProperty("nState", 2);
        Ui.pull(records.findViewById(R.id.srl_refresh), true);
        Ui.waitFor(() -> rows.getAdapter().getItemCount() == 20 && Ui.text(list, "不同意") != null);
    }

    /**
     * The seal's admin finds the application under 待审批, sees who may approve,
     * approves it with an opinion and a drawn signature (asking for the storage permission
     * first); it moves to 待用章 and the applicant's record shows 已通过.
     */
    @Test
    public void myApprovals() throws Exception {
        SealServer server = server();
        String id = applyFor(server, Ui.mainWithKeys("zhangsan", "Zhang@2026"), "审计报告");
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        tap(Ui.text(main.getWindow().getDecorView(), "我的审批"));
        // Kept as a controller so the list can be paused and resumed further down, which makes it
        // reload.
        ActivityController<IntroduceDetailActivity> approvals = Robolectric.buildActivity(IntroduceDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ViewPager pages = approvals.get().findViewById(R.id.vp_check_stamp);
        TabLayout tabs = approvals.get().findViewById(R.id.tbl_check_stamp);
        tabs.getTabAt(1).select();
        Ui.waitFor(() -> Ui.text(page(pages), "审计报告") != null);
        assertEquals("待审批", tabs.getTabAt(1).getText().toString());
        tap(Ui.text(page(pages), "审计报告"));
        StampApplyDetailActivity detail = open(approvals.get(), StampApplyDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        Ui.waitFor(() -> detail.findViewById(R.id.tv_agree).isShown());
        // The approver's detail also opens the seal's manager list from the admin approver cell.
        tap(Ui.text(shown, "管理员"));
        ManagerListActivity admins = open(detail, ManagerListActivity.class);
        Ui.waitFor(() -> Ui.text(admins.getWindow().getDecorView(), "王经理") != null);

        tap(detail.findViewById(R.id.tv_agree));
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_agree_remark)).setText("同意用印");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The first tap has no storage permission, so the permission request is started instead of
        // the signature screen; after granting, the second tap opens it.
        tap(reply.findViewById(R.id.ll_add_sign)); // without the storage permission, it is asked for
        assertArrayEquals(storage, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(detail).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        tap(reply.findViewById(R.id.ll_add_sign));
        Intent toSign = shadowOf(detail).peekNextStartedActivity();
        AddSignatureActivity sign = open(detail, AddSignatureActivity.class);
        View pad = sign.findViewById(R.id.tv_signature);
        // The stroke is placed by fractions of the pad's laid-out size, from a quarter to three
        // quarters of its width, which needs native graphics for non-zero sizes.
        float w = pad.getWidth(), h = pad.getHeight();
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 4, h / 2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2, h / 3, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 3 / 4, h / 2, 0));
        tap(sign.tvTopBarMessage);
        assertTrue(sign.isFinishing());
        // The signature's result goes back to the detail, whose reply dialog then shows the
        // signature.
        shadowOf(detail).receiveResult(toSign, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        settle();
        assertTrue(reply.findViewById(R.id.rl_sign_display).isShown());
        tap(reply.findViewById(R.id.btn_ensure));
        Ui.waitFor(() -> "已通过".equals(((TextView) detail.findViewById(R.id.tv_approve_state)).getText().toString()));
        Ui.waitFor(() -> Ui.text(shown, "查看签名") != null);
        assertNotNull(Ui.text(shown, "管理员（王经理）"));
        JsonObject approved = find(server, id), admin = approved.getAsJsonArray("arrApprover").get(1).getAsJsonObject();
        assertEquals(1, approved.get("nState").getAsInt());
        assertEquals("同意用印", admin.get("strRemark").getAsString());
        // The signature file the app wrote to external storage must equal the bytes uploaded for
        // the admin's first picture.
        File signature = new File(Environment.getExternalStorageDirectory(), "signature.png");
        assertArrayEquals(Files.readAllBytes(signature.toPath()), upload(server, admin.getAsJsonArray("arrPicturepath").get(0).getAsString()));

        // Pausing and resuming the list makes it reload; the approved application leaves the
        // pending tab and shows under tab 2.
        approvals.pause().resume(); // back on the list, which reloads
        Ui.waitFor(() -> {
            // settle runs inside the wait so each poll sees the rows laid out after the reload.
            settle(); // the list lays out its new rows
            return Ui.text(page(pages), "审计报告") == null;
        });
        tabs.getTabAt(2).select();
        Ui.waitFor(() -> Ui.text(page(pages), "审计报告") != null);

        MainActivity applicant = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        tap(Ui.text(applicant.getWindow().getDecorView(), "我的申请"));
        View records = open(applicant, IntroduceDetailActivity.class).getWindow().getDecorView();
        Ui.waitFor(() -> Ui.text(records, "审计报告") != null);
        // The applicant's record row shows the approved state, read through the row's state view.
        assertEquals("已通过", ((TextView) ((View) Ui.text(records, "审计报告").getParent().getParent()).findViewById(R.id.tv_apply_state)).getText().toString());
    }

    /**
     * Refusal: the applicant cancels while the admin has the application open; the admin's
     * approval is refused with the server's reason, and the detail then shows the cancellation.
     */
    @Test
    public void approvalRefusedOnceCancelled() throws Exception {
        SealServer server = server();
        String id = applyFor(server, Ui.mainWithKeys("zhangsan", "Zhang@2026"), "审计报告");
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        tap(Ui.text(main.getWindow().getDecorView(), "我的审批"));
        IntroduceDetailActivity approvals = open(main, IntroduceDetailActivity.class);
        Ui.waitFor(() -> Ui.text(page(approvals.findViewById(R.id.vp_check_stamp)), "审计报告") != null);
        tap(Ui.text(page(approvals.findViewById(R.id.vp_check_stamp)), "审计报告"));
        StampApplyDetailActivity detail = open(approvals, StampApplyDetailActivity.class);
        Ui.waitFor(() -> detail.findViewById(R.id.tv_agree).isShown());

        // The applicant cancels from their own detail while the admin's detail, opened above,
        // still shows the agree button.
        MainActivity applicant = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        tap(Ui.text(applicant.getWindow().getDecorView(), "我的申请"));
        IntroduceDetailActivity records = open(applicant, IntroduceDetailActivity.class);
        Ui.waitFor(() -> Ui.text(records.getWindow().getDecorView(), "审计报告") != null);
        tap(Ui.text(records.getWindow().getDecorView(), "审计报告"));
        StampApplyDetailActivity own = open(records, StampApplyDetailActivity.class);
        Ui.waitFor(() -> own.findViewById(R.id.tv_cancel).isShown());
        tap(own.findViewById(R.id.tv_cancel));
        assertNotNull(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定取消该申请吗"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure));
        Ui.waitFor(() -> "已取消申请".equals(((TextView) own.findViewById(R.id.tv_approve_state)).getText().toString()));
        // State 3 is the stored state after the applicant's cancellation.
        assertEquals(3, find(server, id).get("nState").getAsInt());

        // Logs the admin in again so the agree request from the earlier detail goes out with the
        // admin's session, not the applicant's.
        Ui.mainWithKeys("admin", "Admin@2026");
        tap(detail.findViewById(R.id.tv_agree));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure));
        Ui.waitFor(() -> "该申请已被处理".equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitFor(() -> "已取消申请".equals(((TextView) detail.findViewById(R.id.tv_approve_state)).getText().toString()));
        assertFalse(detail.findViewById(R.id.tv_agree).isShown());
        // The refused approval left the admin approver's state at "0".
        assertEquals("0", find(server, id).getAsJsonArray("arrApprover").get(1).getAsJsonObject().get("nState").getAsString());
    }

    /**
     * An application's operate records and their chain blocks, its remark, its use list and
     * a use's detail (place, photo, evidence page).
     */
    @Test
    public void whatTheDetailOpens() throws Exception {
        // Relies on an application already in the store, approved, with operate records, blocks
        // and use records.
        SealServer server = server();
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        tap(Ui.text(main.getWindow().getDecorView(), "我的申请"));
        IntroduceDetailActivity records = open(main, IntroduceDetailActivity.class);
        Ui.waitFor(() -> Ui.text(records.getWindow().getDecorView(), "年度报表") != null);
        tap(Ui.text(records.getWindow().getDecorView(), "年度报表"));
        StampApplyDetailActivity detail = open(records, StampApplyDetailActivity.class);
        Ui.waitFor(() -> "已通过".equals(((TextView) detail.findViewById(R.id.tv_approve_state)).getText().toString()));
        tap(detail.findViewById(R.id.rl_operate_detail));
        OperateDetailListActivity operations = open(detail, OperateDetailListActivity.class);
        View rows = operations.findViewById(R.id.rv_recyclerview);
        Ui.waitFor(() -> Ui.text(rows, "发起申请") != null && Ui.text(rows, "已通过") != null);
        // The first stored block is the one for starting the application; its hash is the text of
        // its row.
        JsonObject applied = server.store().getAsJsonArray("blocks").get(0).getAsJsonObject();
        tap(Ui.text(rows, applied.get("hash").getAsString()));
        OperateDetailActivity block = open(operations, OperateDetailActivity.class);
        View fields = block.findViewById(R.id.ll_operate_detail);
        Ui.waitFor(() -> fields.isShown());
        // The block screen shows one line joining the applicant with two values from the block,
        // and the block height field.
        assertNotNull(Ui.text(fields, "张三 6 301"));
        assertNotNull(Ui.text(fields, "区块高度"));

        // The chain platform's list (https): the reason's block as the remark, and the use records.
        TextView remark = detail.findViewById(R.id.tv_remark);
        // The remark shows the last block's hash; tapping it fetches that block from the chain
        // list and shows the reason text in a dialog.
        Ui.waitFor(() -> remark.getText().toString().equals(last(server, "blocks").get("hash").getAsString()));
        tap(remark);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "年度报表报送税务局") != null);
        ShadowDialog.getLatestDialog().dismiss();
        tap(detail.findViewById(R.id.ll_using_image_sum));
        SealUsingActivity uses = open(detail, SealUsingActivity.class);
        View useRows = uses.findViewById(R.id.rv_recyclerview);
        // Use rows are labelled by position over the total; "1/2" is the first of two uses.
        Ui.waitFor(() -> Ui.text(useRows, "1/2") != null);
        tap(Ui.text(useRows, "1/2"));
        SealMonitorDetailActivity use = open(uses, SealMonitorDetailActivity.class);
        TextView place = use.findViewById(R.id.tv_monitor_location);
        Ui.waitFor(() -> "上海市黄浦区中山东一路".equals(place.getText().toString()));
        tap(((ViewGroup) use.findViewById(R.id.ll_monitor_container)).getChildAt(0));
        Ui.waitFor(() -> shadowOf(use).peekNextStartedActivity() != null);
        PreviewUsingImgActivity photo = open(use, PreviewUsingImgActivity.class);
        // The use's photo preview gets the server's base URL plus the photo's file path.
        assertEquals(server.baseUrl() + "/files/use1.png", photo.getIntent().getStringArrayListExtra("imageList").get(0));
        String photoHash = ((TextView) use.findViewById(R.id.tv_monitor_image_hash1)).getText().toString();
        tap(use.findViewById(R.id.tv_monitor_image_hash1));
        SourceDetailActivity page = open(use, SourceDetailActivity.class);
        // The evidence page loads the platform's source-detail address with the photo's hash as
        // the query value.
        assertEquals("http://platform.example/home/Index/sourceDetail?hash=" + photoHash,
                shadowOf((WebView) page.findViewById(R.id.wv_source_detail)).getLastLoadedUrl());

    }

    /**
     * Refusals: the chain platform holds no block for an operate record's hash, nor for a use's photo (whose place it tells),
     * and takes no added photo once it has renewed the user's token.
     */
    @Test
    public void chainRefusals() throws Exception {
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        // Hash "0f0f" matches no block, so the block screen shows its empty view and a toast.
        OperateDetailActivity block = Robolectric.buildActivity(OperateDetailActivity.class,
                new Intent(main, OperateDetailActivity.class).putExtra("Jhash", "0f0f")).setup().get();
        Ui.waitFor(() -> block.findViewById(R.id.tv_operate_empty).isShown());
        assertEquals("未找到该区块", ShadowToast.getTextOfLatestToast());

        // A use bean holding only a hash that matches no block: the place comes from the chain, so
        // the location stays empty and the toast says no source data.
        MacDetailContentBean lost = new MacDetailContentBean();
        lost.hash1 = "0f0f";
        SealMonitorDetailActivity use = Robolectric.buildActivity(SealMonitorDetailActivity.class,
                new Intent(main, SealMonitorDetailActivity.class).putExtra("sealInfoBean", lost)).setup().get();
        Ui.waitFor(() -> "未找到溯源数据".equals(ShadowToast.getTextOfLatestToast())); // its place, asked of the chain
        assertEquals("", ((TextView) use.findViewById(R.id.tv_monitor_location)).getText().toString());

        // Changes the second stored user's token, so the token the app holds no longer matches the
        // server's and the upload is refused.
        server().store().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("strUsertoken", "ut-zhangsan-2");
        SupplementPicActivity add = Robolectric.buildActivity(SupplementPicActivity.class,
                new Intent(main, SupplementPicActivity.class).putExtra("strSealapplyid", "301").putExtra("strSealid", "502")).setup().get();
        pickPicture(add, ((RecyclerView) add.findViewById(R.id.rv_recyclerview)).getChildAt(0), picture(add, "late.png", Color.BLUE));
        tap(add.tvTopBarMessage);
        Ui.waitFor(add::isFinishing);
        assertEquals("部分图片上传失败", ShadowToast.getTextOfLatestToast());
    }

    // ---- what a person does on these screens ----

    private static SealServer server() {
        // Each test's server is the one ServerApp started for its application.
        return ((ServerApp) RuntimeEnvironment.getApplication()).server;
    }

    /** Taps v as a person would, after a pause long enough not to count as a double tap. */
    private static void tap(View v) {
        // A second of main-looper time passes first, so the app's double-tap check sees a gap
        // since the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** Lets the main looper run what is due, the next frames' layout included. */
    private static void settle() {
        // 100 ms runs posted work due by then, including the next frames' layout and the UI side
        // of replies already received.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The screen that from started last, set up as Android would start it. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Peeks first so a wrong screen fails with its class name, then takes the intent so the
        // same start is not opened twice.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Chooses the seal on the seal list that the apply screen opens, and hands the choice back. */
    private static void chooseSeal(UserStampApplyActivity apply, String name) {
        tap(apply.findViewById(R.id.rl_choose_seal));
        // Peeked and kept so the seal list's result can be handed back with receiveResult after
        // open() has taken the intent.
        Intent toSeals = shadowOf(apply).peekNextStartedActivity();
        StampListActivity seals = open(apply, StampListActivity.class);
        View list = seals.getWindow().getDecorView();
        Ui.waitFor(() -> Ui.text(list, name) != null);
        tap(Ui.text(list, name));
        assertTrue(seals.isFinishing());
        shadowOf(apply).receiveResult(toSeals, shadowOf(seals).getResultCode(), shadowOf(seals).getResultIntent());
        settle();
        // The chosen seal's name on the apply screen shows the result was applied.
        assertEquals(name, ((TextView) apply.findViewById(R.id.tv_devices_type)).getText().toString());
    }

    /** Start now, end a year on, on the time picker. */
    private static void chooseTimes(UserStampApplyActivity apply) {
        tap(apply.findViewById(R.id.rl_choose_begin_time));
        // The start is confirmed at the picker's preset time, which applyRefusals treats as the
        // same minute the end picker opens with.
        tap(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        tap(apply.findViewById(R.id.rl_choose_end_time));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View v : Ui.views(picker)) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(Calendar.getInstance().get(Calendar.YEAR) + 1);
                break;
            }
        }
        tap(Ui.text(picker, "确定"));
        // A non-empty end field shows the picker's choice was taken.
        assertFalse(((TextView) apply.findViewById(R.id.tv_choose_end)).getText().toString().isEmpty());
    }

    /** A picture the test draws, as a camera or gallery would leave it. */
    private static File picture(Activity activity, String name, int color) throws Exception {
        // A 40×30 bitmap filled with one colour, written as a lossless PNG, so the uploaded bytes
        // can be compared with the file exactly.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps add, chooses the gallery on the sheet, and the gallery hands back picture. */
    private static void pickPicture(Activity activity, View add, File picture) {
        tap(add);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(Ui.text(sheet.getWindow().getDecorView(), "从相册选择"));
        Intent toGallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, toGallery.getAction());
        // The gallery's answer is RESULT_OK with the file's Uri, handed straight back to the
        // screen that asked.
        shadowOf(activity).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
    }

    /** Home's 用印申请, as a person taps it once Home has loaded. */
    private static UserStampApplyActivity applyScreen(MainActivity main) {
        View home = main.getWindow().getDecorView();
        // Home fills its entries after loading, so the tap waits until the apply entry is there.
        Ui.waitFor(() -> Ui.text(home, "用印申请") != null);
        tap(Ui.text(home, "用印申请"));
        return open(main, UserStampApplyActivity.class);
    }

    /** Applies for 公司公章 from Home as an applicant does, with only what the screen requires; the new application's id. */
    private static String applyFor(SealServer server, MainActivity main, String file) {
        UserStampApplyActivity apply = applyScreen(main);
        chooseSeal(apply, "公司公章");
        chooseTimes(apply);
        ((EditText) apply.findViewById(R.id.et_devices_use_count)).setText("2");
        ((EditText) apply.findViewById(R.id.et_use_file_name)).setText(file);
        tap(apply.findViewById(R.id.tv_apply_submit));
        Ui.waitFor(apply::isFinishing);
        // The server appends, so the last stored application is this one and its id is returned.
        return last(server, "applications").get("strSealapplyid").getAsString();
    }

    /** The page of the chosen tab. */
    private static View page(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Pages sit side by side at multiples of the pager's width, so the shown page is the
            // child whose left edge is currentItem × width: with width 320 and tab 2 chosen, the
            // child at left 640.
            if (pages.getChildAt(i).getLeft() == pages.getCurrentItem() * pages.getWidth()) return pages.getChildAt(i);
        }
        // Reached when the chosen page has not been laid out yet.
        throw new AssertionError("no page shown");
    }

    private static JsonObject find(SealServer server, String id) {
        for (JsonElement e : server.store().getAsJsonArray("applications")) {
            if (id.equals(e.getAsJsonObject().get("strSealapplyid").getAsString())) return e.getAsJsonObject();
        }
        // A missing id fails the test with the id in the message.
        throw new AssertionError("no application " + id);
    }

    private static JsonObject last(SealServer server, String key) {
        // Takes the array's final element, the newest since the server appends; an empty array
        // throws.
        return server.store().getAsJsonArray(key).get(server.store().getAsJsonArray(key).size() - 1).getAsJsonObject();
    }

    /** The bytes the store holds for an uploaded file's address. */
    private static byte[] upload(SealServer server, String path) {
        // Uploads are keyed by file name: "/files/use1.png" gives the key "use1.png", whose value
        // is Base64-decoded into the stored bytes.
        String name = path.substring(path.lastIndexOf('/') + 1);
        return Base64.getDecoder().decode(server.store().getAsJsonObject("uploads").get(name).getAsString());
    }
}

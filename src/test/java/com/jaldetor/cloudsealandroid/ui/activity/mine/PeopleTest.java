/*
 * Drives the address-book, user, department and organisation screens end to end under Robolectric,
 * against the in-process SealServer that the application holds, and checks both what each screen
 * shows and what the server's JSON store holds afterwards. Robolectric only records started
 * activities, so each step pops the recorded Intent and builds the screen it names before going
 * on. Tests share state only through that store: they look entries up with entry() and set
 * properties on them to arrange a case. tap() idles the main looper before and after each click,
 * so work the click posts has run by the next assertion.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.UserStampApplyActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.SealServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class PeopleTest {
    /**
     * The application's SealServer, reached by casting Robolectric's application to ServerApp;
     * entry() and the child-company checks read its store().
     */
    private final SealServer server = ((ServerApp) RuntimeEnvironment.getApplication()).server;

    /** Home's and Mine's 通讯录 open the address book: people by letter, the index, search, and what a row opens. */
    @Test
    public void addressBookGroupsSearchesAndOpensRows() {
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        View home = main.getWindow().getDecorView();
        Ui.waitFor(() -> Ui.text(home, "通讯录") != null);
        tap(Ui.text(home, "通讯录"));
        // getNextStartedActivity pops this Intent from the recorded starts, which matters:
        // addressBook(main) taps Mine's entry and reads the next recorded start, which would
        // otherwise still be this one.
        assertEquals(AddressBookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AddressBookActivity book = addressBook(main);
        View root = book.getWindow().getDecorView();
        assertEquals("通讯录", book.tvTopBarText.getText().toString());
        assertEquals("管理", book.tvTopBarMessage.getText().toString());
        assertEquals(View.VISIBLE, book.tvTopBarMessage.getVisibility());
        assertEquals("查找联系人（共2位）", book.etApproverSearch.getHint().toString());
        assertNull("the child company's people are not listed", Ui.text(root, "李四"));

        // The index holds the names' letters (王 W, 张 Z): touching its last one shows Z.
        touch(book.indexBar, book.indexBar.getHeight() - 1);
        // The touch above lands at height - 1, the lowest pixel row still inside the bar (height
        // itself would fall just outside it), so the bar reports its last letter.
        assertEquals("Z", book.tvSideBarHint.getText().toString());
        assertEquals(View.VISIBLE, book.tvSideBarHint.getVisibility());

        // Search, and a found row opens the person's details.
        book.etApproverSearch.setText("张");
        // Search results go to their own RecyclerView, separate from the full list, so they are
        // looked for there.
        Ui.waitFor(() -> Ui.text(book.rvRecyclerviewSearch, "张三") != null);
        assertNull(Ui.text(book.rvRecyclerviewSearch, "王经理"));
        tap(Ui.text(book.rvRecyclerviewSearch, "张三"));
        // peek leaves the Intent recorded, so next() below can still pop it and build the screen
        // from it.
        assertEquals("detail", shadowOf(book).peekNextStartedActivity().getStringExtra("key"));
        UserEditActivity detail = next(book, UserEditActivity.class);
        assertEquals("查看通讯录", detail.tvTopBarText.getText().toString());
        for (String shown : new String[]{"张三", "13800000002", "财务部", "会计", "女", "普通用户"}) {
            assertNotNull(shown, Ui.text(detail.getWindow().getDecorView(), shown));
        }
        // In this view-only mode, opened with key "detail", the name field cannot be edited.
        assertFalse(detail.etUserName.isEnabled());

        // The header row opens the organisation.
        book.etApproverSearch.setText("");
        // The search is cleared first, so the header row is looked for in the full list.
        tap(Ui.text(book.rvRecyclerview, "组织架构"));
        next(book, OrganizationalStructureActivity.class);

        // A row's call icon: 呼叫 asks for the call permission, and once it is granted, calls.
        View call = ((View) Ui.text(book.rvRecyclerview, "张三").getParent().getParent()).findViewById(R.id.iv_user_call);
        // Pass 0 runs without the call permission, so 呼叫 only requests it; getNextStartedActivity
        // pops that request's Intent and the permission is then granted. Pass 1 repeats the taps
        // with the permission held, and this time a call Intent is recorded.
        for (int i = 0; i < 2; i++) {
            tap(call);
            tap(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫"));
            if (i == 0) {
                assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(book).getLastRequestedPermission().requestedPermissions);
                assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(book).getNextStartedActivity().getAction());
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            }
        }
        // Because pass 0 popped the permission request, the next recorded start is the call
        // itself.
        Intent dial = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    /** Normal user: the same address book, without 管理. */
    @Test
    public void normalUserGetsNoManage() {
        AddressBookActivity book = addressBook(Ui.mainWithKeys("zhangsan", "Zhang@2026"));
        assertNotNull(Ui.text(book.rvRecyclerview, "张三"));
        // The 管理 entry is GONE, not just INVISIBLE, for a user who is not an administrator.
        assertEquals(View.GONE, book.tvTopBarMessage.getVisibility());
    }

    /** Apply with a person: the application's approver choice hands the tapped person back to it. */
    @Test
    public void chooserHandsPersonToApplication() {
        AddressBookActivity book = chooser();
        assertEquals("请选择审批人", book.tvTopBarText.getText().toString());
        tap(Ui.text(book.rvRecyclerview, "张三"));
        assertTrue(book.isFinishing());
        // The screen's result code is 200, not Activity.RESULT_OK, which is -1.
        assertEquals(200, shadowOf(book).getResultCode());
        Intent result = shadowOf(book).getResultIntent();
        assertEquals(UserStampApplyActivity.class.getName(), result.getComponent().getClassName());
        // "2" is the stored strUserid of the tapped person, the same id
        // chooserRefusesThirdPartyDecider changes.
        assertEquals("2", ((UserinfoBean) result.getSerializableExtra("user")).strUserid);
    }

    /** A 三方决策 person can't be chosen as approver. */
    @Test
    public void chooserRefusesThirdPartyDecider() {
        // The store entry for user id 2 is changed before chooser() opens the screen, so the list
        // the screen loads carries nUsertype 2 for that person.
        entry("users", "strUserid", "2").addProperty("nUsertype", 2);
        AddressBookActivity book = chooser();
        tap(Ui.text(book.rvRecyclerview, "张三"));
        assertEquals("三方决策无此权限，请选择其他角色", ShadowToast.getTextOfLatestToast());
        assertFalse(book.isFinishing());
    }

    /** The administrator adds a person, edits and deletes them; the address book shows each change. */
    @Test
    public void manageUsersAddEditDelete() {
        // The controller is kept so that list.pause().resume() can make the screen show the
        // server's changes, as coming back to it would.
        ActivityController<AddressBookEditActivity> list = manage();
        AddressBookEditActivity edit = list.get();
        tap(edit.tvAddUser);
        UserEditActivity add = next(edit, UserEditActivity.class);
        assertEquals("添加用户", add.tvTopBarText.getText().toString());
        fillNewUser(add, "陈晨", "13900000009");
        tap(add.tvTopBarMessage);
        // The form finishes only once its save is done, so the store is read after this wait, not
        // before.
        Ui.waitFor(add::isFinishing);
        JsonObject added = entry("users", "strName", "陈晨");
        assertEquals("13900000009", added.get("strPhone").getAsString());
        // "12" is the store's id of the department that fillNewUser chooses.
        assertEquals("12", added.get("strDepartmentid").getAsString());
        assertEquals("出纳", added.get("strJob").getAsString());
        list.pause().resume();
        Ui.waitFor(() -> Ui.text(edit.rvRecyclerview, "陈晨") != null);
        // y() gives each row's top edge in window coordinates, so a smaller value means the row
        // sits higher in the list.
        assertTrue("sorted by letter: 陈 before 王", y(Ui.text(edit.rvRecyclerview, "陈晨")) < y(Ui.text(edit.rvRecyclerview, "王经理")));

        // Each row has its own edit button; row() climbs to the row so that findViewById searches
        // only that row.
        tap(row(edit.rvRecyclerview, "陈晨").findViewById(R.id.tv_user_edit));
        UserEditActivity change = next(edit, UserEditActivity.class);
        assertEquals("编辑通讯录", change.tvTopBarText.getText().toString());
        // When editing an existing person, the phone number is locked.
        assertFalse(change.etUserPhone.isEnabled());
        change.etUserDuty.setText("会计");
        tap(change.tvTopBarMessage);
        Ui.waitFor(change::isFinishing);
        assertEquals("会计", entry("users", "strName", "陈晨").get("strJob").getAsString());
        list.pause().resume();
        // The row shows the duty followed by a dash, so that is the text looked for within the
        // changed row.
        Ui.waitFor(() -> Ui.text(row(edit.rvRecyclerview, "陈晨"), "会计-") != null);

        tap(row(edit.rvRecyclerview, "陈晨").findViewById(R.id.tv_user_edit));
        UserEditActivity delete = next(edit, UserEditActivity.class);
        tap(delete.tvDelete);
        // Deleting asks for confirmation; btn_ensure is the dialog's confirm button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure));
        Ui.waitFor(delete::isFinishing);
        // entry() returns null once no stored user has this name.
        assertNull(entry("users", "strName", "陈晨"));
        list.pause().resume();
        // Waiting on both conditions makes sure the reload has finished, and not just that the old
        // rows are still showing.
        Ui.waitFor(() -> Ui.text(edit.rvRecyclerview, "王经理") != null && Ui.text(edit.rvRecyclerview, "陈晨") == null);

        // The administrator saving their own entry unchanged stays administrator on this phone.
        tap(row(edit.rvRecyclerview, "王经理").findViewById(R.id.tv_user_edit));
        UserEditActivity self = next(edit, UserEditActivity.class);
        tap(self.tvTopBarMessage);
        Ui.waitFor(self::isFinishing);
        // Saving one's own entry unchanged must leave the stored user type at "1".
        assertEquals("1", EnitureFunctionUtils.getUsertype(edit));

        // A reload while a search shows: clearing the search lists everyone again, and a row opens its own person.
        edit.etApproverSearch.setText("张");
        list.pause().resume();
        Ui.idleHttp();
        // The list was reloaded while a search was showing; clearing the search must bring back
        // the full reloaded list.
        edit.etApproverSearch.setText("");
        Ui.waitFor(() -> Ui.text(edit.rvRecyclerview, "王经理") != null);
        tap(row(edit.rvRecyclerview, "王经理").findViewById(R.id.tv_user_edit));
        // The tapped row must open the person it shows, not the person who held that position in
        // the search results.
        assertEquals("王经理", next(edit, UserEditActivity.class).etUserName.getText().toString());
    }

    /** Adding is refused without a name, with a phone number that isn't one, and (by the server) with one already used. */
    @Test
    public void addUserRefusals() {
        AddressBookEditActivity edit = manage().get();
        tap(edit.tvAddUser);
        UserEditActivity add = next(edit, UserEditActivity.class);
        tap(add.tvTopBarMessage);
        assertEquals("请输入用户的姓名", ShadowToast.getTextOfLatestToast());
        add.etUserName.setText("陈晨");
        add.etUserPhone.setText("1390000");
        tap(add.tvTopBarMessage);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The phone number here already belongs to a seeded user, so the local checks pass and
        // only the server can refuse it.
        fillNewUser(add, "陈晨", "13800000002");
        tap(add.tvTopBarMessage);
        Ui.waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the form stays open and nothing is stored.
        assertFalse(add.isFinishing());
        assertNull(entry("users", "strName", "陈晨"));
    }

    /** The administrator lists, adds and renames departments, and chooses one for a person. */
    @Test
    public void departmentsAddRenameChoose() {
        ActivityController<AddressBookEditActivity> list = manage();
        AddressBookEditActivity edit = list.get();
        // The number in full-width brackets is the department's count of people.
        assertNotNull(Ui.text(edit.rvRecyclerview, "行政部（1）"));
        assertNotNull(Ui.text(edit.rvRecyclerview, "财务部（1）"));
        tap(edit.tvAddDepart);
        DepartEditActivity add = next(edit, DepartEditActivity.class);
        assertEquals("添加部门", add.tvTopBarText.getText().toString());
        add.etDepartName.setText("市场部");
        tap(add.tvTopBarMessage);
        Ui.waitFor(add::isFinishing);
        // added is read again after the rename, so the test expects the rename to change this same
        // stored object and not add a new one.
        JsonObject added = entry("departments", "strDepartmentname", "市场部");
        list.pause().resume();
        Ui.waitFor(() -> Ui.text(edit.rvRecyclerview, "市场部（0）") != null);

        tap(row(edit.rvRecyclerview, "市场部（0）").findViewById(R.id.tv_depart_edit));
        // The edit button opens an action sheet first; its rename item is what starts the edit
        // screen.
        sheet("修改部门名称");
        DepartEditActivity rename = next(edit, DepartEditActivity.class);
        assertEquals("市场部", rename.etDepartName.getText().toString());
        rename.etDepartName.setText("品牌部");
        tap(rename.tvTopBarMessage);
        Ui.waitFor(rename::isFinishing);
        assertEquals("品牌部", added.get("strDepartmentname").getAsString());
        list.pause().resume();
        Ui.waitFor(() -> Ui.text(edit.rvRecyclerview, "品牌部（0）") != null);

        // Choosing it for 张三 on the edit screen moves 张三 there.
        tap(row(edit.rvRecyclerview, "张三").findViewById(R.id.tv_user_edit));
        UserEditActivity change = next(edit, UserEditActivity.class);
        tap(change.llChooseComp);
        // The choice screen's result has to be handed back by hand, because Robolectric does not
        // deliver it.
        chooseDepartment(change, "品牌部");
        assertEquals("品牌部", change.tvDepartmentName.getText().toString());
        tap(change.tvTopBarMessage);
        Ui.waitFor(change::isFinishing);
        // Compares the JSON values themselves, so the person must now carry the new department's
        // id.
        assertEquals(added.get("strDepartmentid"), entry("users", "strUserid", "2").get("strDepartmentid"));
        list.pause().resume();
        Ui.waitFor(() -> Ui.text(edit.rvRecyclerview, "品牌部（1）") != null);
    }

    /** Child companies are listed, and renamed on the company screen and on the department management screen. */
    @Test
    public void childCompaniesListedAndRenamed() {
        ActivityController<AddressBookEditActivity> list = manage();
        AddressBookEditActivity edit = list.get();
        tap(row(edit.rvRecyclerview, "示例科技华东分公司").findViewById(R.id.tv_depart_edit));
        CompanyEditActivity company = next(edit, CompanyEditActivity.class);
        assertEquals("编辑子公司", company.tvTopBarText.getText().toString());
        assertEquals("13800000003", company.etManagerPhoneNum.getText().toString());
        company.etCompanyName.setText("示例科技华南分公司");
        tap(company.tvTopBarMessage);
        Ui.waitFor(company::isFinishing);
        // The test's child company is the first entry of the store's childcompanies array.
        JsonObject child = server.store().getAsJsonArray("childcompanies").get(0).getAsJsonObject();
        assertEquals("示例科技华南分公司", child.get("strCompanyname").getAsString());
        list.pause().resume();
        Ui.waitFor(() -> Ui.text(edit.rvRecyclerview, "示例科技华南分公司") != null);

        // A child company without a manager's phone gets the one entered.
        child.addProperty("strPhone", "");
        // Reloads after blanking the stored phone, so the edit screen opens with no phone filled
        // in.
        list.pause().resume();
        Ui.waitFor(() -> Ui.text(edit.rvRecyclerview, "示例科技华南分公司") != null);
        tap(row(edit.rvRecyclerview, "示例科技华南分公司").findViewById(R.id.tv_depart_edit));
        CompanyEditActivity phone = next(edit, CompanyEditActivity.class);
        phone.etManagerPhoneNum.setText("13800000009");
        tap(phone.tvTopBarMessage);
        Ui.waitFor(phone::isFinishing);
        assertEquals("13800000009", child.get("strPhone").getAsString());

        // The department management screen (no screen opens it to manage) lists departments and child companies.
        DepartManagerActivity manager = Robolectric.buildActivity(DepartManagerActivity.class).setup().get();
        assertEquals("部门管理", manager.tvTopBarText.getText().toString());
        Ui.waitFor(() -> Ui.text(manager.rvRecyclerview, "示例科技华南分公司") != null);
        assertNotNull(Ui.text(manager.rvRecyclerview, "财务部（1）"));
        tap(row(manager.rvRecyclerview, "示例科技华南分公司").findViewById(R.id.tv_depart_edit));
        sheet("修改部门名称");
        // For a child-company row, the rename item opens an in-screen dialog instead of starting
        // another screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Ui.text(dialog.getWindow().getDecorView(), "修改子公司名称"));
        EditText name = dialog.findViewById(R.id.et_company_name);
        assertEquals("示例科技华南分公司", name.getText().toString());
        name.setText("示例科技西南分公司");
        // Confirming saves through the server, and the list then shows the new name.
        tap(dialog.findViewById(R.id.btn_ensure));
        Ui.waitFor(() -> Ui.text(manager.rvRecyclerview, "示例科技西南分公司") != null);
        assertEquals("示例科技西南分公司", child.get("strCompanyname").getAsString());
    }

    /** Department and company names can't be empty: on their edit screens and in the management screen's dialog. */
    @Test
    public void emptyNamesRefused() {
        AddressBookEditActivity edit = manage().get();
        tap(edit.tvAddDepart);
        DepartEditActivity add = next(edit, DepartEditActivity.class);
        // The name is still empty, so the save is refused by a toast and the screen stays open.
        tap(add.tvTopBarMessage);
        assertEquals("请输入部门名称", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        tap(row(edit.rvRecyclerview, "示例科技华东分公司").findViewById(R.id.tv_depart_edit));
        CompanyEditActivity company = next(edit, CompanyEditActivity.class);
        // The company form opens with the current name filled in; it is cleared to test the empty
        // case.
        company.etCompanyName.setText("");
        tap(company.tvTopBarMessage);
        assertEquals("请输入子公司名称", ShadowToast.getTextOfLatestToast());
        assertFalse(company.isFinishing());

        DepartManagerActivity manager = Robolectric.buildActivity(DepartManagerActivity.class).setup().get();
        Ui.waitFor(() -> Ui.text(manager.rvRecyclerview, "示例科技华东分公司") != null);
        tap(manager.ivAdd);
        // The add dialog shows 添加新部门 and an empty name field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Ui.text(dialog.getWindow().getDecorView(), "添加新部门"));
        tap(dialog.findViewById(R.id.btn_ensure));
        assertEquals("请输入部门的名称", ShadowToast.getTextOfLatestToast());
        // Cancels the add dialog so that the row's edit button can be reached next.
        dialog.findViewById(R.id.btn_abolish).performClick();
        tap(row(manager.rvRecyclerview, "示例科技华东分公司").findViewById(R.id.tv_depart_edit));
        sheet("修改部门名称");
        ((EditText) dialog.findViewById(R.id.et_company_name)).setText("");
        tap(dialog.findViewById(R.id.btn_ensure));
        assertEquals("请输入子公司名称", ShadowToast.getTextOfLatestToast());
        // None of the refused saves reached the store: the company keeps its name.
        assertEquals("示例科技华东分公司", server.store().getAsJsonArray("childcompanies").get(0).getAsJsonObject().get("strCompanyname").getAsString());
        // The department count is still the seeded one, so no department was added.
        assertEquals(3, server.store().getAsJsonArray("departments").size());
    }

    /** The organisation, level by level: the company's departments and child companies, a child's departments, a department's people. */
    @Test
    public void organisationLevelByLevel() {
        AddressBookActivity book = addressBook(Ui.mainWithKeys("admin", "Admin@2026"));
        tap(Ui.text(book.rvRecyclerview, "组织架构"));
        OrganizationalStructureActivity org = next(book, OrganizationalStructureActivity.class);
        // The child company's row is waited for because it is among the last things the
        // organisation screen loads.
        Ui.waitFor(() -> Ui.text(org.rvRecyclerview, "示例科技华东分公司") != null);
        assertEquals("示例科技有限公司", org.tvTopBarText.getText().toString());
        assertNotNull(Ui.text(org.rvRecyclerview, "行政部（1）"));
        tap(Ui.text(org.rvRecyclerview, "财务部（1）"));
        UserListActivity finance = next(org, UserListActivity.class);
        assertEquals("财务部", finance.tvTopBarText.getText().toString());
        Ui.waitFor(() -> Ui.text(finance.rvRecyclerview, "张三") != null);
        // The department's list holds only its own people, so someone from another department is
        // absent.
        assertNull(Ui.text(finance.rvRecyclerview, "王经理"));

        // The organisation screen is still alive after opening the department, so its
        // child-company row can be tapped without going back.
        tap(Ui.text(org.rvRecyclerview, "示例科技华东分公司"));
        OrganizationalStructureChildActivity child = next(org, OrganizationalStructureChildActivity.class);
        assertEquals("示例科技华东分公司", child.tvTopBarText.getText().toString());
        // The way back to the top level is shown in llOrgnizeContainer.
        assertNotNull("the way back names the company", Ui.text(child.llOrgnizeContainer, "示例科技有限公司"));
        Ui.waitFor(() -> Ui.text(child.rvRecyclerview, "销售部（1）") != null);
        tap(Ui.text(child.rvRecyclerview, "销售部（1）"));
        UserListActivity sales = next(child, UserListActivity.class);
        Ui.waitFor(() -> Ui.text(sales.rvRecyclerview, "李四") != null);
        tap(Ui.text(sales.rvRecyclerview, "李四"));
        UserEditActivity detail = next(sales, UserEditActivity.class);
        // The person's duty is shown on the detail screen.
        assertNotNull(Ui.text(detail.getWindow().getDecorView(), "销售经理"));
    }

    /** Fills the add-user form as a person does: name, phone, sex, duty, department (chosen on its screen) and type. */
    private static void fillNewUser(UserEditActivity add, String name, String phone) {
        add.etUserName.setText(name);
        add.etUserPhone.setText(phone);
        // Sex and type are chosen from action sheets; the department is chosen on its own screen.
        tap(add.llChooseSex);
        sheet("男");
        add.etUserDuty.setText("出纳");
        tap(add.llChooseComp);
        chooseDepartment(add, "财务部");
        tap(add.llChooseType);
        sheet("普通用户");
    }

    /** On the department choice that from started, taps the department's row and hands its answer back to from. */
    private static void chooseDepartment(Activity from, String name) {
        // Peeked, not popped, so that next() can still build the screen and the same Intent can be
        // passed to receiveResult, which matches it to the request that started it.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        DepartManagerActivity departs = next(from, DepartManagerActivity.class);
        assertEquals("请选择部门", departs.tvTopBarText.getText().toString());
        Ui.waitFor(() -> Ui.text(departs.rvRecyclerview, name) != null);
        tap(Ui.text(departs.rvRecyclerview, name));
        // A tap on a department row finishes the choice screen with its result set.
        assertTrue(departs.isFinishing());
        // Delivers the choice screen's result code and data to from's result handling, as Android
        // would when the screen closes.
        shadowOf(from).receiveResult(intent, shadowOf(departs).getResultCode(), shadowOf(departs).getResultIntent());
    }

    /** The administrator's address book, then its 管理 screen once its rows show. */
    private static ActivityController<AddressBookEditActivity> manage() {
        AddressBookActivity book = addressBook(Ui.mainWithKeys("admin", "Admin@2026"));
        tap(book.tvTopBarMessage);
        Intent intent = shadowOf(book).getNextStartedActivity();
        // Key "add" is what opens AddressBookEditActivity in its management mode.
        assertEquals("add", intent.getStringExtra("key"));
        ActivityController<AddressBookEditActivity> list = Robolectric.buildActivity(AddressBookEditActivity.class, intent).setup();
        // The administrator's row shows once the list has loaded.
        Ui.waitFor(() -> Ui.text(list.get().rvRecyclerview, "王经理") != null);
        return list;
    }

    /** Taps the item of the action sheet shown last. */
    private static void sheet(String item) {
        // The last dialog shown is taken to be the sheet just opened by the tap before.
        tap(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
    }

    /** The list's row that shows text. */
    private static View row(RecyclerView list, String text) {
        // If no view in the list shows text, v is null and the loop below throws.
        View v = Ui.text(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /**
     * The top edge of v in window coordinates; at[0] holds x and at[1] holds y.
     */
    private static int y(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    /** Taps Mine's 通讯录 and opens the address book it starts, once its people show. */
    private static AddressBookActivity addressBook(MainActivity main) {
        // Clicks the fourth child of the bottom switcher and waits for the page that holds the
        // address-book entry.
        main.mainBottomeSwitcherContainer.getChildAt(3).performClick();
        Ui.waitFor(() -> main.findViewById(R.id.ll_address_book) != null);
        tap(main.findViewById(R.id.ll_address_book));
        // shown() waits for the administrator's row, so callers get a loaded list.
        return shown(next(main, AddressBookActivity.class));
    }

    /** The address book as the seal application opens it to choose an approver. */
    private AddressBookActivity chooser() {
        // The returned main screen is not used; only the calls it makes matter before the chooser
        // is built.
        Ui.mainWithKeys("admin", "Admin@2026");
        // Key "chooseApprover" makes a tap on a row return its person as a result instead of
        // opening details.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class).putExtra("key", "chooseApprover");
        return shown(Robolectric.buildActivity(AddressBookActivity.class, intent).setup().get());
    }

    private static AddressBookActivity shown(AddressBookActivity book) {
        // The administrator's row is in every list used here, so its presence marks the load as
        // done.
        Ui.waitFor(() -> Ui.text(book.rvRecyclerview, "王经理") != null);
        return book;
    }

    /** Opens the screen that from started last, checking that it is a cls. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Pops the earliest recorded start; if nothing was started, intent is null and the next
        // line throws instead of failing the assert.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The store's entry in list whose key is value, or null. */
    private JsonObject entry(String list, String key, String value) {
        for (JsonElement e : server.store().getAsJsonArray(list)) {
            // Returns the first match only; an element without key makes get() return null and
            // getAsString() throw.
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Puts a finger on v at height y. */
    private static void touch(View v, float y) {
        // Sends only ACTION_DOWN, at the horizontal middle and with time 0, which is enough for
        // the bar to show its letter without a lift.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
    }

    /** Taps v (or the clickable view holding it) as a person would, after a pause long enough not to count as a double tap. */
    private static void tap(View v) {
        // Advances the main looper's clock by one second first, so this tap and the previous one
        // do not count as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Runs what the click posted, so callers see its results at once.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

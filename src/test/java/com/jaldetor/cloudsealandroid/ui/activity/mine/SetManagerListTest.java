/*
 * Covers SetManagerListActivity in its three modes: a seal's approvers, a seal's managers and a
 * department's approvers. Tests log in with Ui.mainWithKeys, reach the screen from the seal's info
 * screen or from a hand-built intent, tap rows by their text, save with tvTopBarMessage, and then
 * read the seal and department objects in the server's store. The store is the same object the
 * app's requests reach, so the test can also change it before a screen loads, as when a second
 * manager is added. The refusals cover a check made on the screen and one made by the server.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SingleDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.SealServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class SetManagerListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the server from the application field above, so this initialiser must stay after it.
     */
    private final SealServer server = ((ServerApp) app).server;

    /** The seal's main manager sets its approvers (/readdeviceapp/, /setdeviceapprove/) and managers (/sealadminlist/, /setdeviceadmin/); the new manager then has the seal. */
    @Test
    public void mainManagerSetsApproversAndManagers() {
        SingleDeviceActivity info = info("admin", "Admin@2026");
        Ui.tap(info.findViewById(R.id.rl_set_approver));
        SetManagerListActivity approvers = Ui.next(SetManagerListActivity.class);
        assertEquals("章审批流程管理", approvers.tvTopBarText.getText().toString());
        View list = approvers.getWindow().getDecorView();
        Ui.waitFor(() -> Ui.text(list, "张三") != null);
        // The approve-process switch is clicked before the rows change, and the save must still
        // send it, as the stored flag "1" shows.
        approvers.findViewById(R.id.cb_approve_process).performClick(); // kept while the list below changes
        Ui.tap(list, "张三");
        // The chosen user is shown at the top; tapping that user removes the choice, so only user
        // id "2" is saved as approver.
        Ui.tap(list, "王经理"); // the chosen one at the top: removed
        Ui.tap(approvers.tvTopBarMessage);
        Ui.waitFor(approvers::isFinishing);
        assertEquals("[\"2\"]", seal501().get("approvers").toString());
        assertEquals("1", seal501().get("strJoinapprove").getAsString());

        Ui.tap(info.findViewById(R.id.rl_set_manager));
        // The started intent is peeked, not taken, so Ui.next can still open it, and is kept to
        // hand the manager list's result back to the info screen later.
        Intent toAdmins = shadowOf(app).peekNextStartedActivity();
        SetManagerListActivity admins = Ui.next(SetManagerListActivity.class);
        assertEquals("章管理员列表", admins.tvTopBarText.getText().toString());
        View rows = admins.getWindow().getDecorView();
        Ui.tap(rows, "张三");
        Ui.tap(rows, "设为管理员");
        Ui.tap(admins.tvTopBarMessage);
        Ui.waitFor(admins::isFinishing);
        // The newly set manager's id comes before the existing one, the same order as the names
        // joined on the info screen below.
        assertEquals("[\"2\",\"1\"]", seal501().get("admins").toString());
        shadowOf(info).receiveResult(toAdmins, shadowOf(admins).getResultCode(), shadowOf(admins).getResultIntent());
        Ui.waitFor(() -> "张三、王经理".equals(((TextView) info.findViewById(R.id.tv_set_manager)).getText().toString()));

        // Logged in as the new manager, the seal list shows the seal, so the saved managers list
        // grants it.
        MainActivity main = Ui.mainWithKeys("zhangsan", "Zhang@2026");
        Ui.tap(main.getWindow().getDecorView(), "云章管理");
        View seals = Ui.next(IntroduceDetailActivity.class).getWindow().getDecorView();
        Ui.waitFor(() -> Ui.text(seals, "公司公章") != null);
    }

    /** A company admin sets a department's approvers from the address book's entry (/readdepartapp/, /setdepartapprove/); reopened, the chosen one is on top and in the list. */
    @Test
    public void companyAdminSetsDepartmentApprovers() {
        Ui.mainWithKeys("admin", "Admin@2026");
        SetManagerListActivity depart = departApprovers();
        assertEquals("部门审批流程管理", depart.tvTopBarText.getText().toString());
        Ui.tap(depart.getWindow().getDecorView(), "张三");
        Ui.tap(depart.tvTopBarMessage);
        Ui.waitFor(depart::isFinishing);
        assertEquals("[\"2\"]", department12().get("approvers").toString());

        View again = departApprovers().getWindow().getDecorView();
        // Reopened, the saved approver's name appears exactly twice among all text views: once in
        // the chosen area at the top and once in the full list.
        Ui.waitFor(() -> Ui.views(again).stream().filter(v -> v instanceof TextView && "张三".equals(((TextView) v).getText().toString())).count() == 2);
    }

    /** Refusals: no manager left is refused here; another manager only sees the list; a normal user's department approvers are refused by the server. */
    @Test
    public void noManagerViewOnlyAndNormalUserAreRefused() {
        SingleDeviceActivity info = info("admin", "Admin@2026");
        Ui.tap(info.findViewById(R.id.rl_set_manager));
        SetManagerListActivity admins = Ui.next(SetManagerListActivity.class);
        Ui.tap(admins.getWindow().getDecorView(), "王经理");
        Ui.tap(admins.tvTopBarMessage);
        // Tapping the only manager deselects it, leaving none; the screen refuses to save and
        // stays open, so nothing is sent.
        assertEquals("您尚未添加管理员，请点击用户添加", ShadowToast.getTextOfLatestToast());
        assertFalse(admins.isFinishing());

        // Adds user id "2" to the seal's managers directly in the store, so that user becomes a
        // manager who is not the main one.
        seal501().getAsJsonArray("admins").add("2");
        Ui.tap(info("zhangsan", "Zhang@2026").findViewById(R.id.rl_set_manager));
        SetManagerListActivity viewOnly = Ui.next(SetManagerListActivity.class);
        View rows = viewOnly.getWindow().getDecorView();
        Ui.waitFor(() -> Ui.text(rows, "张三") != null);
        // A manager who is not the main one sees the list without the save button, and taps leave
        // the rows as they are.
        assertFalse("no 保存", viewOnly.tvTopBarMessage.isShown());
        Ui.tap(rows, "王经理");
        assertNotNull("taps change nothing", Ui.text(rows, "王经理"));

        // Opened while the non-admin user is logged in; the screen lets the save through and the
        // server refuses it, leaving the department's approvers empty.
        SetManagerListActivity depart = departApprovers();
        Ui.tap(depart.getWindow().getDecorView(), "王经理");
        Ui.tap(depart.tvTopBarMessage);
        Ui.waitFor(() -> "只有公司管理员可以设置部门审批人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, department12().getAsJsonArray("approvers").size());
    }

    /** Logs in and opens 公司公章's info from Home's 云章管理. */
    private SingleDeviceActivity info(String name, String password) {
        MainActivity main = Ui.mainWithKeys(name, password);
        Ui.tap(main.getWindow().getDecorView(), "云章管理");
        Ui.tap(Ui.next(IntroduceDetailActivity.class).getWindow().getDecorView(), "公司公章");
        return Ui.next(SingleDeviceActivity.class);
    }

    /** 财务部's approvers, opened as the address book's 修改部门审批流程 opens them (that screen reads /userlist_new/). */
    private static SetManagerListActivity departApprovers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetManagerListActivity.class);
        intent.putExtra("key", "setDepartApprover");
        intent.putExtra("strDepartmentkey", "12");
        intent.putExtra("strMainflag", "1");
        return Robolectric.buildActivity(SetManagerListActivity.class, intent).setup().get();
    }

    /**
     * The seal the tests use is the first in the store's seals array, and the department is the
     * second in the departments array; both are found by position, not by id.
     */
    private JsonObject seal501() {
        return server.store().getAsJsonArray("seals").get(0).getAsJsonObject();
    }

    private JsonObject department12() {
        return server.store().getAsJsonArray("departments").get(1).getAsJsonObject();
    }
}

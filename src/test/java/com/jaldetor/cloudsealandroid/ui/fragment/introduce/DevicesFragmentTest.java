/*
 * Robolectric tests of the seal list screens reached from Home. 云章管理 lists the admin's seals with
 * their modes; a row starts SingleDeviceActivity with the seal, and the add icon starts the
 * scanner. 记录查询 and 我的审批 open a seal picker whose rows start the monitor and approval lists. Each
 * check reads the intent the tap started, by class name, key extra and the SealInfoBean passed as
 * sealInfo.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.QRCodeActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealAccreditListActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealMonitorListActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SingleDeviceActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class DevicesFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Home's 云章管理 lists the seals the admin manages (/adminseallist/); a row opens that device, the add icon the scanner. */
    @Test
    public void deviceListOpensADeviceAndTheScanner() {
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        Ui.tap(main.getWindow().getDecorView(), "云章管理");
        IntroduceDetailActivity devices = Ui.next(IntroduceDetailActivity.class);
        View root = devices.getWindow().getDecorView();
        // Waiting for the second seal's name means the whole list from /adminseallist/ has loaded.
        Ui.waitFor(() -> Ui.text(root, "财务专用章") != null);
        assertEquals("云章", devices.tvTopBarText.getText().toString());
        assertNotNull("501 is in authorised mode", Ui.text(root, "授权模式"));
        assertNotNull("502 in monitor mode", Ui.text(root, "监控模式"));

        Ui.tap(root, "公司公章");
        // getNextStartedActivity removes the intent, so the next check reads the one started after
        // it.
        Intent single = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleDeviceActivity.class.getName(), single.getComponent().getClassName());
        // The key extra "edit" tells SingleDeviceActivity it is opening a bound seal.
        assertEquals("edit", single.getStringExtra("key"));
        assertEquals("501", ((SealInfoBean) single.getSerializableExtra("sealInfo")).strSealid);

        Ui.tap(devices.ivAdd);
        // The add icon on the list starts QRCodeActivity.
        assertEquals(QRCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The record screens pick a seal from the list: 记录查询's monitor list (/adminseallist/), 我的审批's (/company_device/). */
    @Test
    public void recordScreensPickASeal() {
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        View home = main.getWindow().getDecorView();
        Ui.tap(home, "记录查询");
        // ll_record_choose opens the seal picker from either record screen.
        Ui.tap(Ui.next(IntroduceDetailActivity.class).findViewById(R.id.ll_record_choose));
        Ui.tap(Ui.next(StampListActivity.class).getWindow().getDecorView(), "公司公章");
        Intent monitor = shadowOf(app).getNextStartedActivity();
        assertEquals(SealMonitorListActivity.class.getName(), monitor.getComponent().getClassName());
        assertEquals("501", ((SealInfoBean) monitor.getSerializableExtra("sealInfo")).strSealid);

        Ui.tap(home, "我的审批");
        Ui.tap(Ui.next(IntroduceDetailActivity.class).findViewById(R.id.ll_record_choose));
        StampListActivity approvals = Ui.next(StampListActivity.class);
        // The picker reached from 我的审批 shows its own title.
        assertEquals("请选择云章", approvals.tvTopBarText.getText().toString());
        Ui.tap(approvals.getWindow().getDecorView(), "财务专用章");
        Intent accredit = shadowOf(app).getNextStartedActivity();
        assertEquals(SealAccreditListActivity.class.getName(), accredit.getComponent().getClassName());
        // The approval list is opened with key "using_record" and the picked seal 502.
        assertEquals("using_record", accredit.getStringExtra("key"));
        assertEquals("502", ((SealInfoBean) accredit.getSerializableExtra("sealInfo")).strSealid);
    }
}

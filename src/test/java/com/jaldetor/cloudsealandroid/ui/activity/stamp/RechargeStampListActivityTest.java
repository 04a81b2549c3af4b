/*
 * Tests the seal renewal list as the company admin: which seals it loads, which can be selected,
 * and what it hands to RechargeActivity. open starts the screen with an explicit intent and waits
 * for its rows. row finds a row from any text inside it. tap surrounds each click with main-looper
 * idling, so the screen's response is in place before the next assertion.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class RechargeStampListActivityTest {

    /** The admin's seals from /companydevice/; the one with hiddenPay "1" can't be chosen, the other goes on to payment. */
    @Test
    @SuppressWarnings("unchecked")
    public void chosenSealsGoToRecharge() {
        RechargeStampListActivity list = open();
        View root = list.getWindow().getDecorView();
        // The total of 2 includes the seal that cannot be renewed here.
        assertEquals("2", list.tvAllCount.getText().toString());
        assertEquals("¥800", ((TextView) row(root, "公司公章").findViewById(R.id.tv_new_price)).getText().toString());
        View locked = row(root, "财务专用章");
        assertEquals("请联系您的服务商进行续费", ((TextView) locked.findViewById(R.id.tv_recharge_introduce)).getText().toString());
        assertEquals(View.GONE, locked.findViewById(R.id.rl_price).getVisibility());

        // Tapping the locked row leaves the chosen count empty, so that seal cannot be selected on
        // its own.
        tap(locked);
        assertEquals("", list.tvChoosedCount.getText().toString());
        // Select-all picks only the one selectable seal, so the count reads 1 and the top button
        // switches to cancel.
        tap(list.tvTopBarMessage); // 全选
        assertEquals("1", list.tvChoosedCount.getText().toString());
        assertEquals("取消", list.tvTopBarMessage.getText().toString());
        assertTrue(((CheckBox) row(root, "公司公章").findViewById(R.id.cb_check)).isChecked());
        assertFalse(((CheckBox) row(root, "财务专用章").findViewById(R.id.cb_check)).isChecked());

        tap(list.llChooseDevices);
        // The intent the confirm button started; it is checked for its target and its extras.
        Intent toPay = shadowOf(list).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), toPay.getComponent().getClassName());
        List<SealInfoBean> chosen = (List<SealInfoBean>) toPay.getSerializableExtra("sealInfo");
        assertEquals(1, chosen.size());
        assertEquals("501", chosen.get(0).strSealid);
        // The price travels as the plain number 800, while the row shows it with a currency sign.
        assertEquals("800", toPay.getStringExtra("originalPrice"));
    }

    /** Confirming with no seal chosen is refused and stays here. */
    @Test
    public void nothingChosenIsRefused() {
        RechargeStampListActivity list = open();
        tap(list.llChooseDevices);
        assertEquals("请选择续费的设备", ShadowToast.getTextOfLatestToast());
        // A null here means the refusal started no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** Logged in as the company admin, the screen started as Android would start it, its list loaded. */
    private static RechargeStampListActivity open() {
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        // Built with an explicit intent from the main screen, so the activity starts with a real
        // launching intent.
        RechargeStampListActivity list = Robolectric.buildActivity(RechargeStampListActivity.class,
                new Intent(main, RechargeStampListActivity.class)).setup().get();
        // The list counts as loaded once the locked seal's name is on screen.
        Ui.waitFor(() -> Ui.text(list.getWindow().getDecorView(), "财务专用章") != null);
        return list;
    }

    /** The list row that shows text. */
    private static View row(View root, String text) {
        View v = Ui.text(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static void tap(View v) {
        // Advances the main looper's clock by one second before each click, so successive taps are
        // at least a second apart, then runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

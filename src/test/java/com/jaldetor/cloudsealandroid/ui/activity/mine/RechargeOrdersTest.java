/*
 * Drives seal renewal under Robolectric against the application's SealServer: choosing a seal,
 * paying, and then the order list and the order detail with its pay-again and cancel actions.
 * recharge() chooses the seal and opens the payment screen; payWith() taps a payment method and
 * returns the recorded Intent for the order detail; lastOrder() reads the newest stored order so
 * tests can check it or change it to set up a case. Started screens are only recorded, so each one
 * is built from its Intent, and tap() idles the main looper around each click so posted work has
 * run.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.OrderListTestActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.RechargeStampListActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class RechargeOrdersTest {
    /**
     * The application's server; lastOrder() and the deadline check read its store().
     */
    private final SealServer server = ((ServerApp) RuntimeEnvironment.getApplication()).server;

    /** A two-year package for the chosen seal, paid with Alipay: the order is stored unpaid and its detail opens. */
    @Test
    public void alipayOrderIsStoredUnpaid() {
        RechargeActivity pay = recharge();
        assertNotNull(Ui.text(pay.llSealinfoContainer, "公司公章"));
        assertEquals("续费1台", pay.tvRechargeDeviceCount.getText().toString());
        // With the default period chosen, one seal costs 800.00.
        assertEquals("800.00", pay.tvPayMoney.getText().toString());
        tap(pay.llChooseTimeContainer.getChildAt(1)); // 2 years
        assertEquals("1500.00", pay.tvPayMoney.getText().toString());

        Intent toDetail = payWith(pay, R.id.iv_zfb_pay);
        JsonObject order = lastOrder();
        // The detail screen is told which order to show by the order number the server stored.
        assertEquals(order.get("strOrdernum").getAsString(), toDetail.getStringExtra("strOrdernum"));
        assertEquals("recharge", toDetail.getStringExtra("key"));
        // The order stores the chosen seals as a JSON array of ids; here it holds the one seal
        // chosen.
        assertEquals("[\"501\"]", order.get("seals").toString());
        assertEquals("2", order.get("strPeriod").getAsString());
        assertEquals("1500.00", order.get("strTotal").getAsString());
        // strPaymode is "0" for Alipay and "1" for WeChat; strPaystatus "0" is unpaid, and "3" is
        // cancelled as detailPaysAgainAndCancels shows.
        assertEquals("0", order.get("strPaymode").getAsString());
        assertEquals("0", order.get("strPaystatus").getAsString());
        // The payment screen closes itself once it has started the detail.
        assertTrue(pay.isFinishing());
    }

    /** With WeChat, not installed here, the order is stored and its detail shows it unpaid as the server answers. */
    @Test
    public void wechatNotInstalledShowsUnpaidOrder() {
        Intent toDetail = payWith(recharge(), R.id.iv_wx_pay);
        assertEquals("1", lastOrder().get("strPaymode").getAsString());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        // The detail asks the server about the payment on opening and shows its unpaid notice in a
        // dialog.
        assertEquals("订单未支付", dialogText());
        assertEquals("待支付", detail.tvPayStatus.getText().toString());
        assertEquals("微信支付", detail.tvPayType.getText().toString());
        assertEquals("800.00元", detail.tvTotalMoney.getText().toString());
    }

    /** The orders newest first with their states; a row opens its detail. The IoT test list shows none. */
    @Test
    public void ordersNewestFirstOpenDetail() {
        payWith(recharge(), R.id.iv_zfb_pay);
        String made = lastOrder().get("strOrdernum").getAsString();
        OrderListActivity list = orders().get();
        // getChildAt(0) is the top row, so finding the new order number there shows it is listed
        // first.
        TextView first = Ui.text(list.rvRecyclerview.getChildAt(0), made);
        assertNotNull(first);
        assertNotNull(Ui.text(list.rvRecyclerview.getChildAt(0), "待支付"));
        // The second row is the seeded, already paid order.
        assertNotNull(Ui.text(list.rvRecyclerview.getChildAt(1), "1765000000001"));
        assertNotNull(Ui.text(list.rvRecyclerview.getChildAt(1), "支付成功"));
        tap(row(first));
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(made, toDetail.getStringExtra("strOrdernum"));

        // The test list has no orders to show, so it shows its empty state.
        OrderListTestActivity test = Robolectric.buildActivity(OrderListTestActivity.class).setup().get();
        Ui.waitFor(() -> Ui.text(test.getWindow().getDecorView(), "暂无数据") != null);
        assertEquals("订单管理", test.tvTopBarText.getText().toString());
    }

    /** From the list, the unpaid order is paid again (Alipay answers unpaid) and then cancelled; the list shows it cancelled. */
    @Test
    public void detailPaysAgainAndCancels() {
        payWith(recharge(), R.id.iv_zfb_pay);
        ActivityController<OrderListActivity> list = orders();
        // Row 0 is the newest order, the one just made.
        OrderDetailActivity detail = detailFromList(list.get());
        assertEquals("待支付", detail.tvPayStatus.getText().toString());
        assertEquals("支付宝", detail.tvPayType.getText().toString());
        assertEquals("1年", detail.tvPayPeriod.getText().toString());
        assertNotNull(Ui.text(detail.llPayingdeviceContainer, "公司公章"));

        tap(detail.tvTopBarPay); // 重新支付
        assertEquals("订单未支付", dialogText());
        // Closes the unpaid notice, so the cancel dialog opened next is the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();

        cancel(detail);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // The status text changes only after the detail reloads, so it is waited for.
        Ui.waitFor(() -> "订单已取消".equals(detail.tvPayStatus.getText().toString()));
        assertEquals(View.GONE, detail.tvCancelPay.getVisibility());
        assertEquals(View.GONE, detail.tvTopBarPay.getVisibility());
        assertEquals("3", lastOrder().get("strPaystatus").getAsString());

        // Resuming reloads the list, so its top row shows the new state.
        list.pause().resume(); // back to the list
        Ui.waitFor(() -> Ui.text(list.get().rvRecyclerview.getChildAt(0), "订单已取消") != null);
    }

    /** Once the payment platform reports the order paid (the test's own call), cancelling and paying again are refused; a refresh shows it paid. */
    @Test
    public void paidOrderRefusesCancelAndPayAgain() {
        payWith(recharge(), R.id.iv_zfb_pay);
        OrderDetailActivity detail = detailFromList(orders().get());
        JsonObject order = lastOrder();
        // The order is marked paid only in the store, after the detail has loaded, so the screen
        // still shows it unpaid while the server now answers differently.
        order.addProperty("tradeState", "SUCCESS");

        cancel(detail);
        assertEquals("订单已支付，不能取消", ShadowToast.getTextOfLatestToast());
        assertEquals("待支付", detail.tvPayStatus.getText().toString());
        tap(detail.tvTopBarPay);
        Ui.waitFor(() -> "订单状态已改变，请刷新".equals(ShadowToast.getTextOfLatestToast()));

        // A pull-to-refresh reloads the detail from the server.
        detail.srlRefresh.autoRefresh();
        Ui.waitFor(() -> "支付成功".equals(detail.tvPayStatus.getText().toString()));
        assertEquals(View.VISIBLE, detail.rlPayTime.getVisibility());
        assertEquals(View.GONE, detail.tvCancelPay.getVisibility());
        // The expected deadline is 1800000000 + 365 × 86400 = 1800000000 + 31536000 = 1831536000,
        // one year for the default period this order used.
        assertEquals(String.valueOf(1800000000L + 365 * 86400), server.store().getAsJsonArray("seals").get(0).getAsJsonObject().get("strDeadline").getAsString());
    }

    /** Logged in as the company admin, the seal list started as Android would, 公司公章 chosen and confirmed. */
    private RechargeActivity recharge() {
        // main serves as the Context for the seal list's Intent, so the list starts as the app
        // would start it.
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        RechargeStampListActivity seals = Robolectric.buildActivity(RechargeStampListActivity.class,
                new Intent(main, RechargeStampListActivity.class)).setup().get();
        Ui.waitFor(() -> Ui.text(seals.getWindow().getDecorView(), "公司公章") != null);
        // The first tap selects the seal's row; the second confirms the choice and starts the
        // payment screen.
        tap(row(Ui.text(seals.getWindow().getDecorView(), "公司公章")));
        tap(seals.findViewById(R.id.ll_choose_devices));
        RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class, shadowOf(seals).getNextStartedActivity()).setup().get();
        // The price is filled in only once the screen has loaded, so an empty price means it is
        // not ready yet.
        Ui.waitFor(() -> pay.tvPayMoney.getText().length() > 0);
        return pay;
    }

    /** Taps a payment button and returns the order detail screen's Intent, once payment is over. */
    private static Intent payWith(RechargeActivity pay, int button) {
        tap(pay.findViewById(button));
        // Peeked inside the wait so that the Intent stays recorded for the get below.
        Ui.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent toDetail = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        return toDetail;
    }

    private static ActivityController<OrderListActivity> orders() {
        ActivityController<OrderListActivity> list = Robolectric.buildActivity(OrderListActivity.class).setup();
        // More than one row means both the new order and the seeded one are shown.
        Ui.waitFor(() -> list.get().rvRecyclerview.getChildCount() > 1);
        return list;
    }

    private static OrderDetailActivity detailFromList(OrderListActivity list) {
        // Row 0 is clicked as it is; this file's tap() does not climb to a parent, so the view
        // passed must be clickable itself.
        tap(list.rvRecyclerview.getChildAt(0));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Ui.waitFor(() -> detail.tvPayStatus.getText().length() > 0);
        return detail;
    }

    /** Taps 取消订单 and confirms in the dialog, then waits for the server's answer. */
    private static void cancel(OrderDetailActivity detail) {
        // Clears earlier toasts, so the wait below ends only on the server's answer to this
        // cancel.
        ShadowToast.reset();
        tap(detail.tvCancelPay);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定取消该订单吗？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_ensure).performClick();
        // Both a refused and an accepted cancel end in a toast, so any new toast means the answer
        // came.
        Ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** The text of the notice dialog, once it shows. */
    private static String dialogText() {
        // Requiring btn_ensure tells the notice dialog apart from a dialog that has no such
        // button.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    private JsonObject lastOrder() {
        JsonArray orders = server.store().getAsJsonArray("orders");
        // Orders are taken to be appended, so the last element is the one just made; an empty
        // array makes get(-1) throw.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** The clickable row that holds v. */
    private static View row(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /**
     * Unlike the tap in PeopleTest, this one clicks v itself, so callers pass clickable views or
     * use row() first.
     */
    private static void tap(View v) {
        // The one-second advance keeps back-to-back taps from counting as a double tap; idle()
        // afterwards runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

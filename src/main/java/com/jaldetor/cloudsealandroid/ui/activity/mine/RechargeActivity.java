/*
 * Lets the user renew service for chosen seal devices and pay for it. Each onResume reads the
 * selected seals and the original price from the launching intent, then fetches the period package
 * list and draws both lists. Picking a period stores its period and pack id, and calcuCountMoney
 * turns the combo price, the seal count and the per-seal discounts into the displayed discount and
 * payable total. A pay tap sends the seals, pack id and displayed total to the server to create an
 * order. It then runs Alipay on a worker thread, with the result handed back through mHandler, or
 * starts WeChat Pay. Every payment outcome opens the order detail screen and finishes the
 * activities held in MyApplication.activityList.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.apppaylib.view.JPay;
import com.jaldetor.apppaylib.view.alibaba.PayResult;
import com.jaldetor.apppaylib.view.weixin.WXOrderBean;
import com.jaldetor.apppaylib.view.weixin.WeiXinPay;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.ALiOdrderBean;
import com.jaldetor.cloudsealandroid.bean.ComboListBean;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.RechargeStampListActivity;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.MathUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.alipay.sdk.app.PayTask;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

/**
 * 充值页面
 */

public class RechargeActivity extends BaseActivity {

    private static final String TAG = "RechargeActivity";

    /**
     * Tapping this label opens the seal picker with request code 200.
     */
    @BindView(R.id.tv_devices_type)
    TextView tvDevicesType;     // 去选择印章
    @BindView(R.id.ll_choose_time_container)
    LinearLayout llChooseTimeContainer;
    @BindView(R.id.tv_recharge_device_count)
    TextView tvRechargeDeviceCount; // 续费设备个数
    @BindView(R.id.tv_discount)
    TextView tvDiscount;            // 优惠金额
    @BindView(R.id.ll_pay_money)
    LinearLayout llPayMoney;        // 应付金额
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.ll_sealinfo_container)
    LinearLayout llSealinfoContainer;   // 显示被选中印章信息
    @BindView(R.id.iv_choose_stamp)
    ImageView ivChooseStamp;
    @BindView(R.id.iv_wx_pay)
    ImageView ivWxPay;
    @BindView(R.id.iv_zfb_pay)
    ImageView ivZfbPay;
    @BindView(R.id.tv_recharge_content)
    TextView tvRechargeContent;     // 续费服务条款

    private CenterListPopupView mChooseTimePop;
    /**
     * Stays null until the combo list request succeeds in parsing; both pay buttons refuse to
     * proceed while it is null.
     */
    private ComboListBean mComboListBean;

    // 第一次默认选中
    private boolean isFirst = true;
    /**
     * Comes from the "originalPrice" intent extra. Each seal row shows it struck through as the
     * old price, and also as the new price when that seal's strDiscount is "0".
     */
    private String mOriginalPrice;

    /**
     * Message code the Alipay worker thread uses to hand its result map to mHandler.
     */
    private static final int SDK_PAY_FLAG = 101;

    /**
     * Built as a field during construction on the main thread, so handleMessage runs on the UI
     * thread and may start activities safely after the blocking Alipay call returns.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The status is read, but the branch goes to the order detail screen for the
                    // order number from the gopay response whatever that status is.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    enterOrderDeatilActivity(mPayOdrderBean.strOrdernum);
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 印章的信息
    private ArrayList<SealInfoBean> mSelectedSealList = new ArrayList<>();
    // 默认选中的时间
    private int strChoosePeriodPosition = 0;
    // 默认选中的时间
    private String strChoosePayPeriod = "0";
    //  选中的续费包ID
    private String strChoosePayPackid;
    /**
     * Serves two roles: its instances are the per-seal request items (seal id plus pack id), and
     * the parsed gopay response holds order_string and strOrdernum for the Alipay flow.
     */
    private ALiOdrderBean mPayOdrderBean;
    /**
     * Recreated and registered with the app id on every onResume through initWXPay.
     */
    private IWXAPI mIWXAPI;
    private IWXAPI mWxapi;

    /**
     * Parsed advance_orders response; its order_string starts WeChat Pay and its strOrdernum picks
     * the order detail to open.
     */
    private WXOrderBean mWxOrderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initTopBar();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the seal list is reloaded from the launching
        // intent and the combo list is fetched again each time. isFirst stays false after the
        // first load, so later fetches keep the previously checked period row.
        super.onResume();
        initWXPay();
        getIntentData();
        getCombolist();
    }

    /**
     * The app id must be registered with WeChat before WeiXinPay.startWXPay is called in goWXPay.
     */
    private void initWXPay() {
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将应用的appID注册到微信
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_recharge, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("服务续费");
    }

    @OnClick({R.id.iv_zfb_pay, R.id.iv_wx_pay, R.id.tv_devices_type, R.id.tv_recharge_content})
    @Override
    public void onClick(View view) {
        // Ignores rapid repeated taps so a single press cannot create two orders.
        if (UiUtils.isFastDouleClick()) {
            return;
        }

        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_zfb_pay:    // 支付宝支付
                // A pay tap needs the combo list loaded and at least one seal selected. The total
                // and pack id sent with the order come from the period selection made after
                // loading.
                if (mComboListBean == null) {
                    ToastUtils.showOldInfo(RechargeActivity.this, "支付失败，请稍后再试");
                    return;
                }
                if (mSelectedSealList.size() == 0) {
                    ToastUtils.showOldInfo(RechargeActivity.this, "请先选择需要缴费的设备");
                    return;
                }
                // The waiting dialog is dismissed in both callbacks of the order request.
                mWaitingDialog.show();
                getALiPayOrder();
                break;
            case R.id.iv_wx_pay:    // 微信支付
                if (mComboListBean == null) {
                    ToastUtils.showOldInfo(RechargeActivity.this, "支付失败，请稍后再试");
                    return;
                }
                if (mSelectedSealList.size() == 0) {
                    ToastUtils.showOldInfo(RechargeActivity.this, "请先选择需要缴费的设备");
                    return;
                }
                mWaitingDialog.show();
                getWXPayOrder();
                break;
            case R.id.tv_devices_type:      // 选择续费的印章
                Intent getSealInfo = new Intent(this, RechargeStampListActivity.class);
                startActivityForResult(getSealInfo, 200);
                break;
            case R.id.tv_recharge_content: {
                // 服务条款
                Intent intent = new Intent(this, NewsDetailWithScrollActivity.class);
                // The terms page is shown by the detail screen, which reads the "url" and "title"
                // extras.
                intent.putExtra("url", "https://files.example/yytpinfomation/payimg/ServiceTerms.html");
                intent.putExtra("title", "云章续费服务条款");
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 拉支付宝支付
     */
    private void goAliPay() {
        // PayTask.payV2 blocks until the Alipay flow ends, so it must run off the main thread. Its
        // result map is posted to mHandler under SDK_PAY_FLAG.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(mPayOdrderBean.order_string, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 拉微信支付
     */
    private void goWXPay(WXOrderBean.OrderStringBean orderStringBean) {
        // Success, error, cancel and the UU callback all lead to the same order detail screen for
        // mWxOrderBean.strOrdernum; only the log line differs.
        WeiXinPay.getInstance(this)
                .startWXPay(mWxOrderBean.order_string, "YOUR_WX_APP_ID", new JPay.JPayListener() {
                    @Override
                    public void onPaySuccess() {
                        Logger.e("onPaySuccess---成功支付");
                        enterOrderDeatilActivity(mWxOrderBean.strOrdernum);
                    }

                    @Override
                    public void onPayError(int error_code, String message) {
                        Logger.e("onPayError---" + message);
                        enterOrderDeatilActivity(mWxOrderBean.strOrdernum);
                    }

                    @Override
                    public void onPayCancel() {
                        Logger.e("onPayCancel---取消支付");
                        enterOrderDeatilActivity(mWxOrderBean.strOrdernum);
                    }

                    @Override
                    public void onUUPay(String dataOrg, String sign, String mode) {
                        Logger.e(dataOrg + "---" + sign + "---" + mode);
                        enterOrderDeatilActivity(mWxOrderBean.strOrdernum);
                    }
                });
    }

    /**
     * 获取优惠列表
     */
    private void getCombolist() {
        // Both callbacks dismiss the dialog. On rspcode 0, showSelectTimeInfo draws the periods,
        // auto-selects the first one on the first load, and computes the totals.
        mWaitingDialog.show();
        String url = MyApplication.BASEURL + "/combolist/";
        OkHttpUtils.post()//
                .url(url)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("优惠列表查询---" + response);
                        mWaitingDialog.dismiss();
                        mComboListBean = GsonUtils.parseJson(response, ComboListBean.class);
                        if (mComboListBean.rspcode == 0) {
                            showSelectTimeInfo();
                        } else if (!TextUtils.isEmpty(mComboListBean.rspinfo)) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mComboListBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * 请求支付宝支付订单
     */
    private void getALiPayOrder() {
        // The token is read from shared preferences under the key "token" and sent with the order.
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/gopay/";

        // strFeesinfo is a JSON array with one entry per selected seal, and every entry carries
        // the same chosen pack id. For example, two seals a and b give [{strSealid:a,
        // strPackid:p}, {strSealid:b, strPackid:p}].
        ArrayList<ALiOdrderBean> payOrderList = new ArrayList<>();
        for (SealInfoBean sealInfoBean : mSelectedSealList) {
            ALiOdrderBean payOrder = new ALiOdrderBean();
            payOrder.strSealid = sealInfoBean.strSealid;
            payOrder.strPackid = strChoosePayPackid;
            payOrderList.add(payOrder);
        }
        // strTotal is the text currently shown in tvPayMoney, so calcuCountMoney must have run for
        // the chosen period before paying.
        OkHttpUtils.post()//
                .url(url)
                .addParams("token", token)
                .addParams("strFeesinfo", GsonUtils.toJson(payOrderList))
                .addParams("strTotal", StringUtils.getString(tvPayMoney))
                .addParams("strKey", "dyyz")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("请求支付宝支付订单---" + response);
                        mWaitingDialog.dismiss();
                        mPayOdrderBean = GsonUtils.parseJson(response, ALiOdrderBean.class);
                        if (mPayOdrderBean.rspcode == 0) {
                            goAliPay();
                        } else if (!TextUtils.isEmpty(mPayOdrderBean.rspinfo)) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mPayOdrderBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * 请求微信支付订单
     */
    private void getWXPayOrder() {
        String token = SPUtils.getString(this, "token");
        // Same payload as the Alipay order, but posted to the advance_orders endpoint and parsed
        // as WXOrderBean.
        String url = MyApplication.BASEURL + "/advance_orders/";

        ArrayList<ALiOdrderBean> payOrderList = new ArrayList<>();
        for (SealInfoBean sealInfoBean : mSelectedSealList) {
            ALiOdrderBean payOrder = new ALiOdrderBean();
            payOrder.strSealid = sealInfoBean.strSealid;
            payOrder.strPackid = strChoosePayPackid;
            payOrderList.add(payOrder);
        }
        OkHttpUtils.post()//
                .url(url)
                .addParams("token", token)
                .addParams("strFeesinfo", GsonUtils.toJson(payOrderList))
                .addParams("strTotal", StringUtils.getString(tvPayMoney))
                .addParams("strKey", "dyyz")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("请求微信支付订单---" + response);
                        mWaitingDialog.dismiss();
                        mWxOrderBean = GsonUtils.parseJson(response, WXOrderBean.class);
                        if (mWxOrderBean.rspcode == 0) {
                            goWXPay(mWxOrderBean.order_string);
                        } else if (!TextUtils.isEmpty(mWxOrderBean.rspinfo)) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mWxOrderBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * 获取选择的印章信息
     */
    private void getIntentData() {
        Intent intent = getIntent();

        // Replaces the list with the "sealInfo" extra on each resume, which drops any reference
        // held by earlier row listeners.
        mSelectedSealList = (ArrayList<SealInfoBean>) intent.getSerializableExtra("sealInfo");
        mOriginalPrice = intent.getStringExtra("originalPrice");

        if (mSelectedSealList.size() > 0) {
            llSealinfoContainer.setVisibility(View.VISIBLE);
            showSelectSealInfo();
        } else {
            llSealinfoContainer.setVisibility(View.GONE);
        }

    }

    /**
     * 显示选择印章信息
     */
    private void showSelectSealInfo() {
        // Rebuilds every seal row from mSelectedSealList. When the list is empty, the screen
        // closes, so deleting the last seal leaves the page.
        llSealinfoContainer.removeAllViews();

        if (mSelectedSealList.size() == 0) {
            llSealinfoContainer.removeAllViews();
            tvDiscount.setVisibility(View.GONE);
            finish();
            return;
        }

        for (int i = 0; i < mSelectedSealList.size(); i++) {
            final SealInfoBean sealInfoBean = mSelectedSealList.get(i);

            View item = View.inflate(MyApplication.mContext, R.layout.item_choosed_recharge_devices_list, null);
            ((TextView) item.findViewById(R.id.tv_devices_name)).setText(sealInfoBean.strName);
            ((TextView) item.findViewById(R.id.tv_devices_id)).setText(sealInfoBean.strSealid);
            ((TextView) item.findViewById(R.id.tv_devices_deadline)).setText(MeUtils.getDateNoDay(Long.valueOf(sealInfoBean.strDeadline + "000")));

            ((TextView) item.findViewById(R.id.tv_new_price)).setText("¥" + ("0".equals(sealInfoBean.strDiscount) ? mOriginalPrice : sealInfoBean.strDiscount));
            // 原价
            item.findViewById(R.id.tv_old_price).setVisibility("0".equals(sealInfoBean.strDiscount) ? View.GONE : View.VISIBLE);
            ((TextView) item.findViewById(R.id.tv_old_price)).setText("¥" + mOriginalPrice);

            // 中划线
            ((TextView) item.findViewById(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // 删除按钮
            item.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);

            // 隐藏最后一个条目的分割线
            if (i == mSelectedSealList.size() - 1) {
                item.findViewById(R.id.view_line).setVisibility(View.GONE);
            }

            // The index is captured when the row is built. After each removal the whole list is
            // rebuilt, so every surviving row gets a fresh index matching its new position.
            final int finalI = i;
            item.findViewById(R.id.iv_delete).setOnClickListener(v -> {
                if (finalI > mSelectedSealList.size() || mSelectedSealList.size() == 0) {
                    return;
                }
                mSelectedSealList.remove(finalI);
                showSelectSealInfo();
            });

            llSealinfoContainer.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // strChoosePayPeriod stays "0" until a period is picked, so totals are only computed once
        // both seals and a period exist.
        if (mSelectedSealList.size() != 0 && !"0".equals(strChoosePayPeriod)) {
            calcuCountMoney();
        }
    }

    /**
     * 显示优惠的列表信息
     */
    private void showSelectTimeInfo() {
        // Rebuilds the period rows and checks the one at strChoosePeriodPosition. Tapping a row
        // stores its position, period and pack id, then re-enters this method to redraw the checks
        // and recompute totals.
        llChooseTimeContainer.removeAllViews();

        // With an empty combo list the container stays empty, and no period or pack id is ever
        // chosen.
        if ((mComboListBean.comboinfo != null && mComboListBean.comboinfo.size() == 0)) {
            llChooseTimeContainer.removeAllViews();
            return;
        }

        for (int i = 0; i < mComboListBean.comboinfo.size(); i++) {
            final ComboListBean.ComboinfoBean comboinfoBean = mComboListBean.comboinfo.get(i);
            View item = View.inflate(MyApplication.mContext, R.layout.item_recharge_time_list, null);
            ((TextView) item.findViewById(R.id.tv_pay_period)).setText(comboinfoBean.strPeriod);
            ((CheckBox) item.findViewById(R.id.cb_check)).setChecked(i == strChoosePeriodPosition);

            // 隐藏最后一个条目的分割线
            if (i == mComboListBean.comboinfo.size() - 1) {
                item.findViewById(R.id.view_line).setVisibility(View.GONE);
            }

            final int finalI = i;
            item.setOnClickListener(v -> {
                strChoosePeriodPosition = finalI;
                strChoosePayPeriod = comboinfoBean.strPeriod;
                strChoosePayPackid = comboinfoBean.strPackid;
                showSelectTimeInfo();
            });

            llChooseTimeContainer.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // 自动选中第一个
        if (isFirst && llChooseTimeContainer.getChildCount() > 0) {
            // isFirst is cleared before the click so the nested call, which re-enters this method,
            // does not select again. That nested call already computes totals; the outer call then
            // computes them once more.
            isFirst = false;
            llChooseTimeContainer.getChildAt(0).callOnClick();
        }

        // 更新选择印章结果
        if (mSelectedSealList.size() != 0 && !"0".equals(strChoosePayPeriod)) {
            calcuCountMoney();
        }
    }

    /**
     * 统计购买设备的总额
     */
    private void calcuCountMoney() {
        // 计算出的应费用
        BigDecimal countMoney = new BigDecimal(0).setScale(2);
        // 选中的续费套餐
        ComboListBean.ComboinfoBean generalPriceDevices = new ComboListBean.ComboinfoBean();
        // Finds the combo whose strPeriod equals the chosen period, and charges its strPrice once
        // per selected seal. For example, a price of 120 and two seals give 240.
        if (mComboListBean.comboinfo != null && mComboListBean.comboinfo.size() > 0) {
            for (ComboListBean.ComboinfoBean comboinfoBean :
                    mComboListBean.comboinfo) {
                if (strChoosePayPeriod.equals(comboinfoBean.strPeriod)) {
                    generalPriceDevices = comboinfoBean;
                    countMoney = MathUtils.multiply(new BigDecimal(comboinfoBean.strPrice),
                            new BigDecimal(mSelectedSealList.size()));
                    break;
                }
            }
        }

        // 计算出优惠的金额
        BigDecimal discountMoney = new BigDecimal(0).setScale(2);
        // Seals with an empty or "0" strDiscount add nothing to the discount.
        for (SealInfoBean sealInfoBean : mSelectedSealList) {
            if (TextUtils.isEmpty(sealInfoBean.strDiscount) || ("0".equals(sealInfoBean.strDiscount))) {
                continue;
            }

            // 套餐价 - 实际单价*月份
            discountMoney = MathUtils.add(discountMoney, MathUtils.subtract(new BigDecimal(generalPriceDevices.strPrice),
                    MathUtils.multiply(new BigDecimal(sealInfoBean.strDiscount), new BigDecimal(strChoosePayPeriod))));
        }

        // 应付款金额
        BigDecimal payMoney = MathUtils.subtract(countMoney, discountMoney);

        tvRechargeDeviceCount.setText("续费" + (mSelectedSealList.size()) + "台");
        tvDiscount.setText("，共优惠¥" + discountMoney.toString());
        // The discount label is hidden when the discount is zero.
        tvDiscount.setVisibility(0 == Double.valueOf(discountMoney.toString()) ? View.GONE : View.VISIBLE);
        // This text is what the order requests send as strTotal.
        tvPayMoney.setText(payMoney.toString());
    }

    private static void showAlert(Context ctx, String info) {
        new AlertDialog.Builder(ctx).setMessage(info).setPositiveButton("确定", null).show();
    }

    /**
     * 请求完成后，直接跳到订单详情页面
     */
    private void enterOrderDeatilActivity(String strOrdernum) {
        // The key "recharge" goes to the order detail screen along with the order number.
        // Finishing every activity in MyApplication.activityList and then this one means Back does
        // not return to the recharge flow.
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("strOrdernum", strOrdernum);
        intent.putExtra("key", "recharge");
        startActivity(intent);

        for (Activity activity : MyApplication.activityList) {
            activity.finish();
        }

        finish();
    }

    /**
     * Cancels the pending requests tagged with this activity, so their callbacks do not update
     * views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // 取消当前队列Activity取消所有TAG
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}

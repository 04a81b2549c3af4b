/*
 * Shows one payment order's details and lets the user pay it again or cancel it. The order number
 * and key come from the launching intent. refreshRecordData posts the order number to the server
 * and, on success, stores the reply in mOrderDetailBean; showSuccessView then fills the status,
 * device list, amounts and buttons from it. Paying again first requests an Alipay or WeChat order
 * from the server and hands it to that SDK. After any SDK outcome the code asks the server for the
 * pay status, whose reply again triggers refreshRecordData, while a scroll listener fades the top
 * bar and swaps which status text is visible.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.apppaylib.view.JPay;
import com.jaldetor.apppaylib.view.PayBottomDialog;
import com.jaldetor.apppaylib.view.alibaba.PayResult;
import com.jaldetor.apppaylib.view.weixin.WXOrderBean;
import com.jaldetor.apppaylib.view.weixin.WeiXinPay;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.ALiOdrderBean;
import com.jaldetor.cloudsealandroid.bean.ComboListBean;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.bean.OrderDetailBean;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.ui.view.ObservableScrollView;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 支付详情
 */
public class OrderDetailActivity extends BaseActivity implements OnRefreshListener {
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_top_bar_back)
    ImageView ivTopBarBack;
    @BindView(R.id.tv_top_bar_pay)
    TextView tvTopBarPay;
    @BindView(R.id.tv_top_bar_pay_state)
    TextView tvTopBarPayState;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.ll_payingdevice_container)
    LinearLayout llPayingdeviceContainer;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.tv_pay_period)
    TextView tvPayPeriod;
    @BindView(R.id.tv_createtime)
    TextView tvCreatetime;
    @BindView(R.id.rl_pay_time)
    RelativeLayout rlPayTime;
    @BindView(R.id.tv_paytime)
    TextView tvPaytime;
    @BindView(R.id.tv_pay_status)
    TextView tvPayStatus;
    @BindView(R.id.rl_detail)
    RelativeLayout rlDetail;
    @BindView(R.id.tv_cancel_pay)
    TextView tvCancelPay;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.os_apply_detail)
    ObservableScrollView osApplyDetail;
    @BindView(R.id.rl_pay_top_bar)
    RelativeLayout rlPayTopBar;
    @BindView(R.id.tv_top_pay_state)
    TextView tvTopPayState;
    @BindView(R.id.iv_top_pay_state)
    ImageView ivTopPayState;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    /**
     * WeChat order from the last successful advance_orders reply; goWXPay reads its order_string.
     */
    private WXOrderBean mWxOrderBean;
    private String payType = "0";
    /**
     * Alipay order from the last successful gopay reply; the pay thread in goAliPay reads
     * order_string from it, so it must be set before that thread starts.
     */
    private ALiOdrderBean mPayOdrderBean;
    /**
     * Message code the Alipay pay thread uses when it posts its result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 101;
    private static final String PAY_TYPE_WECHAT = "0";
    private static final String PAY_TYPE_ALIBABA = "1";
    private Dialog mCancelOrderDialog;
    private PayBottomDialog mPayBottomDialog;
    /**
     * Latest order detail, replaced only when a detail reply has rspcode 0 and a non-null
     * orderinfo, so a failed refresh keeps the previous data on screen. The re-pay click and
     * showSuccessView both read it and rely on at least one successful load.
     */
    private OrderDetailBean mOrderDetailBean;
    /**
     * Order number from the intent extra "strOrdernum"; every request in this class sends it.
     */
    private String mStrOrdernum;
    /**
     * Intent extra "key"; only whether it is empty matters, since a non-empty value enables the
     * single automatic pay-status query in showSuccessView.
     */
    private String mKey;
    private ComboListBean mComboListBean;
    /**
     * Scroll distance in pixels (40dp converted) over which the top bar fades from transparent to
     * opaque.
     */
    private float mRlTopHeight;
    private float mRlTopdiapalyHeight;
    private ImageView mIvWeichatSelect;
    private ImageView mIvAliSelect;
    private Dialog mNotifyDislog;
    private View mDialogView;
    /**
     * True until the first onResume, which uses the pull-to-refresh animation instead of a silent
     * reload.
     */
    private boolean isFirst = true;
    /**
     * Cleared after the one automatic status query. That query's reply reloads the detail and
     * re-enters showSuccessView, so without this flag the two would call each other over and over.
     */
    private boolean isNeedGetPayState = true;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // The SDK's own result is not used to decide what is shown; the server is
                    // queried instead, and its reply reloads the detail.
                    getQueryPayStatus();
                    break;
                }
            }
        }
    };
    /**
     * One evaluator shared by every scroll event to interpolate ARGB colors.
     */
    private ArgbEvaluator evaluator = new ArgbEvaluator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens before initTopBar and initListener because both use the bound views.
        ButterKnife.bind(this);
        initTopBar();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume, autoRefresh shows the refresh header and calls onRefresh, which
        // loads the detail. Later resumes, such as coming back from a payment app, reload without
        // the animation.
        if (isFirst) {
            isFirst = false;
            srlRefresh.autoRefresh();
        } else {
            refreshRecordData();
        }
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_order_detail, null);
        flContainer.addView(view);
    }

    @OnClick({R.id.iv_top_bar_back, R.id.tv_cancel_pay, R.id.tv_top_bar_pay})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When isFastDouleClick reports true the click is dropped entirely, including the back
        // button.
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_top_bar_back:
                finish();
                break;
            case R.id.tv_cancel_pay:
                initCancelNotify();
                break;
            case R.id.tv_top_bar_pay:
                // 支付页面 - 重新支付
                mWaitingDialog.show();
                // Pay mode "0" goes through Alipay, matching the "支付宝" label set in
                // showSuccessView; any other value goes through WeChat. The waiting dialog shown
                // above is dismissed by the chosen request's callback.
                if ("0".equals(mOrderDetailBean.orderinfo.strPaymode)) {
                    getALiPayOrder();
                } else {
                    getWXPayOrder();
                }
                break;

        }
    }

    /**
     * Fills the page from mOrderDetailBean after each successful detail load. Pay status codes "0"
     * to "4" map to pending, success, failed, cancelled and expired, and each sets the same text
     * on three views. An empty or unknown status leaves the previous texts and icon unchanged.
     */
    private void showSuccessView() {
        if (!TextUtils.isEmpty(mOrderDetailBean.orderinfo.strPaystatus)) {
            switch (mOrderDetailBean.orderinfo.strPaystatus) {
                case "0"://未支付
                    tvTopBarPayState.setText("待支付");
                    tvPayStatus.setText("待支付");
                    tvTopPayState.setText("待支付");
                    Glide.with(this).load(R.drawable.pay_waiting).into(ivTopPayState);
                    break;
                case "1"://已支付
                    tvTopBarPayState.setText("支付成功");
                    tvPayStatus.setText("支付成功");
                    tvTopPayState.setText("支付成功");
                    Glide.with(this).load(R.drawable.pay_ok).into(ivTopPayState);
                    break;
                case "2"://支付失败
                    tvTopBarPayState.setText("支付失败");
                    tvPayStatus.setText("支付失败");
                    tvTopPayState.setText("支付失败");
                    Glide.with(this).load(R.drawable.pay_cancel).into(ivTopPayState);
                    break;
                case "3"://已取消
                    tvTopBarPayState.setText("订单已取消");
                    tvPayStatus.setText("订单已取消");
                    tvTopPayState.setText("订单已取消");
                    Glide.with(this).load(R.drawable.pay_cancel).into(ivTopPayState);
                    break;
                case "4":
                    tvTopBarPayState.setText("订单已失效");
                    tvPayStatus.setText("订单已失效");
                    tvTopPayState.setText("订单已失效");
                    Glide.with(this).load(R.drawable.pay_cancel).into(ivTopPayState);
                    break;
            }
        }
        // The re-pay button appears only when both the order status and the pay status are "0";
        // every other combination hides it.
        if ("0".equals(mOrderDetailBean.orderinfo.strOrderstatus) && "0".equals(mOrderDetailBean.orderinfo.strPaystatus)) {
            tvTopBarPay.setVisibility(View.VISIBLE);
            tvTopBarPay.setText("重新支付");
            tvTopBarPay.setOnClickListener(this);
        } else {
            tvTopBarPay.setVisibility(View.GONE);
        }
        rlDetail.setVisibility(View.VISIBLE);
        // Cancel is offered only while the pay status is pending ("0"), whatever the order status.
        tvCancelPay.setVisibility("0".equals(mOrderDetailBean.orderinfo.strPaystatus) ? View.VISIBLE : View.GONE);
        showSelectSealInfo();
        tvPayType.setText("0".equals(mOrderDetailBean.orderinfo.strPaymode) ? "支付宝" : "微信支付");
        tvPayPeriod.setText(mOrderDetailBean.orderinfo.strPeriod + "年");
        // The server sends seconds, and appending "000" turns them into milliseconds, e.g. "1234"
        // becomes 1234000. The value must be a plain digit string, or Long.valueOf throws.
        tvCreatetime.setText(MeUtils.getDate(Long.valueOf(mOrderDetailBean.orderinfo.strCreatetime + "000")));

        // The payment time row shows only for a successful payment.
        rlPayTime.setVisibility("1".equals(mOrderDetailBean.orderinfo.strPaystatus) ? View.VISIBLE : View.GONE);
        tvPaytime.setText(mOrderDetailBean.orderinfo.strPaytime);

        tvTotalMoney.setText(mOrderDetailBean.orderinfo.strTotal + "元");

        // When the page was opened with a key, the server is asked once for the pay status after
        // the first successful load.
        if (isNeedGetPayState) {
            if (!TextUtils.isEmpty(mKey)) {
                isNeedGetPayState = false;
                getQueryPayStatus();//只查询一次支付状态
            }
        }
    }

    @Override
    public void initTopBar() {
        // Both extras are read here, before any request is made, because every request posts
        // mStrOrdernum.
        mStrOrdernum = getIntent().getStringExtra("strOrdernum");
        mKey = getIntent().getStringExtra("key");

        // The inherited top bar is hidden; this layout draws its own bar, rlPayTopBar, which
        // initListener recolors.
        rlTopBar.setVisibility(View.GONE);
        srlRefresh.setOnRefreshListener(this);
        // Only pull-to-refresh is used; there is no paging.
        srlRefresh.setEnableLoadMore(false);
    }

    private void initListener() {
        mRlTopHeight = UiUtils.dip2px(40);
        // 随滚动距离渐变顶栏背景和状态文字颜色
        osApplyDetail.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
            // Guards the division by mRlTopHeight below against a zero height.
            if (mRlTopHeight <= 0) {
                return;
            }
            int bgColor;
            int textColor;
            int nextTextColor;

            // When overscrolled above the top, the bar background and bar status text are fully
            // transparent and the large status text is opaque white. Past mRlTopHeight it is the
            // other way round.
            if (y < 0) {
                bgColor = 0x318adc;
                textColor = 0xffffff;
                nextTextColor = 0xFFFFFFFF;
            } else if (y > mRlTopHeight) {
                bgColor = 0xff318adc;
                textColor = 0xFFFFFFFF;
                nextTextColor = 0xffffff;
            } else {
                // Each pair of colors differs only in alpha (0x00 and 0xff, same RGB), so
                // interpolating fades them. With y at half of mRlTopHeight the fraction is 0.5 and
                // each color lands near half alpha, the bar text fading in while the large status
                // text fades out.
                bgColor = (int) evaluator.evaluate(y / mRlTopHeight, 0x318adc, 0xff318adc);
                textColor = (int) evaluator.evaluate(y / mRlTopHeight, 0xffffff, 0xFFFFFFFF);
                nextTextColor = (int) evaluator.evaluate(y / mRlTopHeight, 0xFFFFFFFF, 0xffffff);
            }
            rlPayTopBar.setBackgroundColor(bgColor);
            tvTopBarPayState.setTextColor(textColor);
            tvTopPayState.setTextColor(nextTextColor);

        });
    }

    /**
     * Posts token and order number to the detail endpoint. Both callbacks end the refresh
     * animation and dismiss the waiting dialog, whichever of them started the load.
     */
    private void refreshRecordData() {
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/orderlist_detail/";


        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strOrdernum", mStrOrdernum)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // Passing false marks the refresh as failed in the header.
                        srlRefresh.finishRefresh(false);
                        mWaitingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("支付详情---" + response);
                        srlRefresh.finishRefresh();
                        mWaitingDialog.dismiss();
                        OrderDetailBean orderDetailBean = GsonUtils.parseJson(response, OrderDetailBean.class);
                        // A reply replaces the stored detail only when rspcode is zero and
                        // orderinfo is present. Otherwise the server's message, if any, is shown
                        // as a toast and the page keeps its last data.
                        if (orderDetailBean.rspcode == 0 && orderDetailBean.orderinfo != null) {
                            mOrderDetailBean = orderDetailBean;
                            showSuccessView();
                        } else {
                            if (!TextUtils.isEmpty(orderDetailBean.rspinfo)) {
                                ToastUtils.showOldInfo(MyApplication.getContext(), orderDetailBean.rspinfo);
                            }
                        }
                    }
                });

    }

    /**
     * Rebuilds the device rows from orderinfo.deviceinfo on each load; clearing first stops rows
     * from doubling on refresh. A null or empty list leaves the container empty.
     */
    private void showSelectSealInfo() {
        llPayingdeviceContainer.removeAllViews();
        if (mOrderDetailBean.orderinfo.deviceinfo == null || mOrderDetailBean.orderinfo.deviceinfo.size() == 0) {
            llPayingdeviceContainer.removeAllViews();
            return;
        }

        List<SealInfoBean> mSelectedSealList = mOrderDetailBean.orderinfo.deviceinfo;

        for (int i = 0; i < mSelectedSealList.size(); i++) {
            SealInfoBean sealInfoBean = mSelectedSealList.get(i);
            // Each row shows the device name, seal id and deadline; the deadline is seconds turned
            // into milliseconds by appending "000", as with the creation time.
            View item = View.inflate(MyApplication.mContext, R.layout.item_recharge_devices_list, null);
            ((TextView) item.findViewById(R.id.tv_devices_name)).setText(sealInfoBean.strName);
            ((TextView) item.findViewById(R.id.tv_devices_id)).setText(sealInfoBean.strSealid);
            ((TextView) item.findViewById(R.id.tv_devices_deadline)).setText(MeUtils.getDateNoDay(Long.valueOf(sealInfoBean.strDeadline + "000")));

            // The delete icon is hidden in these rows.
            item.findViewById(R.id.iv_delete).setVisibility(View.GONE);
            // The last row drops its divider line.
            if (i == mOrderDetailBean.orderinfo.deviceinfo.size() - 1) {
                item.findViewById(R.id.view_line).setVisibility(View.GONE);
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and natural height.
            llPayingdeviceContainer.addView(item, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    //查询支付状态
    private void getQueryPayStatus() {
        // Asks the server for the order's pay status. The reply always triggers a detail reload,
        // whatever its rspcode, and any rspinfo is shown in a one-button dialog. Both callbacks
        // dismiss the waiting dialog the caller showed.
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/query_wxorder/";


        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strOrdernum", mStrOrdernum)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mWaitingDialog.dismiss();
                        Logger.e("查询支付状态---" + response);
                        GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        refreshRecordData();
                        if (!TextUtils.isEmpty(generalReturnBean.rspinfo)) {
                            showNotifyDislog(generalReturnBean.rspinfo);
                        }

                    }
                });

    }

    /**
     * Requests an Alipay order string for this order from the gopay endpoint. On rspcode 0 the
     * reply is kept in mPayOdrderBean and goAliPay starts payment; otherwise the server message is
     * toasted.
     */
    private void getALiPayOrder() {
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/gopay/";


        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strOrdernum", mStrOrdernum)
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
                        } else {
                            if (!TextUtils.isEmpty(mPayOdrderBean.rspinfo)) {
                                ToastUtils.showOldInfo(MyApplication.getContext(), mPayOdrderBean.rspinfo);
                            }
                        }
                    }
                });

    }

    /**
     * payV2 blocks until the user finishes in the Alipay UI, so it runs on a new thread. The
     * result map travels back to the main thread as an SDK_PAY_FLAG message to mHandler, and the
     * true argument asks the SDK to show its loading indicator.
     */
    private void goAliPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailActivity.this);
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
     * Same flow as getALiPayOrder but against the advance_orders endpoint. It stores the reply in
     * mWxOrderBean and, on rspcode 0, starts goWXPay.
     */
    private void getWXPayOrder() {
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/advance_orders/";
        List<String> sealIds = new ArrayList<>();

        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strOrdernum", mStrOrdernum)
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
                        } else {
                            if (!TextUtils.isEmpty(mWxOrderBean.rspinfo)) {
                                ToastUtils.showOldInfo(MyApplication.getContext(), mWxOrderBean.rspinfo);
                            }
                        }
                    }
                });

    }

    /**
     * Shows the waiting dialog itself, posts the cancel request and toasts any server message. The
     * detail is reloaded only on rspcode 0, so the page then shows the server's new status.
     */
    private void cancelOrder() {
        mWaitingDialog.show();
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/cancel_order/";

        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strOrdernum", mStrOrdernum)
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
                        Logger.e("取消订单---" + response);
                        mWaitingDialog.dismiss();
                        GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        if (!TextUtils.isEmpty(generalReturnBean.rspinfo)) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), generalReturnBean.rspinfo);
                        }
                        if (generalReturnBean.rspcode == 0) {
                            refreshRecordData();
                        }
                    }
                });

    }

    /**
     * Every WeChat SDK outcome, including cancel and error, shows the waiting dialog and is
     * followed by a server status query, so the page always takes its state from the server. The
     * order string is read from mWxOrderBean, which is set just before this is called.
     */
    private void goWXPay(WXOrderBean.OrderStringBean orderStringBean) {
        WeiXinPay.getInstance(OrderDetailActivity.this).startWXPay(mWxOrderBean.order_string, "YOUR_WECHAT_APP_ID", new JPay.JPayListener() {

            @Override
            public void onPaySuccess() {
                Logger.e("onPaySuccess---成功支付");
                mWaitingDialog.show();
                //主动查询
                getQueryPayStatus();

            }

            @Override
            public void onPayError(int error_code, String message) {
                Logger.e("onPayError---" + message);
                mWaitingDialog.show();
                //主动查询
                getQueryPayStatus();

            }

            @Override
            public void onPayCancel() {
                Logger.e("onPayCancel---取消支付");
                mWaitingDialog.show();
                //主动查询
                getQueryPayStatus();
            }

            @Override
            public void onUUPay(String dataOrg, String sign, String mode) {
                Logger.e(dataOrg + "---" + sign + "---" + mode);
                mWaitingDialog.show();
                //主动查询
                getQueryPayStatus();
            }

        });
    }

    /**
     * The dialog is built once and reused; each call only swaps its text, so repeated status
     * replies do not stack new dialogs.
     */
    private void showNotifyDislog(String content) {
        if (mNotifyDislog == null) {
            mNotifyDislog = MeUtils.zhuangShiDialog(new Dialog(this, R.style.progress_dialog), R.layout.dialog_notify_singlebtn, false);
            mNotifyDislog.findViewById(R.id.btn_ensure).setOnClickListener(v -> mNotifyDislog.dismiss());

        }
        ((TextView) mNotifyDislog.findViewById(R.id.tv_content)).setText(content);
        mNotifyDislog.show();
    }

    /**
     * The dialog is built on first use and then reused. Confirming closes it and then calls
     * cancelOrder, while the other button only closes it.
     */
    private void initCancelNotify() {
        if (mCancelOrderDialog == null) {
            mCancelOrderDialog = MeUtils.zhuangShiDialog(new Dialog(this), R.layout.dialog_notify_doublebtn, false);
            ((TextView) mCancelOrderDialog.findViewById(R.id.tv_title)).setText("确定取消该订单吗？");
            ((TextView) mCancelOrderDialog.findViewById(R.id.btn_abolish)).setText("再想想");
            mCancelOrderDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            mCancelOrderDialog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
                mCancelOrderDialog.dismiss();
                cancelOrder();
            });
            mCancelOrderDialog.findViewById(R.id.btn_abolish).setOnClickListener(v -> mCancelOrderDialog.dismiss());
        }
        mCancelOrderDialog.show();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        refreshRecordData();
    }

    @Override
    protected void onDestroy() {
        // Every request in this class is tagged with this activity, so this cancels any that are
        // still pending before the activity goes away.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}

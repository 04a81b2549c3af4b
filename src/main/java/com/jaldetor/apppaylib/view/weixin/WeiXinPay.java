/*
 * Process-wide singleton that starts a WeChat payment from server order fields. startWXPay stores
 * the listener, checks the order, and registers the app id. It then checks that WeChat is
 * installed and new enough, fills a PayReq and sends it. Each failed step reports its code through
 * onPayError and stops there. A successful send reports nothing here, and the listener stays held.
 */
package com.jaldetor.apppaylib.view.weixin;

import android.content.Context;

import com.jaldetor.apppaylib.view.JPay;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用下单返回的参数组装 PayReq 调起微信
 */
public class WeiXinPay {
    public static final int NO_OR_LOW_WX = 1;   // 未安装微信或版本过低
    public static final int ERROR_PAY_PARAM = 2; // 支付参数错误
    public static final int ERROR_PAY = 3;       // 支付失败

    private static WeiXinPay mWeiXinPay;
    private final Context mContext;
    private JPay.JPayListener mJPayListener;

    private WeiXinPay(Context context) {
        // The application context is kept so the singleton does not hold on to the first caller's
        // activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized WeiXinPay getInstance(Context context) {
        if (mWeiXinPay == null) {
            mWeiXinPay = new WeiXinPay(context);
        }
        return mWeiXinPay;
    }

    public void startWXPay(WXOrderBean.OrderStringBean order, String appId, JPay.JPayListener listener) {
        mJPayListener = listener;
        if (order == null) {
            onPayError(ERROR_PAY_PARAM, "支付参数错误");
            return;
        }
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        wxApi.registerApp(appId);
        if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            onPayError(NO_OR_LOW_WX, "未安装微信或微信版本过低");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayid;
        req.packageValue = order.packageValue;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        if (!req.checkArgs()) {
            onPayError(ERROR_PAY_PARAM, "支付参数错误");
            return;
        }
        if (!wxApi.sendReq(req)) {
            onPayError(ERROR_PAY, "调起微信支付失败");
        }
    }

    private void onPayError(int code, String message) {
        if (mJPayListener != null) {
            mJPayListener.onPayError(code, message);
        }
        // Cleared after an error, so each startWXPay call reports at most one error to its
        // listener.
        mJPayListener = null;
    }
}

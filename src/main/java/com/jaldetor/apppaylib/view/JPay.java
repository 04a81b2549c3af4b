/*
 * Callback interface that payment flows use to report success, a coded error, cancellation, or UU
 * payment data.
 */
package com.jaldetor.apppaylib.view;

/**
 * 支付结果回调
 */
public class JPay {

    public interface JPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();

        void onUUPay(String dataOrg, String sign, String mode);
    }
}

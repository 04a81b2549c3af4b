/*
 * Holds app-wide helpers. getVerification posts a phone number together with its AES-ECB
 * ciphertext and shows the reply as toasts. aes256ECB and decrypt use bytes2String and
 * string2Bytes to carry ciphertext as lowercase hex. The remaining methods read login fields from
 * shared preferences, compare the package name or fixed literals, and check a seal's nPower before
 * a lock may open.
 */
package com.jaldetor.cloudsealandroid.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.MessageBean;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;


public class EnitureFunctionUtils {

    public static void getVerification(final TextView etRegisterVerification, String phonenum, final String strType) {
        String url = MyApplication.BASEURL + "/messages/";
        Logger.e("aes256ECB---" + EnitureFunctionUtils.aes256ECB("YOUR_AES_KEY_16B", phonenum));
        // strPhone is sent as given. strCode is the same number run through aes256ECB under the
        // fixed key literal, as lowercase hex. strType is passed through unchanged.
        OkHttpUtils.post()
                .url(url)
                .addParams("strPhone", phonenum)
                .addParams("strCode", EnitureFunctionUtils.aes256ECB("YOUR_AES_KEY_16B", phonenum))
                .addParams("strType", strType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        ToastUtils.showOldInfo(MyApplication.getContext(), "发送失败, 稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("获取验证码---" + response);

                        MessageBean messageBean = GsonUtils.parseJson(response, MessageBean.class);
                        // rspinfo is always shown first. A code of 0 then adds a fixed success
                        // toast, while any other code shows rspinfo a second time.
                        ToastUtils.showOldInfo(MyApplication.getContext(), messageBean.rspinfo);
                        if (messageBean.rspcode == 0) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), "验证码发送成功, 请注意查收 !");
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), messageBean.rspinfo);
                        }
                    }
                });

    }


    /**
     * Produces lowercase hex with zero padding. The byte 0x0F gives "f", which is padded to "0f".
     * The byte -1 becomes 255 after & 0xFF and gives "ff".
     */
    public static String bytes2String(byte[] buf) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();

    }

    /**
     * Reverses bytes2String two characters at a time. An odd trailing character is dropped, so
     * "0fa" gives the single byte 0x0F. "ff" parses to 255, which byteValue turns into -1. A
     * non-hex pair throws NumberFormatException.
     */
    public static byte[] string2Bytes(String str) {
        byte[] buf = new byte[str.length() / 2];
        int j = 0;
        for (int i = 0; i < buf.length; i++) {
            buf[i] = Integer.valueOf(str.substring(j, j + 2), 16).byteValue();
            j += 2;
        }
        return buf;
    }

    /**
     * The key's default-charset bytes must be 16, 24 or 32 long, or init throws. PKCS5 padding
     * fills the input to whole 16-byte blocks, so 11 input bytes give 16 bytes, which is 32 hex
     * characters. Any exception is printed and null is returned.
     */
    public static String aes256ECB(String key, String str) {

        try {

            SecretKeySpec newKey = new SecretKeySpec(key.getBytes(),"AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");


            cipher.init(Cipher.ENCRYPT_MODE, newKey);

            return bytes2String(cipher.doFinal(str.getBytes()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Undoes aes256ECB under the same key: the hex is decoded, decrypted and unpadded, then read
     * with the default charset. A wrong key, bad padding or bad hex gives null.
     */
    public static String decrypt(String key, String str) {

        try {
            SecretKeySpec newKey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, newKey);

            return new String(cipher.doFinal(string2Bytes(str)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }




    public static String getPackageName() {
        return MyApplication.getContext().getPackageName();
    }


    public static boolean isJaldetorDebug() {

        if ("com.debug.cloudsealandroid".equals(getPackageName())) {
            return true;
        }
        return false;
    }


    /**
     * This method and the next four each compare two fixed literals, so their results never change
     * at run time: isJaldetor returns true and the other four return false.
     */
    public static boolean isJaldetor() {
        return "dyyz".equals("dyyz");
    }

    public static boolean isLenovo() {
        return "ThinkIoT".equals("dyyz");
    }

    public static boolean isTrace() {
        return "suyuancn".equals("dyyz");
    }

    public static boolean isXianChuang() {
        return "xianchuang".equals("dyyz");
    }

    public static boolean isDebug() {
        return "debug".equals("release");
    }


    /**
     * Opening is allowed at 15 or above, so 14 gives false and 15 gives true. A null bean or an
     * nPower value that will not parse is caught and also gives false.
     */
    public static boolean canOpenLock(SealInfoBean mSealInfoBean) {

        int power;
        try {
            power = Integer.valueOf(mSealInfoBean.nPower);
            return power >= 15;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getToken(Context context) {
        return SPUtils.getString(context, "token");
    }

    public static String getLoginname(Context context) {
        return SPUtils.getString(context, "loginname");
    }
    public static String getPassword(Context context) {
        return SPUtils.getString(context, "passwd");
    }

    public static String getUserid(Context context) {
        return SPUtils.getString(context, "userid");
    }

    public static String getDomian(Context context) {
        return SPUtils.getString(context, "domain");
    }

    public static String getUsertype(Context context) {
        return SPUtils.getString(context, "usertype");
    }

    /**
     * Only the exact string "1" counts as true.
     */
    public static boolean isDevicekeeper(Context context) {
        return "1".equals(SPUtils.getString(context, "device_keeper"));
    }

    /**
     * Requires both a non-empty stored token and a user_info entry that EnitureSPUtils can parse.
     * If either is missing, the result is false.
     */
    public static boolean isLogin() {
        if (TextUtils.isEmpty(EnitureFunctionUtils.getToken(MyApplication.getContext()))) {
            return false;
        }

        if (EnitureSPUtils.getLocalUserInfo(MyApplication.getContext()) == null) {
            return false;
        }
        return true;
    }


}

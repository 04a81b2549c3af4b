/*
 * Picks the stored MAC token and key for the current account type and builds a signature from that
 * key. An account counts as personal only when the user type is "0" and the device is not marked
 * as a keeper. Anything else, including a null user type, reads the company entries. The personal
 * key is stored under the login name itself as the preference key. getMacSign goes through
 * getMacKey, so it follows the same personal-or-company choice.
 */
package com.jaldetor.cloudsealandroid.macblock.utils;

import android.content.Context;

import com.jaldetor.cloudsealandroid.macblock.inter.MacblockConstants;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.cloudsealandroid.utils.SignUtils;

public class MacUtils {
    /**
     * 获取mac token
     */
    public static String getMacToken(Context mContext) {
        // 判断是个人还是企业
        if ("0".equals(EnitureFunctionUtils.getUsertype(mContext)) && !EnitureFunctionUtils.isDevicekeeper(mContext)) {
            // 个人
            return EnitureSPUtils.getString(mContext, MacblockConstants.MAC_USER_TOKEN);
        }
        // 企业
        return EnitureSPUtils.getString(mContext, MacblockConstants.MAC_COMPANY_TOKEN);
    }

    /**
     * 获取mac key
     */
    public static String getMacKey(Context mContext) {
        // 判断是个人还是企业
        if ("0".equals(EnitureFunctionUtils.getUsertype(mContext)) && !EnitureFunctionUtils.isDevicekeeper(mContext)) {
            // 个人
            return EnitureSPUtils.getString(mContext, EnitureFunctionUtils.getLoginname(mContext));
        }
        // 企业
        return EnitureSPUtils.getString(mContext, MacblockConstants.KEY_COMPANY);
    }

    /**
     * 获取mac 签名
     */
    public static String getMacSign(Context mContext) {
        String macKey = getMacKey(mContext);
        // 签名
        return SignUtils.localSign(macKey, "", "");
    }
}

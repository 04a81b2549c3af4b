/*
 * Renders SealInfoBean rows whose visible parts depend on the key given at construction: an empty
 * key shows the list title on the first row, the intro strip and the deadline; "open_lock" hides
 * those plus the state icon and arrow; any other key hides them but shows the online-state icon
 * and a right arrow.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RVDevicesAdapter extends BaseQuickAdapter<SealInfoBean, BaseViewHolder> {

    private final String key;

    public RVDevicesAdapter(String key) {
        super(R.layout.item_devices_list);
        this.key = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, SealInfoBean sealInfoBean) {

        // Mode checks strNoNetingWorking "2" first, so an offline device reads 脱机模式 whatever
        // nUsagetype holds; "3" in nState or nRunningstate picks the forbidden-seal and online
        // icons, and upgrade "1" uses setVisible, which keeps a hidden icon's space. strDeadline
        // holds seconds, so appending "000" turns 1700000000 into milliseconds for getDateNoDay.
        helper.setText(R.id.tv_devices, sealInfoBean.strSealname)
                .setGone(R.id.tv_title, TextUtils.isEmpty(key) && helper.getLayoutPosition() == 0)
                .setGone(R.id.rl_underline_introduce, TextUtils.isEmpty(key))
                .setGone(R.id.ll_deadline, TextUtils.isEmpty(key))
                .setGone(R.id.iv_seal_state, TextUtils.isEmpty(key) || "open_lock".equals(key))
                .setGone(R.id.iv_right, (!TextUtils.isEmpty(key)) && (!"open_lock".equals(key)))
                .setVisible(R.id.iv_firmware_version, "1".equals(sealInfoBean.upgrade))
                .setImageResource(R.id.iv_seal, "3".equals(sealInfoBean.nState) ? R.drawable.seal_forbid : R.drawable.seal)
                .setImageResource(R.id.iv_seal_state, "3".equals(sealInfoBean.nRunningstate) ? R.drawable.online : R.drawable.offline)
                .setImageResource(R.id.iv_device_mode, "2".equals(sealInfoBean.strNoNetingWorking) ?
                        R.drawable.offine_mode : "1".equals(sealInfoBean.nUsagetype) ?
                        R.drawable.accredit_mode : R.drawable.monitor_mode)
                .setText(R.id.tv_devices_deadline, TextUtils.isEmpty(sealInfoBean.strDeadline) ? "" : MeUtils.getDateNoDay(Long.valueOf(sealInfoBean.strDeadline + "000")))
                .setText(R.id.tv_device_mode, "2".equals(sealInfoBean.strNoNetingWorking) ?
                        "脱机模式" : "1".equals(sealInfoBean.nUsagetype) ?
                        "授权模式" : "监控模式")
                .setText(R.id.tv_firmware_version, sealInfoBean.strFirmwareVer)
                .setText(R.id.tv_devices_code, sealInfoBean.strSealid);

    }
}

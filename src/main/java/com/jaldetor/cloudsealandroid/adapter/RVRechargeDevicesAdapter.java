/*
 * Lists devices for renewal with a checkbox, name, id, deadline and price. A strDiscount of "0"
 * means no discount: the new price shows the list price and the struck-through old price is
 * hidden. Any other strDiscount value is shown as the new price beside the struck list price. When
 * hiddenPay is "1", the price block is hidden, the checkbox is disabled and the text points to the
 * service provider.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 充值设备
 */
public class RVRechargeDevicesAdapter extends BaseQuickAdapter<SealInfoBean, BaseViewHolder> {

    /**
     * List price, used both as the old price and as the new price when there is no discount.
     * setOldPrice does not refresh rows, so rows already bound keep the previous value until they
     * are bound again.
     */
    private String strOldPrice = "800";

    public RVRechargeDevicesAdapter() {
        super(R.layout.item_recharge_devices_list);
    }

    public void setOldPrice(String strOldPrice) {
        this.strOldPrice = strOldPrice;
    }

    @Override
    protected void convert(BaseViewHolder helper, SealInfoBean sealInfoBean) {
        helper.setVisible(R.id.cb_check, true)
                .setVisible(R.id.tv_recharge_introduce, true)
                .setChecked(R.id.cb_check, sealInfoBean.isChecked)
                .setText(R.id.tv_devices_name, sealInfoBean.strName)
                .setText(R.id.tv_devices_id, sealInfoBean.strSealid)
                .setText(R.id.tv_devices_deadline, MeUtils.getDateNoDay(Long.valueOf(sealInfoBean.strDeadline + "000")))
                .setText(R.id.tv_new_price, "¥" + ("0".equals(sealInfoBean.strDiscount) ? strOldPrice : sealInfoBean.strDiscount))
                .setGone(R.id.rl_price, !"1".equals(sealInfoBean.hiddenPay))
                .setGone(R.id.tv_old_price, !"0".equals(sealInfoBean.strDiscount))
                .setText(R.id.tv_old_price, "¥" + strOldPrice)
                .setText(R.id.tv_recharge_introduce, "1".equals(sealInfoBean.hiddenPay) ? "请联系您的服务商进行续费" : "云存储服务费 + 物联网卡服务费");
        // The checked state is still taken from isChecked while the checkbox is disabled. setFlags
        // replaces every other paint flag on the old-price text with the strike-through flag.
        helper.getView(R.id.cb_check).setEnabled(!"1".equals(sealInfoBean.hiddenPay));
        ((TextView) helper.getView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}

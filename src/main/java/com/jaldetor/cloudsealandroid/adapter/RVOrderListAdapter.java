/*
 * Binds payment orders into item_pay_order rows showing order number, amount, creation time and a
 * status label. The time is seconds held as text, turned into milliseconds by appending "000".
 * Status values "0" to "3" each have a label; any other value, null included, falls through to the
 * expired-order text.
 */
package com.jaldetor.cloudsealandroid.adapter;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.OrderListBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RVOrderListAdapter extends BaseQuickAdapter<OrderListBean.PayinfoBean, BaseViewHolder> {

    public RVOrderListAdapter() {
        super(R.layout.item_pay_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.PayinfoBean payinfoBean) {
        // The separator line is shown only at layout position 0.
        helper.setText(R.id.tv_pay_sealid, payinfoBean.strOrdernum)
                .setText(R.id.tv_pay_count, payinfoBean.strPaymoney)
                .setText(R.id.tv_pay_time, MeUtils.getDate(Long.valueOf(payinfoBean.strCreatetime + "000")))
                .setText(R.id.tv_pay_type, "0".equals(payinfoBean.strPaystatus) ? "待支付" :
                        "1".equals(payinfoBean.strPaystatus) ? "支付成功" :
                                "2".equals(payinfoBean.strPaystatus) ? "支付失败" :
                                        "3".equals(payinfoBean.strPaystatus) ? "订单已取消" : "订单已失效")
                .setVisible(R.id.view_splite, helper.getLayoutPosition() == 0);
    }
}

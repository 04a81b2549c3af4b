/*
 * Fills each row of an approval-log list with a hash string and a state label. The separator is
 * hidden on the first row and the next-step arrow appears on every row but the last, so the rows
 * read as a chain. The state code selects one of eight fixed labels.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 操作日志详情
 */

public class RVOperateDetailListAdapter extends BaseQuickAdapter<UserinfoBean, BaseViewHolder> {

    public RVOperateDetailListAdapter() {
        super(R.layout.item_operate_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserinfoBean usersinfoBean) {

        // The layout position is compared with mData.size(): with 3 items, arrows show at
        // positions 0 and 1 only. An empty or null Jhash shows as empty text.
        helper.setGone(R.id.view_splite, helper.getLayoutPosition() == 0)
                .setVisible(R.id.iv_approver_next, helper.getLayoutPosition() + 1 < mData.size())
                .setText(R.id.tv_approver_time, TextUtils.isEmpty(usersinfoBean.Jhash) ? "" : usersinfoBean.Jhash);

        // A null state is mapped to "" so the string switch does not throw. That value, and any
        // code outside 0 to 7, matches no case and leaves the label untouched, so a recycled row
        // keeps the label from its previous item.
        switch (usersinfoBean.nState == null ? "" : usersinfoBean.nState) {

            case "0": //申请
                helper.setText(R.id.tv_approver_state, "待审批");
                break;
            case "1": //审批通过
                helper.setText(R.id.tv_approver_state, "已通过");
                break;
            case "2": //拒绝
                helper.setText(R.id.tv_approver_state, "不同意");
                break;
            case "3": //使用中
                helper.setText(R.id.tv_approver_state, "已通过");
                break;
            case "4": //已完成
                helper.setText(R.id.tv_approver_state, "已结束");
                break;
            case "5": //已过期
                helper.setText(R.id.tv_approver_state, "已过期");
                break;
            case "6": //发起申请
                helper.setText(R.id.tv_approver_state, "发起申请");
                break;
            case "7": //开始用印
                helper.setText(R.id.tv_approver_state, "点击开始用印");
                break;
        }
    }
}

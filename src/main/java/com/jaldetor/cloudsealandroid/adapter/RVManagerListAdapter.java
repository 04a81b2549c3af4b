/*
 * Binds people rows and one hint row for either choosing an administrator or choosing serial
 * approvers, with mKey picking the mode: "setAdmin" means administrator mode and any other value
 * means approver mode. Each row's type selects its layout. People rows show name, department, job
 * and email, and in administrator mode they also show either an editable set-admin control or a
 * fixed admin badge.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.ManagerInfoBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 人员列表adapter（选择管理员 / 串行审批人员）
 */
public class RVManagerListAdapter extends BaseMultiItemQuickAdapter<ManagerInfoBean, BaseViewHolder> {
    private String mKey;
    /**
     * Flag of the current user; only the value "1" lets the set-admin control appear on any row.
     */
    private final String strMainflag;

    public RVManagerListAdapter(String key, String strMainflag) {
        // No list is passed in at construction; both item types are registered before any binding
        // can happen.
        super(null);
        this.mKey = key;
        this.strMainflag = strMainflag;

        // 人员条目
        addItemType(ManagerInfoBean.USER, R.layout.item_manager);
        // 提示条目
        addItemType(ManagerInfoBean.DECORATION, R.layout.item_manager_decoration);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManagerInfoBean usersinfoBean) {
        switch (helper.getItemViewType()) {
            case ManagerInfoBean.USER:
                // An empty job or email falls back to the not-set text. Example in administrator
                // mode, with the current user flagged "1" and isTop true: a row flagged "1" shows
                // only the badge, and any other row shows only the set-admin control.
                helper.setText(R.id.tv_user_name, usersinfoBean.strName)
                        .setText(R.id.tv_user_department, usersinfoBean.strDepartname)
                        .setText(R.id.tv_user_duty, TextUtils.isEmpty(usersinfoBean.strJob) ? "尚未设置" : usersinfoBean.strJob)
                        .setText(R.id.tv_user_email, TextUtils.isEmpty(usersinfoBean.strEmail) ? "尚未设置" : usersinfoBean.strEmail)
                        // 如果是设置管理员，并且有编辑权利，并且当前用户是管理员，并且该条目用户不是管理员：显示可编辑文本
                        .setVisible(R.id.rl_set_admin,
                                ("setAdmin").equals(mKey)
                                        && usersinfoBean.isTop
                                        && ("1").equals(strMainflag)
                                        && !("1").equals(usersinfoBean.strMainflag))
                        // 如果是设置管理员，并且该用户是管理员，则显示（不可编辑）文本
                        .setVisible(R.id.iv_admin, ("setAdmin").equals(mKey) && ("1").equals(usersinfoBean.strMainflag));
                // item点击事件
                helper.addOnClickListener(R.id.ll_user_info);
                // Both the info area and the set-admin control report taps as child clicks, so the
                // owner tells them apart by view id.
                helper.addOnClickListener(R.id.rl_set_admin);
                break;
            case ManagerInfoBean.DECORATION:
                // The hint text depends on mKey too, so the same adapter serves both selection
                // screens.
                helper.setText(R.id.tv_decoration,
                        ("setAdmin").equals(mKey) ?
                                "从以下人员中点击选择管理员"
                                : "从以下人员中点击选择串行审批人员");
                break;
        }

    }


}

/*
 * Shows one organisation-structure row per entry, reusing the address-book header layout with its
 * edit area hidden. An entry whose mItemType is "0" is a department, shown as its name with the
 * user count in full-width parentheses. Any other entry shows the company name.
 */
package com.jaldetor.cloudsealandroid.adapter;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.DepartManagerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 组织结构
 */
public class RVOrganizeStructureAdapter extends BaseQuickAdapter<DepartManagerBean.UsersinfoBean.OrganizeStructureBean, BaseViewHolder> {

    public RVOrganizeStructureAdapter() {
        super(R.layout.header_edit_address_book);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartManagerBean.UsersinfoBean.OrganizeStructureBean departBean) {
        // The separator is gone only on the first row, and the next arrow is always gone.
        helper.setGone(R.id.ll_user_edit, false)
                .setText(R.id.tv_user_depart_name, "0".equals(departBean.mItemType) ?
                        String.format("%s（%s）", departBean.strDepartmentname, departBean.strUsercount) :
                        departBean.strCompanyname)
                .setGone(R.id.view_splite, helper.getLayoutPosition() == 0)
                .setGone(R.id.iv_next, true);

    }
}

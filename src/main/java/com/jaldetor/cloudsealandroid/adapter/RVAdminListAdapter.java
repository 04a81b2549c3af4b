/*
 * Fills item_admin rows from UserinfoBean entries: name, optional job prefix, department, and a
 * divider under all but the last row.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RVAdminListAdapter extends BaseQuickAdapter<UserinfoBean, BaseViewHolder> {
    private String mKey;

    public RVAdminListAdapter() {
        super(R.layout.item_admin);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserinfoBean usersinfoBean) {

        // With 3 items, position 2 gives 3 != 3, which hides the divider; an empty job prints
        // nothing rather than a dangling dash.
        helper.setText(R.id.tv_devices_admin, usersinfoBean.strName)
                .setGone(R.id.view_line, mData.size() != helper.getLayoutPosition() + 1)
                .setText(R.id.tv_job, TextUtils.isEmpty(usersinfoBean.strJob) ? "" : (usersinfoBean.strJob + " - "))
                .setText(R.id.tv_depart, usersinfoBean.strDepartname);
    }

}

/*
 * Binds monitoring search results, one DicSealapplyBean per row, showing seal name, creation time
 * and location along with a seal icon.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.MonitorResultListBean;
import com.jaldetor.cloudsealandroid.bean.MyApproveBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 查询监控记录
 */
public class RVMonitorSearchListAdapter extends BaseQuickAdapter<MonitorResultListBean.DicSealapplyBean, BaseViewHolder> {
    private MyApproveBean mMyApproveBean;
    private String mKey;

    public RVMonitorSearchListAdapter(String key) {
        super(R.layout.item_monitor_list);
        this.mKey = key;
    }

    /**
     * As in the monitor list, an imageOrder of "8" picks the time-out icon. nCreattime is
     * multiplied by 1000 by appending "000" before parsing, so a null or non-numeric value throws.
     * An empty or null location is passed on as an empty string.
     */
    @Override
    protected void convert(BaseViewHolder helper, MonitorResultListBean.DicSealapplyBean dicSealapplyBean) {
        helper.setImageResource(R.id.iv_seal, ("8").equals(dicSealapplyBean.imageOrder) ? R.drawable.using_time_out : R.drawable.seal)

                .setText(R.id.tv_device_name, dicSealapplyBean.strSealname)
                // 时间
                .setText(R.id.tv_monitor_time, MeUtils.getDate(Long.valueOf(dicSealapplyBean.nCreattime + "000")))
                // 位置
                .setText(R.id.tv_monitor_location, TextUtils.isEmpty(dicSealapplyBean.strLocation) ? "" : dicSealapplyBean.strLocation);
    }
}

/*
 * Binds monitoring records, one MacDetailContentBean per row, showing device name, time and hash
 * text along with a seal icon.
 */
package com.jaldetor.cloudsealandroid.adapter;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.MyApproveBean;
import com.jaldetor.cloudsealandroid.macblock.bean.MacDetailContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 监控记录adapter
 */
public class RVMonitorListAdapter extends BaseQuickAdapter<MacDetailContentBean, BaseViewHolder> {
    private MyApproveBean mMyApproveBean;
    private String mKey;

    public RVMonitorListAdapter(String key) {
        super(R.layout.mac_item_monitor_list);
        this.mKey = key;
    }

    /**
     * An imageOrder of "8" switches the icon to the time-out drawable, and any other value,
     * including null, keeps the seal icon. The divider is hidden only at layout position 0, so
     * only the first row lacks it.
     */
    @Override
    protected void convert(BaseViewHolder helper, MacDetailContentBean contentBean) {
        helper.setImageResource(R.id.iv_seal, ("8").equals(contentBean.imageOrder) ? R.drawable.using_time_out : R.drawable.seal)
                .setGone(R.id.view_splite, helper.getLayoutPosition() == 0)
                // 名称
                .setText(R.id.tv_device_name, contentBean.content)
                // 时间
                .setText(R.id.tv_monitor_time, contentBean.addtime)
                // hash
                .setText(R.id.tv_monitor_hash, contentBean.hash1);
    }
}

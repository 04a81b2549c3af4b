/*
 * Binds each SmartSocketBean to an item_smart_devices row, showing its name, status icon and
 * label, and a category image loaded with Glide. The tv_title header is visible only on the first
 * row, and iv_right is always hidden.
 */
package com.jaldetor.cloudsealandroid.smartsocket;

import android.widget.ImageView;

import com.jaldetor.cloudsealandroid.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RVSmartDeviceListAdapter extends BaseQuickAdapter<SmartSocketBean, BaseViewHolder> {

    public RVSmartDeviceListAdapter() {
        super(R.layout.item_smart_devices);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmartSocketBean item) {
        // Status "1" gives the online icon and every other value the offline one. The label maps
        // "0", "1" and "3" to their texts, and anything else, including null, to 禁用.
        helper.setText(R.id.tv_devices, item.productName)
                .setGone(R.id.tv_title, helper.getLayoutPosition() == 0)
                .setGone(R.id.iv_right, false)
                .setImageResource(R.id.iv_seal_state, "1".equals(item.status) ? R.drawable.online : R.drawable.offline)
                .setText(R.id.tv_devices_code, "0".equals(item.status) ? "未激活" : ("1".equals(item.status) ? "在线" : "3".equals(item.status) ? "离线" : "禁用"));

        // error_icon is shown until the bitmap loads.
        Glide.with(mContext).load(item.categoryImage).asBitmap().placeholder(R.drawable.error_icon).into(((ImageView) helper.getView(R.id.iv_seal)));

    }
}

/*
 * Binds each android.location.Address to a row, with a name on top and the first address line
 * below it.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.location.Address;
import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 搜索地址结果列表：名称取地点名, 下方为完整地址
 */
public class RVChooseAddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

    public RVChooseAddressAdapter() {
        super(R.layout.item_choose_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {
        String addressLine = item.getMaxAddressLineIndex() >= 0 ? item.getAddressLine(0) : "";
        // An empty feature name falls back to the address line, so the name row shows the address
        // line instead.
        helper.setText(R.id.tv_address_name, !TextUtils.isEmpty(item.getFeatureName()) ? item.getFeatureName() : addressLine)
                .setText(R.id.tv_address_detail, TextUtils.isEmpty(addressLine) ? "" : addressLine);
    }
}

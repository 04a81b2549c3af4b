/*
 * Binds each MacDetailContentBean to the single-text item_textview row, with a divider view whose
 * visibility depends on the row's position.
 */
package com.jaldetor.cloudsealandroid.macblock.adapter;

import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.macblock.bean.MacDetailContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 跳转来源的卡片中的适配器
 */

public class RVSourceListAdapter extends BaseQuickAdapter<MacDetailContentBean, BaseViewHolder> {

    public RVSourceListAdapter() {
        super(R.layout.item_textview);
    }

    @Override
    protected void convert(BaseViewHolder helper, MacDetailContentBean contentBean) {
        // setGone is keyed on layout position 0, so only the first row differs. The text prefers
        // hash, then hash1, and shows an empty string when both are empty or null.
        helper.setGone(R.id.view_splite, helper.getLayoutPosition() == 0)
                .setText(R.id.textview, !TextUtils.isEmpty(contentBean.hash) ? contentBean.hash :
                        !TextUtils.isEmpty(contentBean.hash1) ? contentBean.hash1 : "");
    }
}

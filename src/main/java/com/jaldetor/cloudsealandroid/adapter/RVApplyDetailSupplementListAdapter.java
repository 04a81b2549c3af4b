/*
 * Shows image strings as square grid cells, loading each through GlideImgManager except the
 * "img_add_image" placeholder, which gets the local add_image drawable; at most eight cells
 * appear.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GlideImgManager;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RVApplyDetailSupplementListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final GridLayoutManager layoutManager;
    private final String mKey;

    public RVApplyDetailSupplementListAdapter(GridLayoutManager glm, String key) {
        super(R.layout.item_image_full);
        this.layoutManager = glm;
        this.mKey = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, String contentBean) {

        //设置布局的宽高相等
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.iv_display).getLayoutParams();
        // Cell side is (grid width - 40dp) / span count, e.g. (900 - 120) / 4 = 195px at a density
        // where 40dp is 120px.
        layoutParams.width = (layoutManager.getWidth() - UiUtils.dip2px(40)) / layoutManager.getSpanCount();
        layoutParams.height = layoutParams.width;
        helper.getView(R.id.iv_display).setLayoutParams(layoutParams);

        // Only the exact string "img_add_image" selects the local drawable; any other value is
        // handed to GlideImgManager as is.
        if ("img_add_image".equals(contentBean)) {
            Glide.with(mContext).load(R.drawable.add_image).into((ImageView) helper.getView(R.id.iv_display));
        } else {
            GlideImgManager.glideNormalLoader(mContext, contentBean, ((ImageView) helper.getView(R.id.iv_display)));
        }

    }

    @Override
    public int getItemCount() {
        // Lists longer than eight still report eight cells, dropping the rest from view.
        if (mData.size() > 8) return 8;
        return super.getItemCount();
    }

}

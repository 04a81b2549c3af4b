/*
 * Shows the image hashes of MacDetailContentBean entries as square cells loaded through
 * GlideImgManager, sized from the supplied grid's width and span count and capped at eight cells.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.macblock.bean.MacDetailContentBean;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GlideImgManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RVApplyDetailApplyListAdapter extends BaseQuickAdapter<MacDetailContentBean, BaseViewHolder> {

    private final GridLayoutManager layoutManager;
    private final String mKey;

    public RVApplyDetailApplyListAdapter(GridLayoutManager glm, String key) {
        super(R.layout.item_image_full);
        this.layoutManager = glm;
        this.mKey = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, MacDetailContentBean contentBean) {

        //设置布局的宽高相等
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.iv_display).getLayoutParams();
        // Width is the grid width minus 40dp divided by the spans, e.g. (1080 - 120) / 3 = 320px
        // when 40dp is 120px; height copies it.
        layoutParams.width = (layoutManager.getWidth() - UiUtils.dip2px(40)) / layoutManager.getSpanCount();
        layoutParams.height = layoutParams.width;
        helper.getView(R.id.iv_display).setLayoutParams(layoutParams);

        GlideImgManager.glideNormalLoader(mContext, contentBean.hash, ((ImageView) helper.getView(R.id.iv_display)));

    }

    @Override
    public int getItemCount() {
        // More than eight entries still shows eight cells; otherwise the base count, which may
        // include headers or footers, is used.
        if (mData.size() > 8) return 8;
        return super.getItemCount();
    }
}

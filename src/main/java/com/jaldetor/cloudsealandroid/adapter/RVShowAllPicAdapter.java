/*
 * Shows pictures in a grid as squares sized from the grid's current width. Each entry's hash
 * string is passed to the image loader as the picture source. The key passed to the constructor is
 * stored but not read by the binding code.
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

public class RVShowAllPicAdapter extends BaseQuickAdapter<MacDetailContentBean, BaseViewHolder> {

    private final GridLayoutManager layoutManager;
    private final String mKey;

    public RVShowAllPicAdapter(GridLayoutManager layoutManager, String key) {
        super(R.layout.item_image_full);
        this.layoutManager = layoutManager;
        mKey = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, MacDetailContentBean contentBean) {
        //图片
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.iv_display).getLayoutParams();
        // The cell side is the layout manager's width less 40dp, split evenly among the spans: a
        // width of 1080px, a 120px margin and 3 spans give 320px per cell.
        layoutParams.width = (layoutManager.getWidth() - UiUtils.dip2px(40)) / layoutManager.getSpanCount();
        // The height copies the width, so every cell is square.
        layoutParams.height = layoutParams.width;
        helper.getView(R.id.iv_display).setLayoutParams(layoutParams);

        GlideImgManager.glideNormalLoader(mContext, contentBean.hash, (ImageView) helper.getView(R.id.iv_display));

    }
}

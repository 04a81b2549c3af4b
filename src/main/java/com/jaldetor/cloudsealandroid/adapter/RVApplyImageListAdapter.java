package com.jaldetor.cloudsealandroid.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GlideImgManager;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Shows picked image paths as nearly square cells with a delete button, plus an "img_add_image"
 * placeholder cell that shows the add drawable and no delete button.
 */
public class RVApplyImageListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final GridLayoutManager layoutManager;

    public RVApplyImageListAdapter(GridLayoutManager glm) {
        super(R.layout.item_image_with_delete);
        this.layoutManager = glm;
    }

    @Override
    protected void convert(BaseViewHolder helper, String strPicURL) {

        // Delete taps are reported through the adapter's child-click listener, so the host decides
        // which entry to remove.
        helper.addOnClickListener(R.id.iv_delete_image);

        //设置布局的宽高相等
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.fl_image_contaienr).getLayoutParams();
        // Width is (grid width - 20dp) / spans, e.g. (1000 - 60) / 4 = 235px when 20dp is 60px;
        // height is one pixel less, 234px.
        layoutParams.width = (layoutManager.getWidth() - UiUtils.dip2px(20)) / layoutManager.getSpanCount();
        layoutParams.height = layoutParams.width - 1;
        helper.getView(R.id.fl_image_contaienr).setLayoutParams(layoutParams);

        if ("img_add_image".equals(strPicURL)) {
            // Visibility is set both ways because recycled holders may carry the state of a
            // previous item.
            helper.getView(R.id.iv_delete_image).setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.add_image).into((ImageView) helper.getView(R.id.iv_display));
        } else {
            helper.getView(R.id.iv_delete_image).setVisibility(View.VISIBLE);
            GlideImgManager.glideNormalLoader(mContext, strPicURL, ((ImageView) helper.getView(R.id.iv_display)));
        }

    }


}

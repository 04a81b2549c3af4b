/*
 * Lays out approver entries as square grid cells, with two placeholder entries recognised by
 * strName: "img_add_approver" for an add button and "img_admin" for the administrator. The cell
 * size comes from the GridLayoutManager passed in, so that manager must already be measured when
 * rows bind. Delete icons raise child-click events, which the host handles through the adapter's
 * child-click listener.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RVApplyApproverListAdapter extends BaseQuickAdapter<UserinfoBean, BaseViewHolder> {

    private final GridLayoutManager layoutManager;

    public RVApplyApproverListAdapter(GridLayoutManager glm) {
        super(R.layout.item_image_approver_with_delete);
        this.layoutManager = glm;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserinfoBean mUserinfo) {

        //设置布局的宽高相等
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.ll_approver_container).getLayoutParams();
        // Splits the grid width minus 10dp across the spans and matches height to width; for
        // example, 1000px with a 30px margin and 4 spans gives 242px squares after integer
        // division.
        layoutParams.width = (layoutManager.getWidth() - UiUtils.dip2px(10)) / layoutManager.getSpanCount();
        layoutParams.height = layoutParams.width;
        helper.getView(R.id.ll_approver_container).setLayoutParams(layoutParams);

        // The delete icon appears only for real approvers whose strJoinApprove is "0"; the arrow
        // shows for every non-admin entry once the list holds more than one.
        helper.addOnClickListener(R.id.iv_delete_approver)
                .setGone(R.id.iv_delete_approver, !("img_add_approver".equals(mUserinfo.strName) || "img_admin".equals(mUserinfo.strName)) && "0".equals(mUserinfo.strJoinApprove))
                .setGone(R.id.iv_next, !"img_admin".equals(mUserinfo.strName) && mData.size() > 1)
                .setText(R.id.tv_approver_name, "img_add_approver".equals(mUserinfo.strName) ?
                        "" : ("img_admin".equals(mUserinfo.strName) ?
                        "管理员" : mUserinfo.strName));

        if ("img_add_approver".equals(mUserinfo.strName)) {
            Glide.with(mContext).load(R.drawable.add_image).into((ImageView) helper.getView(R.id.iv_display));
        } else if ("img_admin".equals(mUserinfo.strName)) {
            Glide.with(mContext).load(R.drawable.admin_apply).into((ImageView) helper.getView(R.id.iv_display));
        } else {
            Glide.with(mContext).load(R.drawable.admin_apply).into((ImageView) helper.getView(R.id.iv_display));
        }

    }


}

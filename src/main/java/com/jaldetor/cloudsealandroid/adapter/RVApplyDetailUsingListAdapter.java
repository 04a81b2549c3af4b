package com.jaldetor.cloudsealandroid.adapter;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.AccreditResultDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Provides item_apply_detail_using rows for the seal-history entries of an apply detail, showing
 * at most four of them.
 */
public class RVApplyDetailUsingListAdapter extends BaseQuickAdapter<AccreditResultDetailBean.DicSealapplyBean.ArrSealHistoryBean, BaseViewHolder> {


    public RVApplyDetailUsingListAdapter() {
        super(R.layout.item_apply_detail_using);
    }

    /**
     * Nothing is set per item, so each row shows the layout as inflated.
     */
    @Override
    protected void convert(BaseViewHolder helper, AccreditResultDetailBean.DicSealapplyBean.ArrSealHistoryBean arrSealHistoryBean) {

    }

    @Override
    public int getItemCount() {
        // Six entries yield four rows.
        if (mData.size() > 4) return 4;
        return super.getItemCount();
    }
}

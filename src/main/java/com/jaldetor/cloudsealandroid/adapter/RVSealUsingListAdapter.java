/*
 * Lists the seal-use records of one application, numbering rows by counting down against the
 * application's total count. Each row shows that count, the record time, the applicant from the
 * application bean, and a location hash that falls back to a second hash and then to empty text.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.AccreditResultDetailBean;
import com.jaldetor.cloudsealandroid.macblock.bean.MacDetailContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 加章历史记录
 */

public class RVSealUsingListAdapter extends BaseQuickAdapter<MacDetailContentBean, BaseViewHolder> {

    /**
     * Supplies the total and the applicant shared by every row.
     */
    private final AccreditResultDetailBean.DicSealapplyBean mDicSealapplyBean;

    public RVSealUsingListAdapter(AccreditResultDetailBean.DicSealapplyBean dicSealapplyBean) {
        super(R.layout.item_apply_using);
        this.mDicSealapplyBean = dicSealapplyBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, MacDetailContentBean arrSealHistoryBean) {

        // Row numbers count down from the list size: with 5 records and an nCount of 10, position
        // 0 shows "5/10" and position 4 shows "1/10".
        helper.setText(R.id.tv_using_size, String.format("%s/%s", (mData.size() - helper.getLayoutPosition()), mDicSealapplyBean.nCount))
                .setText(R.id.tv_using_time, arrSealHistoryBean.addtime)
                .setText(R.id.tv_applyer, mDicSealapplyBean.strApplicant)
                .setText(R.id.tv_location, TextUtils.isEmpty(arrSealHistoryBean.hash) ?
                        (TextUtils.isEmpty(arrSealHistoryBean.hash1) ? "" : arrSealHistoryBean.hash1) : arrSealHistoryBean.hash);
    }
}

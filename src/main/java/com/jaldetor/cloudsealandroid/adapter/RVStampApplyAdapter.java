/*
 * Binds each seal-application record to a row of the item_accredit_list layout in a RecyclerView
 * through BaseQuickAdapter. convert fills the device name, applicant, purpose and formatted
 * creation time, then turns the numeric state into a status label with a matching text color. Rows
 * are filled only when BaseQuickAdapter calls convert for a visible position, so each call must
 * fully describe its own row.
 */
package com.jaldetor.cloudsealandroid.adapter;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.MyApproveBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * <p>描述：(印章申请审批适配器) </p>
 */
public class RVStampApplyAdapter extends BaseQuickAdapter<MyApproveBean.DicSealapplyBean, BaseViewHolder> {
    private final String tag;

    public RVStampApplyAdapter(String key) {
        super(R.layout.item_accredit_list);
        tag = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyApproveBean.DicSealapplyBean dicSealapplyBean) {
        // The creation time arrives in seconds. Appending "000" to its text and parsing the result
        // gives milliseconds, so 1500000000 becomes 1500000000000 before MeUtils.getDate formats
        // it.
        helper.setText(R.id.tv_item_apply_device, dicSealapplyBean.strName)
                .setText(R.id.tv_applyer, dicSealapplyBean.strApplicant)
                .setText(R.id.tv_apply_reason, dicSealapplyBean.strPurpose)
                .setText(R.id.tv_item_apply_time, MeUtils.getDate(Long.valueOf(dicSealapplyBean.nCreattime + "000")));
        // States 0 to 5 each set both label and color: 0 is pending approval in the waiting color,
        // 1 is approved in green, and 2 (rejected), 3 (cancelled), 4 (sealing ended) and 5
        // (expired) are all red. Any other value changes neither, so a recycled row keeps the
        // label and color of the item it last showed.
        switch (dicSealapplyBean.nState) {
            case 0:
                helper.setText(R.id.tv_apply_state, "待审批");
                helper.setTextColor(R.id.tv_apply_state, UiUtils.getColor(R.color.textWait));
                break;
            case 1:
                helper.setText(R.id.tv_apply_state, "已通过");
                helper.setTextColor(R.id.tv_apply_state, UiUtils.getColor(R.color.textGreen));
                break;
            case 2:
                helper.setText(R.id.tv_apply_state, "不同意");
                helper.setTextColor(R.id.tv_apply_state, UiUtils.getColor(R.color.red));
                break;
            case 3:
                helper.setText(R.id.tv_apply_state, "已取消申请");
                helper.setTextColor(R.id.tv_apply_state, UiUtils.getColor(R.color.red));
                break;
            case 4:
                helper.setText(R.id.tv_apply_state, "已结束用印");
                helper.setTextColor(R.id.tv_apply_state, UiUtils.getColor(R.color.red));
                break;
            case 5:
                helper.setText(R.id.tv_apply_state, "已过期");
                helper.setTextColor(R.id.tv_apply_state, UiUtils.getColor(R.color.red));
                break;
            default:
                break;
        }
    }
}

/*
 * Adapter for lock record rows, starting with no data and expecting items from the base adapter's
 * data methods. Two item types are registered, a title layout and a state layout; convert fills
 * only state rows, so title rows show their layout as inflated.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.LockStateBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RVLockStateAdapter extends BaseMultiItemQuickAdapter<LockStateBean.LocalistBean, BaseViewHolder> {
    public RVLockStateAdapter(String key) {
        super(null);
        addItemType(LockStateBean.LocalistBean.LOCK_TITLE, R.layout.item_changet_lock_title);
        addItemType(LockStateBean.LocalistBean.LOCK_STATE, R.layout.item_lock_state);
    }

    @Override

    protected void convert(BaseViewHolder helper, LockStateBean.LocalistBean item) {
        switch (helper.getItemViewType()) {
            // strOrdertime gets "000" appended to turn seconds into milliseconds, e.g.
            // "1500000000" becomes 1500000000000; a non-numeric value makes Long.valueOf throw
            // NumberFormatException. strOrdertype "4" selects the open text and unlock icon, any
            // other value the close text and lock icon. The user line is shown only when
            // strUserName is non-empty.
            case LockStateBean.LocalistBean.LOCK_STATE:
                //在这里进行数据填充
                helper.setText(R.id.tv_monitor_time, MeUtils.getDate(Long.valueOf(item.strOrdertime+"000")))
                        .setText(R.id.tv_monitor_user,"管理员（"+item.strUserName+"）")
                        .setText(R.id.tv_monitor_location,"4".equals(item.strOrdertype)?"打开印章锁":"关闭印章锁")
                        .setImageResource(R.id.iv_lock_record_state,"4".equals(item.strOrdertype)?R.drawable.unlock_record:R.drawable.lock_record)
                        .setGone(R.id.tv_monitor_user,!TextUtils.isEmpty(item.strUserName));
                break;
        }
    }
}

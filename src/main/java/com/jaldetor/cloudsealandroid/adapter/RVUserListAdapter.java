/*
 * Binds user records and address-book headers into one RecyclerView list, using item_user_list for
 * type 0 and header_address_book for type 1. The key given at construction decides whether the
 * call area appears on user rows. Taps on registered child views reach the adapter's child-click
 * listener, where the owning screen tells them apart by view id.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.text.TextUtils;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.ui.view.SwipeMenuLayout;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * <p>描述：(用户列表的适配器) </p>
 */
public class RVUserListAdapter extends BaseMultiItemQuickAdapter<UserinfoBean, BaseViewHolder> {


    /**
     * Only the value "chooseApprover" changes anything: it hides the call area on user rows.
     */
    private String mKey;

    public RVUserListAdapter(String key) {
        super(null);

        mKey = key;
        addItemType(0, R.layout.item_user_list);
        addItemType(1, R.layout.header_address_book);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserinfoBean usersinfoBean) {
        switch (helper.getItemViewType()) {
            case 0:
                SwipeMenuLayout sml = helper.getView(R.id.sml);
                sml.setSwipeEnable(false);
                // The duty gets a trailing dash ("Manager" becomes "Manager-", empty stays empty),
                // and the edit view is hidden. The delete view is hidden first, then shown only
                // for user type "1".
                helper.setGone(R.id.tv_delete, false)
                        .setText(R.id.tv_user_name, usersinfoBean.strName)
                        .setText(R.id.tv_user_department, usersinfoBean.strDepartmentname)
                        .setText(R.id.tv_user_duty, TextUtils.isEmpty(usersinfoBean.strJob) ? "" : usersinfoBean.strJob + "-")
                        .setGone(R.id.tv_edit, false)
                        .addOnClickListener(R.id.ll_user_info)
                        .addOnClickListener(R.id.iv_user_call)
                        .addOnClickListener(R.id.tv_delete)
                        .setGone(R.id.tv_delete, EnitureFunctionUtils.getUsertype(mContext).equals("1"))
                        .setGone(R.id.ll_user_call, !"chooseApprover".equals(mKey));
                break;
            case 1:
                // Header rows only forward taps on their container to the child-click listener.
                helper.addOnClickListener(R.id.ll_header_address_book);
                break;
            default:
                break;

        }
    }
}

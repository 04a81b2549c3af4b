/*
 * Binds user records and department headers into one RecyclerView list for the editing screen,
 * picking each row's layout by item type: type 0 uses item_user_list and type 2 uses
 * header_edit_address_book. convert reads the holder's view type and fills the matching layout.
 * Taps on the registered child views go to the child-click listener of BaseQuickAdapter. The
 * owning screen tells user info, edit, delete, department name and department edit taps apart by
 * view id.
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
public class RVUserEditListAdapter extends BaseMultiItemQuickAdapter<UserinfoBean, BaseViewHolder> {


    public RVUserEditListAdapter(String key) {
        // No list is given here; data is supplied later, and only rows of type 0 or 2 get any
        // content from convert.
        super(null);
        addItemType(0, R.layout.item_user_list);
        addItemType(2, R.layout.header_edit_address_book);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserinfoBean usersinfoBean) {
        switch (helper.getItemViewType()) {
            case 0:
                // Swiping is turned off, so the swipe menu never opens and the delete view is
                // reached only when it is made visible below.
                SwipeMenuLayout sml = helper.getView(R.id.sml);
                sml.setSwipeEnable(false);
                // The duty gets a trailing dash, so "Manager" shows "Manager-" and an empty job
                // shows nothing. The delete view is hidden first, then shown only when
                // EnitureFunctionUtils reports user type "1", and the edit block is always shown.
                helper.setGone(R.id.tv_delete, false)
                        .setText(R.id.tv_user_name, usersinfoBean.strName)
                        .setText(R.id.tv_user_department, usersinfoBean.strDepartmentname)
                        .setText(R.id.tv_user_duty, TextUtils.isEmpty(usersinfoBean.strJob) ? "" : usersinfoBean.strJob + "-")
                        .addOnClickListener(R.id.ll_user_info)
                        .addOnClickListener(R.id.tv_user_edit)
                        .addOnClickListener(R.id.tv_delete)
                        .setGone(R.id.tv_delete, EnitureFunctionUtils.getUsertype(mContext).equals("1"))
                        .setGone(R.id.ll_user_edit, true);
                break;
            case 2:
                // A department whose type is "0" adds its member count in full-width brackets, so
                // "Sales" with count 5 reads "Sales（5）"; other types show the name alone. The
                // divider is shown only for the header at layout position 0.
                helper.setText(R.id.tv_user_depart_name, "0".equals(usersinfoBean.strUserDeptType) ? usersinfoBean.strUserDeptName + "（" + usersinfoBean.strUserDeptcount + "）" : usersinfoBean.strUserDeptName)
                        .setGone(R.id.view_splite, false)
                        .setGone(R.id.view_splite, helper.getLayoutPosition() == 0)
                        .addOnClickListener(R.id.tv_user_depart_name)
                        .addOnClickListener(R.id.tv_depart_edit);
                break;
            default:
                break;

        }
    }
}

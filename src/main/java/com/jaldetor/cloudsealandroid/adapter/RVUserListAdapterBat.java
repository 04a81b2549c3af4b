/*
 * Shows the users of a UserListBean in a RecyclerView, one item_user_list row per entry of its
 * usersinfo list. setList replaces the data and refreshes every row; until it is called the
 * adapter reports no items. onBindViewHolder fills name, department, duty and email. It also
 * decides whether delete is shown, from the construction key and the user type returned by
 * EnitureFunctionUtils. Taps on the info area and on delete go to the OnItemClickListener set
 * through setOnItemListener, along with the row position and the whole bean.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.UserListBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.ui.view.SwipeMenuLayout;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;

/**
 * <p>描述：(用户管理列表适配器) </p>
 */
public class RVUserListAdapterBat extends RecyclerView.Adapter {

    /**
     * Must not be null, because binding calls equals on it; "chooseApprover" hides delete on every
     * row.
     */
    private String mKey;
    private Context mContext;
    private UserListBean mInfoBeanList;
    private RVUserListAdapterBat.OnItemClickListener mItemClickListener;

    public RVUserListAdapterBat(Context context, String key) {
        mContext = context;
        mKey = key;

    }

    /**
     * The given bean is stored as is, and its usersinfo must be non-null because getItemCount and
     * binding read it directly.
     */
    public void setList(UserListBean list) {
        mInfoBeanList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).
                inflate(R.layout.item_user_list, parent, false);
        RVUserListAdapterBat.ViewHolder viewHolder = new RVUserListAdapterBat.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // position is captured by the click listeners below, so a callback reports the position
        // this row had when it was last bound.
        final UserinfoBean usersinfoBean = mInfoBeanList.usersinfo.get(position);
        RVUserListAdapterBat.ViewHolder viewHolder = (RVUserListAdapterBat.ViewHolder) holder;
        if (mKey.equals("chooseApprover")) {
            viewHolder.tvDelete.setVisibility(View.GONE);
        }

        viewHolder.tvUserName.setText(usersinfoBean.strName);
        viewHolder.tvUserDepartment.setText(usersinfoBean.strDepartmentname);

        // A missing job or email shows "暂无" in its place.
        String job = TextUtils.isEmpty(usersinfoBean.strJob) ? "暂无" : usersinfoBean.strJob;
        viewHolder.tvUserDuty.setText(job);


        String email = TextUtils.isEmpty(usersinfoBean.strEmail) ? "暂无" : usersinfoBean.strEmail;
        viewHolder.tvUserEmail.setText(email);

        // The edit view is hidden on every row.
        viewHolder.tvEdit.setVisibility(View.GONE);

        viewHolder.llUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, mInfoBeanList);
                }
            }
        });

        // Only user type "1" gets a delete handler; for everyone else delete is hidden. The
        // handler casts the row's root view to SwipeMenuLayout, so item_user_list must have one at
        // its root. quickClose collapses the menu before the callback runs.
        if (EnitureFunctionUtils.getUsertype(mContext).equals("1")) {
            viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing and the swipe menu stays open.
                    if (mItemClickListener != null) {
                        ((SwipeMenuLayout) holder.itemView).quickClose();
                        mItemClickListener.onItemDelete(position, mInfoBeanList);
                    }
                }
            });
        } else {
            viewHolder.tvDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // With no data yet the count is zero, so RecyclerView requests no bindings before setList.
        return mInfoBeanList == null ? 0 : mInfoBeanList.usersinfo.size();
    }

    /**
     * Passing null is allowed: both click handlers check for it and then ignore taps.
     */
    public void setOnItemListener(RVUserListAdapterBat.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * ButterKnife.bind fills these fields through RVUserListAdapterBat$ViewHolder_ViewBinding,
     * using the same view ids.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_user_department)
        TextView tvUserDepartment;
        @BindView(R.id.tv_user_duty)
        TextView tvUserDuty;
        @BindView(R.id.tv_user_email)
        TextView tvUserEmail;
        @BindView(R.id.tv_delete)
        TextView tvDelete;
        @BindView(R.id.tv_edit)
        TextView tvEdit;
        @BindView(R.id.ll_user_info)
        LinearLayout llUserInfo;

        ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Both callbacks receive the bound row position and the entire bean, so the receiver picks the
     * user out of usersinfo itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, UserListBean data);

        void onItemDelete(int position, UserListBean data);
    }
}

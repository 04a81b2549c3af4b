/*
 * Lists a DepartListBean as one flat run of rows. Each department is labelled with its name and
 * strDeptcount in full-width brackets, and each sub-company with its name. A position below the
 * department count indexes arrDepartment; the remaining positions index arrCompany after
 * subtracting that count. Row taps, edit taps and delete taps each report the bound position to
 * one listener. setArrDepartment swaps the whole bean and redraws.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.DepartListBean;
import com.jaldetor.cloudsealandroid.ui.activity.mine.DepartManagerActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;

/**
 * <p>描述：(部门管理列表适配器) </p>
 * Rows are the departments first and then the sub-companies, the order DepartManagerActivity
 * maps positions back by. Edit and delete show only on the management screen (opened without a
 * "key") and only for user type "1".
 */
public class RVDepartListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private DepartListBean mDepartListBean;
    private OnItemClickListener mItemClickListener;

    public RVDepartListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The bean is kept by reference; passing null makes getItemCount return zero, which empties
     * the list.
     */
    public void setArrDepartment(DepartListBean departListBean) {
        mDepartListBean = departListBean;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_depart_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // e.g. 3 departments and 2 companies give 5 rows: positions 0 to 2 are departments, and
        // positions 3 and 4 read arrCompany.get(0) and get(1).
        int departSize = departSize();
        if (position < departSize) {
            // Reached only when departSize is positive, which requires both the bean and
            // arrDepartment to be non-null.
            DepartListBean.ArrDepartmentBean departmentBean = mDepartListBean.arrDepartment.get(position);
            viewHolder.tvDepartName.setText(departmentBean.strDeptName + "（" + departmentBean.strDeptcount + "）");
        } else {
            // Reached for positions at or past departSize; getItemCount only counts companies when
            // arrCompany is non-null, so it is non-null here.
            viewHolder.tvDepartName.setText(mDepartListBean.arrCompany.get(position - departSize).strCompanyname);
        }

        // Recomputed on every bind from the host's current mKey and the stored user type; a host
        // context other than DepartManagerActivity hides both buttons.
        boolean canManage = mContext instanceof DepartManagerActivity
                && TextUtils.isEmpty(((DepartManagerActivity) mContext).mKey)
                && "1".equals(EnitureFunctionUtils.getUsertype(mContext));
        viewHolder.tvDepartEdit.setVisibility(canManage ? View.VISIBLE : View.GONE);
        viewHolder.tvDepartDelete.setVisibility(canManage ? View.VISIBLE : View.GONE);

        // Listeners are reset on each bind because holders are recycled. Edit and delete get
        // listeners even while hidden, but a GONE view receives no taps.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        viewHolder.tvDepartEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemEdit(position);
                }
            }
        });
        viewHolder.tvDepartDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemDelete(position);
                }
            }
        });
    }

    private int departSize() {
        // Zero when the bean or its department list is null, so both the bind split and
        // getItemCount treat a missing list as empty.
        return mDepartListBean == null || mDepartListBean.arrDepartment == null ? 0 : mDepartListBean.arrDepartment.size();
    }

    @Override
    public int getItemCount() {
        if (mDepartListBean == null) {
            return 0;
        }
        // Either list may be null on its own; a null list counts as zero rows.
        return departSize() + (mDepartListBean.arrCompany == null ? 0 : mDepartListBean.arrCompany.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemEdit(int position);

        void onItemDelete(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_depart_name)
        TextView tvDepartName;
        @BindView(R.id.tv_depart_edit)
        TextView tvDepartEdit;
        @BindView(R.id.tv_depart_delete)
        TextView tvDepartDelete;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

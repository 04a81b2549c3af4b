/*
 * Lists HistoryPathBean results as two-line rows of time and location, and reports row taps to an
 * optional listener. setData swaps in the whole bean and redraws every row; until it is called the
 * list is empty.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.HistoryPathBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;

public class RVHistoryPathListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private HistoryPathBean historyList;

    private OnItemClickListener mItemClickListener;

    public RVHistoryPathListAdapter(Context context) {
        mContext = context;
    }

    public void setData(HistoryPathBean historyPathBean) {
        this.historyList = historyPathBean;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the width and height declared on the layout's root are not applied,
        // so the row takes the RecyclerView's default layout params.
        View view = View.inflate(mContext, R.layout.item_two_textview, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        HistoryPathBean.ResultBean resultBean = historyList.result.get(position);
        // createtime is in seconds; appending "000" makes milliseconds, e.g. 1700000000 becomes
        // 1700000000000, and a null location prints as "null".
        viewHolder.tvMonitorTime.setText(MeUtils.getDate(Long.valueOf(resultBean.createtime + "000")));
        viewHolder.tvMonitorLocation.setText("" + resultBean.strLocation);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and read at tap time, and the item is fetched again
                // from historyList using the position captured at bind time.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(historyList.result.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Once a bean is set, its result list must be non-null.
        return historyList == null ? 0 : historyList.result.size();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(HistoryPathBean.ResultBean item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_monitor_time)
        TextView tvMonitorTime;
        @BindView(R.id.tv_monitor_location)
        TextView tvMonitorLocation;

        ViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the annotated fields through
            // RVHistoryPathListAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}

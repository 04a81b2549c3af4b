/*
 * RecyclerView adapter that shows each Baidu Poi's name in a row. On a tap, it hands the row
 * position to the registered listener, along with a new SealInfoBean whose strLocation is that
 * name. setLocationLisData swaps the list wholesale; until a list is set the row count is zero.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.Poi;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;

import java.util.List;

/**
 * Places near the current fix, one name per row; the list the location screen hands in starts
 * with the current address itself.
 */
public class RVChooseLocationAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private String mKey;
    private List<Poi> mPoiList;
    private OnItemClickListener mItemClickListener;

    public RVChooseLocationAdapter(Context context, String key) {
        mContext = context;
        mKey = key;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setLocationLisData(List<Poi> poiList) {
        // The caller's list is kept by reference, so its contents are what the next redraw shows.
        mPoiList = poiList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView adds the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_location, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Only called for positions below getItemCount, so mPoiList is non-null here.
        final Poi poi = mPoiList.get(position);
        viewHolder.tvLocationName.setText(poi.getName());
        // A fresh listener is set on every bind because rows are recycled; it captures the
        // position and poi of this bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The chosen place goes out as a seal's location text.
                    SealInfoBean sealInfoBean = new SealInfoBean();
                    sealInfoBean.strLocation = poi.getName();
                    mItemClickListener.onItemClick(position, sealInfoBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so nothing is bound before the first setLocationLisData.
        return mPoiList == null ? 0 : mPoiList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, SealInfoBean sealinfoBean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_location_name)
        TextView tvLocationName;

        ViewHolder(View view) {
            super(view);
            // ButterKnife fills tvLocationName from the row view here, so the field is ready
            // before any bind.
            ButterKnife.bind(this, view);
        }
    }
}

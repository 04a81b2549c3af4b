/*
 * Shows a square-cell image grid in one of two modes chosen by a key string: "onlyScan" lists just
 * the images, any other key adds a trailing "add image" tile after them. Cell size is computed
 * from the GridLayoutManager's width and span count on every bind. Clicks report the bound
 * position, so the add tile reports a position equal to the list size.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GlideImgManager;
import com.bumptech.glide.Glide;

import java.util.List;

public class RVImageContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; in edit mode a null list still shows the single add tile.
     */
    private List<String> imageList;
    private OnItemClickListener mItemClickListener;
    private Context mContext;
    private GridLayoutManager glm;
    private String key;

    /**
     * The last argument is stored as the mode key; only the exact string "onlyScan" selects
     * view-only mode.
     */
    public RVImageContainerAdapter(GridLayoutManager gridLayoutManager, Context context, List<String> imageList, String onlyScan) {
        glm = gridLayoutManager;
        mContext = context;
        this.imageList = imageList;
        key = onlyScan;
    }

    public void setImageList(List<String> imgs) {
        imageList = imgs;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_image_full, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        //绑定数据
        ViewGroup.LayoutParams layoutParams = viewHolder.ivDisplay.getLayoutParams();
        // Square side is (grid width − 40dp) / span count; e.g. 1000 px with dip2px(40) giving 120
        // and 4 spans yields 220 px.
        layoutParams.width = (glm.getWidth() - UiUtils.dip2px(40)) / glm.getSpanCount();
        layoutParams.height = layoutParams.width;
        viewHolder.ivDisplay.setLayoutParams(layoutParams);
        if ("onlyScan".equals(key)) {
            //只浏览图片
            String data = imageList.get(position);
            GlideImgManager.glideNormalLoader(mContext, data, viewHolder.ivDisplay);
        } else {
            // A position equal to the list size is the extra last cell, which shows the add-image
            // drawable.
            if (imageList != null && position != imageList.size()) {
                //显示已选图片
                String data = imageList.get(position);
                GlideImgManager.glideNormalLoader(mContext, data, viewHolder.ivDisplay);
            } else {
                // 是最后的 Item ,显示添加图片
                Glide.with(mContext).load(R.drawable.add_image).into(viewHolder.ivDisplay);
            }
        }

        // The position captured here is the one at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if ("onlyScan".equals(key)) {
            return (imageList == null) ? 0 : imageList.size();
        } else {
            // Edit mode shows size + 1 cells (images plus add tile) up to 50; e.g. 3 images give 4
            // cells, while 50 or more give exactly 50 image cells and no add tile, since no
            // position reaches the size.
            return (imageList == null) ? 1 : ((imageList.size() >= 50) ? 50 : imageList.size() + 1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_display)
        ImageView ivDisplay;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

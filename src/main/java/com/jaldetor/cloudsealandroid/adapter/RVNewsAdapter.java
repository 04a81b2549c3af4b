/*
 * Feeds a RecyclerView with two fixed rows followed by one row per news item. Position 0 is an
 * image carousel built from the head data. Position 1 is a strip of three category buttons under a
 * section title. Positions 2 onward are news entries. Callers push data through setHead and
 * setNews, and each call replaces the held object and rebinds every row. getItemCount and
 * getItemViewType both use the offset of two, which onBindViewHolder subtracts when indexing the
 * news list. Clicks on banner pages, category buttons and news rows all go to one optional
 * listener.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.HeadBean;
import com.jaldetor.cloudsealandroid.bean.NewsBean;
import com.jaldetor.cloudsealandroid.ui.view.GlideImageLoader;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GlideImgManager;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

public class RVNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    private final int TYPE_HEAD = 0;
    private final int TYPE_INRODUCE = 1;
    private final int TYPE_NEWS = 2;
    /**
     * Stays null until setHead is called; while null the head row is created but its banner is
     * never configured.
     */
    private HeadBean mHeadBean;
    private Context mContext;
    /**
     * A null bean or null list means only the two fixed rows are shown.
     */
    private NewsBean newsBean;
    /**
     * Optional; every click path checks it for null before calling it.
     */
    private OnItemClickListener mItemClickListener;


    /**
     * This context is used to inflate the category buttons and to load news images, while
     * onCreateViewHolder inflates from the application context.
     */
    public RVNewsAdapter(Context mContext) {

        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case TYPE_HEAD:
                // Inflated with a null parent, so the root layout params in the layout file are
                // not taken from the RecyclerView, unlike the other two types, which pass parent
                // with attachToRoot false.
                itemView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_message_title, null);
                holder = new HeadHoler(itemView);
                break;
            case TYPE_INRODUCE:
                itemView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_introduce, parent, false);
                holder = new IntroduceHolder(itemView);
                break;
            case TYPE_NEWS:
                itemView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_news, parent, false);
                holder = new NewsHolder(itemView);
                break;
        }
        // Stays null for any viewType other than the three codes.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_HEAD:
                ((HeadHoler) holder).setData();
                break;

            case TYPE_INRODUCE:
                ((IntroduceHolder) holder).setData();
                break;

            case TYPE_NEWS:
                ((NewsHolder) holder).setData(newsBean.data.get(position - 2));
                break;

        }

    }

    @Override
    public int getItemCount() {

        // The head and introduce rows are always counted: four news items give 6 rows, and a null
        // bean or list gives 2.
        int startCount = 2;

        return newsBean != null && newsBean.data != null ? newsBean.data.size() + startCount : startCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The value -1 remains only for a negative position.
        int type = -1;
        if (position == 0) {
            type = TYPE_HEAD;
        } else if (position == 1) {
            type = TYPE_INRODUCE;
        } else if (position >= 2) {
            type = TYPE_NEWS;
        }
        return type;
    }

    class HeadHoler extends RecyclerView.ViewHolder {

        private Banner banner;

        public HeadHoler(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner_home_album);
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // The banner height is 0.32 of the screen width minus 30dp. For example, at 1080px
            // wide, if dip2px(30) returns 90, the result is (1080 - 90) * 0.32 = 316.8, truncated
            // to 316.
            layoutParams.height = (int) ((UiUtils.getResources().getDisplayMetrics().widthPixels - UiUtils.dip2px(30)) * 0.32);
            banner.setLayoutParams(layoutParams);
        }

        public void setData() {

            // When head data or its banner list is missing, nothing is configured and the banner
            // keeps whatever state it had.
            if (mHeadBean != null && mHeadBean.fileinfo != null && mHeadBean.fileinfo.banner != null) {
                banner.setBannerStyle(1);
                banner.setImageLoader(new GlideImageLoader());
                // An empty list gets a bundled drawable as a placeholder page. This adds to the
                // list held in mHeadBean, so later binds see that one item.
                if (mHeadBean.fileinfo.banner.size() < 1){

                    mHeadBean.fileinfo.banner.add(R.drawable.home_ad);
                }
                banner.setImages(mHeadBean.fileinfo.banner);
                banner.setBannerAnimation(Transformer.DepthPage);
                banner.isAutoPlay(true);
                banner.setIndicatorGravity(7);
                banner.start();

                // The page index is passed as text, with an empty second argument.
                banner.setOnBannerListener(position -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.enterBanner(position + "", "");
                    }
                });
            }

        }
    }

    class IntroduceHolder extends RecyclerView.ViewHolder {


        LinearLayout llIntroduceCatetoryTop;
        LinearLayout llMessageTitle;

        public IntroduceHolder(View itemView) {
            super(itemView);
            llIntroduceCatetoryTop = itemView.findViewById(R.id.ll_introduce_catetory_top);

            llMessageTitle = itemView.findViewById(R.id.ll_message_title);
            TextView tvMessageTitle = itemView.findViewById(R.id.tv_message_title);

            tvMessageTitle.setText("热门资讯");
            llMessageTitle.setVisibility(View.VISIBLE);
        }

        public void setData() {
            // Cleared first because setData runs on every rebind of a recycled holder; without
            // this the three buttons would be appended again each time.
            llIntroduceCatetoryTop.removeAllViews();
            EnitureFunctionUtils.getUsertype(mContext);
            for (int i = 0; i < 3; i++) {
                View item = View.inflate(mContext, R.layout.item_home_introduce_top, null);
                // Each button takes a third of the screen width less 20dp, and integer division
                // drops the remainder: 1080px with a 60px margin gives 340px each.
                int widthPixels = UiUtils.getResources().getDisplayMetrics().widthPixels - UiUtils.dip2px(20);
                int width = widthPixels / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                switch (i) {
                    case 0:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("产品动态");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_jl);
                        params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case 1:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("企业新闻");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_tx);
                        params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case 2:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("干货分享");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_more);
                        params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                }
                // The loop index is copied into an effectively final local so the lambda can
                // capture it; the listener receives 0, 1 or 2 in button order.
                int finalI = i;
                item.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.enterIntroduce(finalI);
                    }
                });
                llIntroduceCatetoryTop.addView(item, params);
            }
        }
    }

    class NewsHolder extends RecyclerView.ViewHolder {
        ImageView ivNews;
        TextView tvNewsTitle;
        TextView tvNewsType;
        TextView tvNewsTime;

        NewsHolder(View itemView) {
            super(itemView);
            ivNews = itemView.findViewById(R.id.iv_news);
            tvNewsTitle = itemView.findViewById(R.id.tv_news_title);
            tvNewsType = itemView.findViewById(R.id.tv_news_type);
            tvNewsTime = itemView.findViewById(R.id.tv_news_time);
        }

        public void setData(NewsBean.DataBean dataBean) {
            //热门资讯
            GlideImgManager.glideLoader(mContext, dataBean.strPicURL, ivNews, 1);
            tvNewsTitle.setText(dataBean.strTitle);
            tvNewsType.setText(dataBean.strTypeName);
            // Appending "000" as text multiplies the stored time by 1000 before parsing, so
            // "1500000000" becomes 1500000000000. Long.valueOf throws if the combined text is not
            // a number, which includes a null createTime.
            tvNewsTime.setText(MeUtils.getDate(Long.valueOf(dataBean.createTime + "000")));
            // The listener is reassigned on each bind, so a recycled row reports the item it
            // currently shows.
            itemView.setOnClickListener(v -> {

                if (mItemClickListener != null) {
                    mItemClickListener.enterNews(dataBean);
                }

            });
        }
    }

    /**
     * Replaces the head data and rebinds every row, not only the banner.
     */
    public void setHead(HeadBean data) {

        this.mHeadBean = data;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list; each call rebuilds all rows, including the two fixed ones.
     */
    public void setNews(NewsBean data) {

        this.newsBean = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Click callbacks. enterIntroduce gets the button index 0 to 2, enterNews gets the bound item,
     * and enterBanner gets the page index as text plus an empty string.
     */
    public interface OnItemClickListener {
        /**
         * Item进入详情回调
         */
        void enterIntroduce(int position);

        void enterNews(NewsBean.DataBean bean);

        void enterBanner(String position, String bean);
    }

}

/*
 * Drives the message page list: position 0 is a banner header, position 1 is a row of three
 * category entries, and each later position is one message from messageListBean.result.
 * getItemViewType maps positions to these three types, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder hands each holder its data, with message rows reading index
 * position - 2. setHead and setMessages replace the shared state and redraw the whole list. Taps
 * on the banner and on the category entries go out through OnItemClickListener.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.HeadBean;
import com.jaldetor.cloudsealandroid.bean.MessageListBean;
import com.jaldetor.cloudsealandroid.ui.view.GlideImageLoader;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 消息页adapter
 */
public class RVMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder, so they must stay distinct.
     */
    private final int TYPE_HEAD = 0;//头部展示布局

    private final int TYPE_INRODUCE = 1;//介绍

    private final int TYPE_NEWS = 2;//新闻

    /**
     * Context used to inflate the category entries and to load message icons with Glide.
     */
    private Context mContext;
    /**
     * Optional; every click handler checks it for null, so taps made before setOnItemClickListener
     * do nothing.
     */
    private OnItemClickListener mItemClickListener;
    private MessageListBean messageListBean;
    private HeadBean mHeadBean;

    public RVMessageAdapter(Context context) {
        this.mContext = context;
    }

    //创建VewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //声明viewHolder
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_HEAD:
                //头部展示布局
                View head = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_message_title, null);
                // The header is inflated without a parent, so the root width and height attributes
                // from its layout file are not applied.
                holder = new HeadHoler(head);
                break;
            case TYPE_INRODUCE:
                //分类入口
                View introduce = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_introduce, parent, false);
                holder = new IntroduceHolder(introduce);
                break;
            case TYPE_NEWS:
                //消息列表
                View news = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_message, parent, false);
                holder = new NewsHolder(news);
                break;
        }
        // Any other view type leaves holder null; for positions zero and up, getItemViewType only
        // returns the three types above.
        return holder;
    }

    //根据创建的ViewHolder绑定数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //获取类型
        int type = holder.getItemViewType();
        //根据不同的类型绑定不同数据
        switch (type) {
            case TYPE_HEAD:
                HeadHoler headHoler = (HeadHoler) holder;
                headHoler.setData();
                break;
            case TYPE_INRODUCE:
                IntroduceHolder introduceHolder = (IntroduceHolder) holder;
                introduceHolder.setData();
                break;
            case TYPE_NEWS:
                NewsHolder newsHolder = (NewsHolder) holder;
                // The first two positions are the header and the category row, so list position 2
                // maps to result index 0. getItemCount adds the same 2, which keeps the index in
                // range.
                newsHolder.setData(messageListBean.result.get(position - 2));
                break;
        }

    }

    //获取条目的数量
    @Override
    public int getItemCount() {
        //头部和分类入口固定两个
        int count = 2;
        // With no messages set, the list still shows the header and the category row, so the count
        // is never below 2; for example, 5 messages give 7.
        if (messageListBean != null && messageListBean.result != null) {
            count = count + messageListBean.result.size();
        }
        return count;
    }

    //根据位置返回数据的类型
    @Override
    public int getItemViewType(int position) {
        //声明type
        int type = -1;
        if (position == 0) {
            //0位置:头部的轮播图
            type = TYPE_HEAD;
        } else if (position == 1) {
            //1位置:分类入口
            type = TYPE_INRODUCE;
        } else if (position >= 2) {
            //2以后都是消息
            type = TYPE_NEWS;
        }
        // A negative position would return -1, which matches none of the types.
        return type;
    }

    /**
     * 设置头部数据
     */
    public void setHead(HeadBean headBean) {
        // Stored for HeadHoler.setData to read at bind time; the full refresh rebinds position 0
        // so the banner picks up the new data.
        this.mHeadBean = headBean;
        //刷新
        notifyDataSetChanged();
    }

    //设置消息数据
    public void setMessages(MessageListBean data) {
        // Replaces all message rows; the full refresh also makes getItemCount read the new result
        // list.
        this.messageListBean = data;
        notifyDataSetChanged();

    }


    class HeadHoler extends RecyclerView.ViewHolder {
        private Banner banner;

        public HeadHoler(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner_home_album);
            //调节高度
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // Banner height is 32% of the screen width minus 30dp. For a 1080-pixel-wide screen
            // where dip2px(30) gives 90, that is (1080 - 90) * 0.32 = 316.8, truncated to 316.
            layoutParams.height = (int) ((UiUtils.getResources().getDisplayMetrics().widthPixels - UiUtils.dip2px(30)) * 0.32);
            banner.setLayoutParams(layoutParams);
        }

        public void setData() {
            // Nothing is configured until header data with a banner list has been set, so the
            // banner stays empty before setHead is called.
            if (mHeadBean != null && mHeadBean.fileinfo != null && mHeadBean.fileinfo.banner != null) {
                //设置banner样式
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                //设置图片加载器
                banner.setImageLoader(new GlideImageLoader());
                //轮播图默认数据
                if (mHeadBean.fileinfo.banner.size() < 1) {
                    // An empty list gets one local drawable as a placeholder. This adds to the
                    // bean's own list, so later binds see one image and do not add it again.
                    mHeadBean.fileinfo.banner.add(R.drawable.home_ad);
                }
                //设置图片集合
                banner.setImages(mHeadBean.fileinfo.banner);
                //设置banner动画效果
                banner.setBannerAnimation(Transformer.DepthPage);

                //设置自动轮播
                banner.isAutoPlay(true);
                //设置指示器的位置，居右
                banner.setIndicatorGravity(BannerConfig.RIGHT);
                //设置方法全部调用完毕后启动banner
                banner.start();
                //设置点击事件
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Reports the tapped page index as text in the url argument, so page 2
                        // becomes "2", with an empty title.
                        if (mItemClickListener != null) {
                            mItemClickListener.enterBanner(position + "", "");
                        }
                    }
                });
            }
        }
    }

    class IntroduceHolder extends RecyclerView.ViewHolder {

        LinearLayout llMessageTitle, llIntroduceCatetoryTop;

        IntroduceHolder(View view) {
            super(view);
            // Holds the three entries; setData clears and refills it on each bind, so a recycled
            // holder never shows duplicates.
            llIntroduceCatetoryTop = (LinearLayout) view.findViewById(R.id.ll_introduce_catetory_top);
            llMessageTitle = (LinearLayout) view.findViewById(R.id.ll_message_title);
            ((TextView) view.findViewById(R.id.tv_message_title)).setText("消息通知");
            // The section title above the messages is made visible and given fixed text once, when
            // the holder is created.
            llMessageTitle.setVisibility(View.VISIBLE);

        }

        public void setData() {
            //移除Item缓存布局
            llIntroduceCatetoryTop.removeAllViews();
            EnitureFunctionUtils.getUsertype(mContext);
            //因为要不同的item，所以用for循环
            for (int i = 0; i < 3; i++) {
                // Each of exactly three entries, indexed 0 to 2, gets its own freshly inflated
                // layout.
                View item = View.inflate(mContext, R.layout.item_home_introduce_top, null);
                //一排分成三个

                //每个Item的尺寸大小
                int itemWidth = (UiUtils.getResources().getDisplayMetrics().widthPixels - UiUtils.dip2px(20)) / 3;
                //new了一个布局属性
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The index is copied into a final local so the click lambda can capture it.
                final int finalI = i;//用final包一下
                // Every case uses the same width with wrap-content height, so only the text and
                // icon differ: 0 is seal application, 1 is system notice and 2 is service
                // reminder. On a 1080-pixel screen where dip2px(20) gives 60, each entry is (1080
                // - 60) / 3 = 340 pixels wide.
                switch (finalI) {
                    case 0:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("用章申请");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.message_apply);
                        layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

                        break;
                    case 1:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("系统通知");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.message_system);
                        layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    case 2:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("服务提醒");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.message_service);
                        layoutParams =
                                new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

                        break;
                }
                item.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        // Passes the entry index, 0 to 2, so the listener decides which category
                        // to open.
                        mItemClickListener.enterIntroduce(finalI);
                    }
                });
                //view添加到Item缓存布局中
                llIntroduceCatetoryTop.addView(item, layoutParams);
            }

        }
    }

    class NewsHolder extends RecyclerView.ViewHolder {


        CircleImageView cirMessage;
        TextView tvMessageTitle;
        TextView tvMessageContent;
        TextView tvMessageTime;


        NewsHolder(View view) {
            super(view);
            cirMessage = view.findViewById(R.id.cir_message);
            tvMessageTitle = view.findViewById(R.id.tv_message_title);
            tvMessageContent = view.findViewById(R.id.tv_message_content);
            tvMessageTime = view.findViewById(R.id.tv_message_time);
        }

        public void setData(MessageListBean.ResultBean resultBean) {
            // The icon comes from the first keyword found in the title, checked in the order 电量,
            // 机提醒, 操作提醒, with the generic icon otherwise. A title holding both 电量 and 操作提醒 gets
            // the battery icon. An empty or null title loads no image at all.
            if (!TextUtils.isEmpty(resultBean.title)) {
                if (resultBean.title.contains("电量")) {
                    Glide.with(mContext).load(R.drawable.message_battery).into(cirMessage);
                } else if (resultBean.title.contains("机提醒")) {
                    Glide.with(mContext).load(R.drawable.message_power).into(cirMessage);
                } else if (resultBean.title.contains("操作提醒")) {
                    Glide.with(mContext).load(R.drawable.message_illegality).into(cirMessage);
                } else {
                    Glide.with(mContext).load(R.drawable.message_notify).into(cirMessage);
                }
            }
            tvMessageTitle.setText(resultBean.title);
            // Appending "000" to the text multiplies createtime by 1000 before parsing, so
            // 1600000000 becomes 1600000000000. A null or non-numeric createtime makes
            // Long.valueOf throw NumberFormatException.
            tvMessageTime.setText(MeUtils.getDate(Long.valueOf(resultBean.createtime + "000")));
            tvMessageContent.setText(resultBean.content);
            itemView.setOnClickListener(v -> {



            });
        }


    }

    //暴露接口
    public interface OnItemClickListener {
        //点击banner要执行的事情
        void enterBanner(String url, String title);

        //点击文章要执行的事情
        void enterNews(String messageId, String content);

        //点击下面的item
        void enterIntroduce(int position);
    }

    //添加给外界的方法
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Handlers read this field at tap time, so a listener set after binding takes effect
        // without a refresh.
        this.mItemClickListener = itemClickListener;
    }


}

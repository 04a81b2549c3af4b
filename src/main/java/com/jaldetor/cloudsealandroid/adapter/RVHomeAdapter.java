/*
 * Builds a home screen from a fixed four-row RecyclerView list: a banner header, a grid of
 * shortcut entries, a two-titles-per-page news marquee with an advert image, and a help row. Rows
 * are filled from two beans that callers supply through setHead and setNews; each setter triggers
 * a full rebind, and rows with missing data skip their filling. The head bean feeds three rows
 * (banner images, advert image, help clicks), the news bean only the marquee. Every click is
 * forwarded to an optional OnItemClickListener and ignored while none is set.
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
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.views.UPMarqueeView;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class RVHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //主页头条类型
    private final int TYPE_HEAD = 0;
    //主页功能入口类型
    private final int TYPE_INRODUCE = 1;
    //主页新闻类型
    private final int TYPE_NEWS = 2;
    /**
     * Help row type; it only has to differ from the other three values, so the gap after 2 has no
     * effect.
     */
    private final int TYPE_HELP = 4;
    /**
     * Used for inflating shortcut entries and marquee pages and for Glide loads, while the four
     * row containers are inflated from MyApplication's context.
     */
    private Context mContext;
    /**
     * Read by the head row (banner list), the news row (first advertise image) and the help row,
     * which attaches its click handlers only when fileinfo is non-null.
     */
    private HeadBean mHeadBean;
    private NewsBean mNewsBean;
    /**
     * Optional; each click handler checks it for null, so clicks before setOnItemClickListener do
     * nothing.
     */
    private OnItemClickListener mItemClickListener;

    public RVHomeAdapter(Context context) {
        super();
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the four constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_HEAD:
                //初始化主页广告
                view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_home_title, parent, false);
                holder = new HeadHoler(view);
                break;
            case TYPE_INRODUCE:
                //初始化主页公司动态可进行操作的内容
                view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_introduce, parent, false);
                holder = new IntroduceHolder(view);
                break;
            case TYPE_NEWS:
                //初始化主页新闻动态
                view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_home_news, parent, false);
                holder = new NewsHolder(view);
                break;
            case TYPE_HELP:
                //初始化主页帮助
                view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.item_home_help, parent, false);
                holder = new HelperHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //根据类型进行setdata
        int itemViewType = holder.getItemViewType();
        // The casts hold because onCreateViewHolder created the holder class matching this same
        // view type.
        switch (itemViewType) {
            case TYPE_HEAD:
                ((HeadHoler) holder).setData();
                break;
            case TYPE_INRODUCE:
                ((IntroduceHolder) holder).setData();
                break;
            case TYPE_NEWS:
                ((NewsHolder) holder).setData();
                break;
            case TYPE_HELP:
                ((HelperHolder) holder).setData();
                break;
        }
    }

    /**
     * Always four rows, even before any bean arrives; rows without data keep their inflated
     * layout.
     */
    @Override
    public int getItemCount() {
        //获取item数量
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        //获取item的类型
        int type;
        // Position 0 is the header, 1 the shortcuts, 2 the news, and any later position maps to
        // help.
        if (position == 0) {
            type = TYPE_HEAD;
        } else if (position == 1) {
            type = TYPE_INRODUCE;
        } else if (position == 2) {
            type = TYPE_NEWS;
        } else {
            type = TYPE_HELP;
        }

        return type;
    }


    /**
     * Rebinds every row, not only the header, because the news and help rows also read the head
     * bean.
     */
    public void setHead(HeadBean headBean) {
        mHeadBean = headBean;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows; only the news row reads this bean.
     */
    public void setNews(NewsBean newsBean) {
        mNewsBean = newsBean;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks receive the shortcut index 0–7, the banner page index as a string, the clicked
     * news entry, or the help entry index 0–3.
     */
    public interface OnItemClickListener {
        void enterIntroduce(int position);

        void enterBanner(String bannerId, String bannerUrl);

        void enterNews(NewsBean.DataBean news);

        void enterHelper(int i);
    }

    /**
     * Header row holding an auto-playing image banner whose height is derived from the screen
     * width.
     */
    class HeadHoler extends RecyclerView.ViewHolder {
        private Banner banner;

        public HeadHoler(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner_home_album);
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // Height is 0.47 of the width less 30dp, truncated; e.g. a 1080 px screen where
            // dip2px(30) gives 90 yields (1080 − 90) × 0.47 = 465.3, so 465 px.
            int width = (int) ((UiUtils.getResources().getDisplayMetrics().widthPixels - UiUtils.dip2px(30)) * 0.47);//按宽度计算高度
            layoutParams.height = width;
            banner.setLayoutParams(layoutParams);
        }

        public void setData() {

            // The banner is configured only when the bean, its fileinfo and its banner list all
            // exist; otherwise it keeps its previous state.
            if (mHeadBean != null) {
                if (mHeadBean.fileinfo != null) {
                    if (mHeadBean.fileinfo.banner != null) {
                        //设置banner样式
                        banner.setBannerStyle(1);
                        //设置imageLoader as GlideImageLoader
                        banner.setImageLoader(new GlideImageLoader());
                        // An empty list gets the local home_ad drawable id added so the banner has
                        // at least one page; this changes the bean's own list, so later binds see
                        // it non-empty.
                        if (mHeadBean.fileinfo.banner.size() < 1) {
                            mHeadBean.fileinfo.banner.add(R.drawable.home_ad);
                        }
                        banner.setImages(mHeadBean.fileinfo.banner);
                        //设置Banner动画效果 as Transformer.DepthPage
                        banner.setBannerAnimation(Transformer.DepthPage);
                        //设置是否自动轮播（不设置则默认自动）
                        banner.isAutoPlay(true);
                        //设置指示器位置（当banner模式中有指示器时）
                        banner.setIndicatorGravity(6);
                        //banner设置方法全部调用完毕时最后调用
                        banner.start();
                        // Reports the page position as a string and an empty URL as the second
                        // argument.
                        banner.setOnBannerListener(position -> {
                            if (mItemClickListener != null) {
                                mItemClickListener.enterBanner(position + "", "");
                            }
                        });
                    }
                }
            }


        }
    }

    /**
     * Shortcut grid: up to four entries in a top row and four in a bottom row, built anew on every
     * bind.
     */
    class IntroduceHolder extends RecyclerView.ViewHolder {
        LinearLayout llIntroduceCatetoryTop;
        LinearLayout llIntroduceCatetoryBottom;
        TextView tvNewsType;

        IntroduceHolder(View inflate) {
            super(inflate);
            llIntroduceCatetoryTop = (LinearLayout) inflate.findViewById(R.id.ll_introduce_catetory_top);
            llIntroduceCatetoryBottom = (LinearLayout) inflate.findViewById(R.id.ll_introduce_catetory_bottom);
        }

        public void setData() {
            // The heading text is changed only on the isLenovo branch; otherwise it keeps its
            // layout text.
            if(EnitureFunctionUtils.isLenovo()){
                //联想显示公司动态
                tvNewsType.setText("公司动态");
            }
            // Both rows are emptied first so a rebind does not append a second set of entries.
            llIntroduceCatetoryTop.removeAllViews();
            llIntroduceCatetoryBottom.removeAllViews();
            String usertype = EnitureFunctionUtils.getUsertype(mContext);
            for (int i = 0; i < 8; i++) {
                // For usertype "2" the loop returns at index 3, so only the first three top
                // entries are added and the bottom row is hidden.
                if("2".equals(usertype)){
                    if(i>=3){
                        llIntroduceCatetoryBottom.setVisibility(View.GONE);
                        return;
                    }
                }
                View item;
                // Indexes 0–3 use the top entry layout and go into the top row, 4–7 use the bottom
                // layout and the bottom row.
                if (i < 4) {
                    item = View.inflate(mContext, R.layout.item_home_introduce_top, null);
                } else {
                    item = View.inflate(mContext, R.layout.item_home_introduce_bottom, null);
                }
                // Entry width is (screen width − 20dp) split into 3 or 4; e.g. 1080 px with
                // dip2px(20) giving 60 yields 1020 / 4 = 255 px, or 340 px for usertype "2".
                int widthPixels = UiUtils.getResources().getDisplayMetrics().widthPixels;
                widthPixels -= UiUtils.dip2px(20);
                LinearLayout.LayoutParams layoutParamsTop = new LinearLayout.LayoutParams(widthPixels / (("2".equals(usertype))?3:4), LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each case sets the label and icon for one index; the index later passed to
                // enterIntroduce is the same i, so moving a case changes which index a label
                // reports.
                switch (i) {
                    case 0:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("记录查询");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_jl);
                        layoutParamsTop = new LinearLayout.LayoutParams(widthPixels / (("2".equals(usertype))?3:4), LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    case 1:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("我的申请");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_tx);
                        layoutParamsTop = new LinearLayout.LayoutParams(widthPixels / (("2".equals(usertype))?3:4), LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    case 2:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("我的审批");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_more);
                        layoutParamsTop = new LinearLayout.LayoutParams(widthPixels / (("2".equals(usertype))?3:4), LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    case 3:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("用印申请");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_change);
                        layoutParamsTop = new LinearLayout.LayoutParams(widthPixels / (("2".equals(usertype))?3:4), LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    case 4:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("安装印章");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_sq);
                        layoutParamsTop = new LinearLayout.LayoutParams(widthPixels / (("2".equals(usertype))?3:4), LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    case 5:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("云章管理");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_sd);
                        layoutParamsTop = new LinearLayout.LayoutParams(widthPixels / (("2".equals(usertype))?3:4), LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    case 6:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("通讯录");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_user_manager);
                        layoutParamsTop = new LinearLayout.LayoutParams(widthPixels / (("2".equals(usertype))?3:4), LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    case 7:
                        ((TextView) item.findViewById(R.id.tv_top_home_introduce)).setText("意见反馈");
                        ((ImageView) item.findViewById(R.id.iv_top_home_introduce)).setImageResource(R.drawable.btn_suggrestion);
                        layoutParamsTop = new LinearLayout.LayoutParams(widthPixels / (("2".equals(usertype))?3:4), LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                }
                // Copied into a final local so the click lambda captures this iteration's index.
                final int index = i;
                item.setOnClickListener(view -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.enterIntroduce(index);
                    }
                });
                if (i < 4) {
                    llIntroduceCatetoryTop.addView(item, layoutParamsTop);
                } else {
                    llIntroduceCatetoryBottom.addView(item, layoutParamsTop);
                }
            }
        }
    }

    /**
     * News row: a marquee of title pairs above an advert image sized from the screen width.
     */
    class NewsHolder extends RecyclerView.ViewHolder {
        UPMarqueeView upmvScroll;
        ImageView ivHomeAd;

        NewsHolder(View inflate) {
            super(inflate);
            upmvScroll = (UPMarqueeView) inflate.findViewById(R.id.upmv_scroll);
            ivHomeAd = (ImageView) inflate.findViewById(R.id.iv_home_ad);
            ViewGroup.LayoutParams layoutParams = ivHomeAd.getLayoutParams();
            int width = UiUtils.getResources().getDisplayMetrics().widthPixels;
            // Advert height is 0.365 of the screen width, truncated; e.g. 1080 px gives 394.2, so
            // 394 px.
            layoutParams.height = (int) (width * 0.365);
            ivHomeAd.setLayoutParams(layoutParams);
        }

        public void setData() {
            if (mNewsBean != null) {
                if (mNewsBean.data != null) {
                    if (mNewsBean.data.size() > 0) {
                        //添加新闻部分，每屏两条
                        List<View> views = new ArrayList<>();
                        // Steps by two so each marquee page shows entries i and i+1; e.g. 5
                        // entries give pages for i = 0, 2 and 4.
                        for (int i = 0; i < mNewsBean.data.size(); i += 2) {

                            LinearLayout scrollNews = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_view, null);
                            TextView topNews = (TextView) scrollNews.findViewById(R.id.tv_title_top);
                            topNews.setText(mNewsBean.data.get(i).strTitle);
                            // With an odd count the last page has no second title, so its bottom
                            // half is hidden.
                            if ((mNewsBean.data.size() > (i + 1))) {
                                TextView bottomNews = (TextView) scrollNews.findViewById(R.id.tv_title_bottom);
                                bottomNews.setText(mNewsBean.data.get(i + 1).strTitle);
                            } else {
                                scrollNews.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                            }
                            final int topIndex = i;
                            scrollNews.findViewById(R.id.ll_top).setOnClickListener(view -> {
                                if (mItemClickListener != null) {
                                    mItemClickListener.enterNews(mNewsBean.data.get(topIndex));
                                }
                            });
                            int pairIndex = i;
                            // Attached on every page, including a lone last page whose bottom half
                            // is GONE and so takes no clicks.
                            scrollNews.findViewById(R.id.ll_bottom).setOnClickListener(view -> {
                                if (mItemClickListener != null) {
                                    mItemClickListener.enterNews(mNewsBean.data.get(pairIndex + 1));
                                }
                            });
                            views.add(scrollNews);
                        }
                        // Replaces the marquee's pages with the freshly built list.
                        upmvScroll.setViews(views);
                    }
                }
            }
            // Loads only the first advertise entry, showing home_ad until it arrives; with no
            // entries the image keeps its layout content.
            if (mHeadBean != null) {
                if (mHeadBean.fileinfo != null) {
                    if (mHeadBean.fileinfo.advertise != null) {
                        if (mHeadBean.fileinfo.advertise.size() > 0) {
                            Glide.with(mContext).load(mHeadBean.fileinfo.advertise.get(0)).placeholder(R.drawable.home_ad).into(ivHomeAd);
                        }
                    }
                }
            }
            ivHomeAd.setOnClickListener(view -> {

            });
        }
    }

    /**
     * Help row with a title and three entries, each forwarding a fixed index to enterHelper.
     */
    class HelperHolder extends RecyclerView.ViewHolder{

        LinearLayout llHomeTitle;
        LinearLayout mLlHomeHelpDoc;
        LinearLayout mLlHomeHelpVideo;
        LinearLayout mLlHomeHelpAnswer;
        HelperHolder(View view) {
            super(view);
            llHomeTitle = (LinearLayout) view.findViewById(R.id.ll_home_title);
            mLlHomeHelpDoc = (LinearLayout)view. findViewById(R.id.ll_home_help_doc);
            mLlHomeHelpVideo = (LinearLayout) view.findViewById(R.id.ll_home_help_video);
            mLlHomeHelpAnswer = (LinearLayout)view. findViewById(R.id.ll_home_help_answer);
        }

        public void setData() {
            // Handlers are attached only once the head bean and its fileinfo exist, so before
            // setHead the help row ignores clicks.
            if(mHeadBean!=null){
                if(mHeadBean.fileinfo!=null){
                    //帮助标题
                    llHomeTitle.setOnClickListener(v -> {
                        if ( mItemClickListener!= null) {
                            mItemClickListener.enterHelper(0);
                        }
                    });
                    //文档地址
                    mLlHomeHelpDoc.setOnClickListener(v -> {
                        if ( mItemClickListener!= null) {
                            mItemClickListener.enterHelper(1);
                        }
                    });
                    //视频地址
                    mLlHomeHelpVideo.setOnClickListener(v -> {
                        if ( mItemClickListener!= null) {
                            mItemClickListener.enterHelper(2);
                        }
                    });
                    //问题地址
                    mLlHomeHelpAnswer.setOnClickListener(v -> {
                        if ( mItemClickListener!= null) {
                            mItemClickListener.enterHelper(3);
                        }
                    });
                }
            }
        }
    }
}

/*
 * Binds each news item into an item_news row through the quick-adapter base class: title, type
 * name, a picture loaded by the image helper, and a time built from createTime with "000"
 * appended. Appending the digits turns seconds into milliseconds before parsing, and a non-numeric
 * value makes parsing throw.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.widget.ImageView;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.bean.NewsBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.mybase.utils.GlideImgManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RVNewsListAdapter extends BaseQuickAdapter<NewsBean.DataBean, BaseViewHolder> {

    public RVNewsListAdapter() {
        super(R.layout.item_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean.DataBean dataBean) {

        //热门资讯
        helper.setText(R.id.tv_news_title, dataBean.strTitle)
                .setText(R.id.tv_news_type, dataBean.strTypeName)
                .setText(R.id.tv_news_time, MeUtils.getDate(Long.valueOf(dataBean.createTime + "000")));

        GlideImgManager.glideLoader(mContext, dataBean.strPicURL, (ImageView) helper.getView(R.id.iv_news), 1);
    }
}

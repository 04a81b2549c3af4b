/*
 * Shows one news article in the web view supplied by BaseWebWithScrollActivity, loading the "url"
 * extra beneath a header built from the "newsinfo" item, and offers sharing through ShareSDK.
 * initChildTopView fills the header and, only when the item is present, attaches the share button
 * handler. That handler opens a NewsSharePopup whose choice comes back through enterShare.
 * enterShare builds a OnekeyShare from the item's title, detail, picture and link, sets the
 * platform chosen by the position string, then dismisses the popup that the click handler stored.
 */
package com.jaldetor.cloudsealandroid.ui.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseWebWithScrollActivity;
import com.jaldetor.cloudsealandroid.bean.NewsBean;
import com.jaldetor.cloudsealandroid.ui.view.NewsSharePopup;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.mob.MobSDK;

import java.util.HashMap;

/**
 * description : 新闻详情界面
 */
public class NewsDetailWithScrollActivity extends BaseWebWithScrollActivity
        implements NewsSharePopup.OnItemClickListener {

    /**
     * Set each time the share button opens the popup; enterShare dismisses it after starting the
     * share.
     */
    private BasePopupView mBasePopupView;
    private NewsSharePopup mNewsSharePopup;
    /**
     * Item passed from the news list. When the extra is missing, no header or share handler is set
     * up and enterShare does nothing.
     */
    private NewsBean.DataBean mNewsinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public boolean isOpenHardware() {
        return false;
    }

    @Override
    public void initChildTopView(LinearLayout llContainer) {
        // Any exception while reading the extra or filling the header is printed and swallowed,
        // leaving the page without a header.
        try {
            mNewsinfo = (NewsBean.DataBean) getIntent().getSerializableExtra("newsinfo");
            if (mNewsinfo != null) {
                View view = View.inflate(this, R.layout.item_news_detail_top, null);
                TextView tvNewsTitle = view.findViewById(R.id.tv_news_title);
                tvNewsTitle.setText(mNewsinfo.strTitle);
                TextView tvNewsTime = view.findViewById(R.id.tv_news_time);
                // Appending "000" multiplies createTime by 1000 before it goes to getDateNoHour;
                // for example 1500000000 becomes 1500000000000.
                tvNewsTime.setText(MeUtils.getDateNoHour(Long.valueOf(mNewsinfo.createTime + "000")));
                TextView tvNewsType = view.findViewById(R.id.tv_news_type);
                tvNewsType.setText(mNewsinfo.strTypeName);
                llContainer.addView(view);

                // A new popup is built on every click, so mBasePopupView always refers to the
                // latest one.
                ivShare.setOnClickListener(v -> {
                    // 弹出对话框
                    mNewsSharePopup = new NewsSharePopup(NewsDetailWithScrollActivity.this);
                    mNewsSharePopup.setOnChildClickListener(NewsDetailWithScrollActivity.this);
                    mBasePopupView = new XPopup.Builder(NewsDetailWithScrollActivity.this)
                            .asCustom(mNewsSharePopup)
                            .show();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化顶部导航栏
     */
    @Override
    public void initTopBar() {
        String title = getIntent().getStringExtra("title");
        // The title comes from the caller; the news list passes a fixed detail label.
        tvTopBarText.setText(title);

        // 替换左侧的 返回图标
        ivBack.setImageResource(R.drawable.news_close);
    }

    /**
     * Only failures are reported to the user; completion and cancellation are ignored.
     */
    PlatformActionListener callback = new PlatformActionListener() {
        public void onError(Platform platform, int action, Throwable throwable) {
            ToastUtils.showFail("分享失败");
        }

        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        }

        public void onCancel(Platform platform, int action) {
        }
    };

    /**
     * 分享
     */
    @Override
    public void enterShare(String position) {
        // Ignores an empty position, and also the case where no item was passed.
        if (!TextUtils.isEmpty(position) && mNewsinfo != null) {
            OnekeyShare mOnekeyShare = new OnekeyShare();
            mOnekeyShare.setTitle(mNewsinfo.strTitle);
            mOnekeyShare.setText(mNewsinfo.strDetail);
            mOnekeyShare.setImageUrl(mNewsinfo.strPicURL);
            mOnekeyShare.setUrl(mNewsinfo.strDetailURL);
            mOnekeyShare.setCallback(callback);
            // "0" to "3" select WeChat friends, WeChat Moments, QQ and Sina Weibo; any other value
            // leaves no platform set. QQ also gets a title link, and Weibo replaces the body text
            // with the title.
            switch (position) {
                case "0":
                    mOnekeyShare.setPlatform(Wechat.NAME);
                    break;
                case "1":
                    mOnekeyShare.setPlatform(WechatMoments.NAME);
                    break;
                case "2":
                    mOnekeyShare.setPlatform(QQ.NAME);
                    mOnekeyShare.setTitleUrl(mNewsinfo.strDetailURL);
                    break;
                case "3":
                    mOnekeyShare.setPlatform(SinaWeibo.NAME);
                    mOnekeyShare.setText(mNewsinfo.strTitle);
                    break;
                default:
                    break;
            }
            mOnekeyShare.show(MobSDK.getContext());
            // Closes the popup that delivered this choice.
            mBasePopupView.dismiss();
        }
    }
}

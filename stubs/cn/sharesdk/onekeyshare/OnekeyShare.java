// Stand-in for ShareSDK's one-key share: there are no share platforms here; show() hands the share to
// the chosen platform, which keeps what it received (title, text, picture, addresses) in the order
// shared, so that it can be read, and reports the share complete.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {
    /** What the platforms have received, oldest first. */
    public static final List<OnekeyShare> SHARED = new ArrayList<>();
    private String mTitle, mTitleUrl, mText, mImageUrl, mUrl;
    private String mPlatform;
    private PlatformActionListener mCallback;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    /**
     * Shows no share screen and always reports success, unlike ShareSDK, which opens the
     * platform's share page.
     */
    public void show(Context context) {
        SHARED.add(this);
        if (mCallback != null) mCallback.onComplete(new Platform(mPlatform), Platform.ACTION_SHARE, new HashMap<>());
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTitleUrl() {
        return mTitleUrl;
    }

    public String getText() {
        return mText;
    }

    public String getUrl() {
        return mUrl;
    }
}

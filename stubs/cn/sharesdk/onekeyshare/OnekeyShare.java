// Stand-in for ShareSDK's one-key share: sharing is a host service not available here, so show() reports an error to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String mPlatform;
    private PlatformActionListener mCallback;

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        if (mCallback != null) {
            mCallback.onError(new Platform(mPlatform), Platform.ACTION_SHARE, new UnsupportedOperationException("sharing is not available"));
        }
    }
}

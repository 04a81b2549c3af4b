// Stand-in for the ShareSDK WechatMoments platform: only its name; sharing is not available here.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}

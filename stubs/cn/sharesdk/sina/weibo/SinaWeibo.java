// Stand-in for the ShareSDK SinaWeibo platform: only its name; sharing is not available here.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}

package cn.jiguang.share.weibo;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JiGuang share SDK's SinaWeiboMessage platform (no registry serves the SDK); its client app is
 * com.sina.weibo.
 */
public class SinaWeiboMessage extends Platform {
    public static final String Name = "SinaWeiboMessage";

    public SinaWeiboMessage() {
        super(Name, "com.sina.weibo");
    }
}

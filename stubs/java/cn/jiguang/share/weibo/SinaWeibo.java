package cn.jiguang.share.weibo;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JiGuang share SDK's SinaWeibo platform (no registry serves the SDK); its client app is
 * com.sina.weibo.
 */
public class SinaWeibo extends Platform {
    public static final String Name = "SinaWeibo";

    public SinaWeibo() {
        super(Name, "com.sina.weibo");
    }
}

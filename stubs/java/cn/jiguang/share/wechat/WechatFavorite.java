package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JiGuang share SDK's WechatFavorite platform (no registry serves the SDK); its client app is
 * com.tencent.mm.
 */
public class WechatFavorite extends Platform {
    public static final String Name = "WechatFavorite";

    public WechatFavorite() {
        super(Name, "com.tencent.mm");
    }
}

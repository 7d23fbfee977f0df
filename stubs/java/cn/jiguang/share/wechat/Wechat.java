package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JiGuang share SDK's Wechat platform (no registry serves the SDK); its client app is
 * com.tencent.mm.
 */
public class Wechat extends Platform {
    public static final String Name = "Wechat";

    public Wechat() {
        super(Name, "com.tencent.mm");
    }
}

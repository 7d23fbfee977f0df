package cn.jiguang.share.qqmodel;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JiGuang share SDK's QQ platform (no registry serves the SDK); its client app is
 * com.tencent.mobileqq.
 */
public class QQ extends Platform {
    public static final String Name = "QQ";

    public QQ() {
        super(Name, "com.tencent.mobileqq");
    }
}

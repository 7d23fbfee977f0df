package cn.jiguang.share.qqmodel;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JiGuang share SDK's QZone platform (no registry serves the SDK); its client app is
 * com.tencent.mobileqq.
 */
public class QZone extends Platform {
    public static final String Name = "QZone";

    public QZone() {
        super(Name, "com.tencent.mobileqq");
    }
}

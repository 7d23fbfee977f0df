package cn.jiguang.share.facebook;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JiGuang share SDK's Facebook platform (no registry serves the SDK); its client app is
 * com.facebook.katana.
 */
public class Facebook extends Platform {
    public static final String Name = "Facebook";

    public Facebook() {
        super(Name, "com.facebook.katana");
    }
}

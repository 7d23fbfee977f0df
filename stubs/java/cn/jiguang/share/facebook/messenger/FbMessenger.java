package cn.jiguang.share.facebook.messenger;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JiGuang share SDK's FbMessenger platform (no registry serves the SDK); its client app is
 * com.facebook.orca.
 */
public class FbMessenger extends Platform {
    public static final String Name = "FbMessenger";

    public FbMessenger() {
        super(Name, "com.facebook.orca");
    }
}

package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.share.facebook.Facebook;
import cn.jiguang.share.facebook.messenger.FbMessenger;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jiguang.share.weibo.SinaWeiboMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the JiGuang share SDK's JShareInterface (no registry serves the SDK; sharing goes
 * through the platforms' own apps). The platforms are those the app knows; a platform's client is
 * valid when its app is installed (asked of the package manager); a share to a valid one reports
 * onComplete, otherwise onError, on the main thread.
 */
public class JShareInterface {
    private static final List<Platform> PLATFORMS = Arrays.<Platform>asList(new Wechat(), new WechatMoments(),
            new WechatFavorite(), new SinaWeibo(), new SinaWeiboMessage(), new QQ(), new QZone(), new Facebook(),
            new FbMessenger());
    private static Context context;

    /**
     * Empty body, unlike the SDK, where this switches debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static List<String> getPlatformList() {
        List<String> names = new ArrayList<String>();
        for (Platform platform : PLATFORMS) {
            names.add(platform.getName());
        }
        return names;
    }

    public static boolean isClientValid(String name) {
        Platform platform = find(name);
        if (platform == null || context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Ignores params and opens no platform app, unlike the SDK, which sends the content. It only
     * posts onComplete, or onError with 40009, to the main thread, depending on whether the client
     * package is installed.
     */
    public static void share(final String name, ShareParams params, final PlatActionListener listener) {
        final Platform platform = find(name);
        final boolean valid = isClientValid(name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(platform, Platform.ACTION_SHARE, 40009,
                            new Throwable("client of " + name + " not installed"));
                }
            }
        });
    }

    private static Platform find(String name) {
        for (Platform platform : PLATFORMS) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }
}

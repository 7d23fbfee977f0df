package cn.jiguang.share.android.utils;

import android.util.Log;

/**
 * Stand-in for the JiGuang share SDK's Logger (no registry serves the SDK): writes to Android's log.
 */
public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}

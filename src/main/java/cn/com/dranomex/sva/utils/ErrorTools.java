/*
 * Both overloads end in error(String), which writes to logcat and then appends a timestamped line
 * to the day's error file through FLog; the Throwable form turns the stack trace into text first.
 */
package cn.com.dranomex.sva.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Errors the app catches and goes on after: logged and kept in sva/error/error-yyyyMMdd.log
 * under external storage.
 */
public class ErrorTools {
    private static final String TAG = "ErrorTools";

    public static void error(String msg) {
        Log.e(TAG, msg);
        // The day's file is worked out on every call, so a process still running after midnight
        // starts writing to the next day's file.
        FLog.append(FLog.dayFile("error", "error-"), Tools.getTimeFormat1() + "->" + msg);
    }

    /**
     * The throwable's stack trace; null is written as "null".
     */
    public static void error(Throwable e) {
        StringWriter writer = new StringWriter();
        if (e != null) {
            e.printStackTrace(new PrintWriter(writer));
        }
        error(e == null ? "null" : writer.toString());
    }
}

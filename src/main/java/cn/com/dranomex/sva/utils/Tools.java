/*
 * Static helpers giving current or given times as strings in the default time zone, plus access to
 * the xUtils database.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates in the formats the app writes, and the xUtils database.
 */
public class Tools {

    /**
     * Today, e.g. "2019-03-18".
     */
    public static String getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * A server time stamp in seconds (PHP time(), as last_time comes), e.g. "2019-03-18".
     */
    public static String getDateFormat(long time) {
        // Multiplying by 1000 turns seconds into the milliseconds Date expects; a millisecond
        // value passed here lands far in the future.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
    }

    /**
     * Now to the second, for file names, e.g. "20190318100501".
     */
    public static String getTimeFormat() {
        // Digits only, with no separators, so the text can go into a file name.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * Now to the second, for answers and logs, e.g. "2019-03-18 10:05:01".
     */
    public static String getTimeFormat1() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static DbUtils getDbUtils(Context context) {
        return DbUtils.create(context);
    }
}

/*
 * Formats millisecond times and parses one fixed pattern back to seconds, all in the device's
 * default time zone.
 */
package cn.com.dranomex.sva.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times shown in lists and refresh headers.
 */
public class TimeUtils {

    /**
     * A millisecond time as a date, e.g. "2019-03-18".
     */
    public static String getTimeStr(long time) {
        // Builds a new SimpleDateFormat on each call, since that class is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * A millisecond time as date and minute, e.g. "2019-03-18 10:05".
     */
    public static String getTimeStr1(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * A time written as "yyyy-MM-dd-HH-mm-ss" to its time stamp in seconds, as a string; "" when
     * it cannot be read.
     */
    public static String dataOne(String time) {
        try {
            // The parser is lenient by default, so an out-of-range field such as month 13 rolls
            // over instead of failing.
            Date date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(time);
            return String.valueOf(date.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}

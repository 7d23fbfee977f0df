/*
 * Holds one file reference, set by init, plus two helpers that ErrorTools and ExecuteLog share:
 * dayFile builds a dated path and makes its folder, and append writes one line. fw is the entry
 * point for this log.
 */
package cn.com.dranomex.sva.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The day's app log: sva/log/flog-yyyyMMdd.log under external storage. init picks today's file
 * and keeps what it holds, so the whole day can be uploaded (logFile); fw appends one line.
 */
public class FLog {
    /**
     * Fixed at init; lines written after midnight keep going to the file init chose until init
     * runs again.
     */
    public static File logFile;

    public static void init() {
        logFile = dayFile("log", "flog-");
    }

    /**
     * Today's file sva/{folder}/{prefix}yyyyMMdd.log under external storage; its folder is made.
     */
    static File dayFile(String folder, String prefix) {
        // The date comes from the device clock and default time zone at the moment of the call;
        // folder "error" with prefix "error-" gives sva/error/error-{yyyyMMdd}.log.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "//sva//" + folder + "//"
                + prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        // Runs on every call and its result is ignored; if the folder cannot be made, the later
        // write fails and append drops the line.
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Writes "time->tag->value"; before init, or when writing fails, the line is dropped.
     */
    public static void fw(String tag, Object value) {
        append(logFile, Tools.getTimeFormat1() + "->" + tag + "->" + value);
    }

    /**
     * Appends one line to file, opening and closing it each time so every line is flushed.
     */
    static void append(File file, String line) {
        if (file == null) {
            return;
        }
        try {
            // The true flag opens the file in append mode, so earlier lines of the day survive.
            FileWriter fileWriter = new FileWriter(file, true);
            fileWriter.write(line + "\n");
            fileWriter.close();
        } catch (Exception e) {
        }
    }
}

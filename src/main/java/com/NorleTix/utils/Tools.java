/*
 * Static helpers. The three path builders share createPath, which places a file under
 * NorleTix/<dir> on external storage and names it after the current local time to the second.
 */
package com.NorleTix.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths for new photos, videos and recordings, short messages and the mm:ss time text.
 */
public class Tools {

    private static String createPath(String dir, String suffix) {
        File folder = new File(Environment.getExternalStorageDirectory(), "NorleTix/" + dir);
        if (!folder.exists()) {
            // Missing parent folders are created too, before the path is handed out.
            folder.mkdirs();
        }
        // The name has one-second resolution, so two calls for the same kind within one second
        // return the same path.
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        return new File(folder, name + suffix).getPath();
    }

    public static String createImagePath() {
        return createPath("image", ".jpg");
    }

    public static String createVideoPath() {
        return createPath("video", ".mp4");
    }

    public static String createAudioPath() {
        return createPath("audio", ".amr");
    }

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Milliseconds as "mm:ss", with hours in front once there are any: 61000 gives "01:01". */
    public static String timeFormat(long millis) {
        // Parts of a second are dropped. 3725000 ms is 3725 s, which gives h 1, m 2 and s 5, so
        // the text is "01:02:05".
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}

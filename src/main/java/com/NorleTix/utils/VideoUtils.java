/*
 * Takes a preview frame from a video file with MediaMetadataRetriever and returns null on any
 * failure.
 */
package com.NorleTix.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class VideoUtils {

    /** The first frame of the video at path, or null when it cannot be read. */
    public static Bitmap getFirstImageFromVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // release runs in finally, even after a return or a failure, and its own failure is
            // only logged.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

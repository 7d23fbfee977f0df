/*
 * Keeps a single static Camera for all callers. Both methods lock on the class, so opening and
 * releasing never interleave, and after releaseCamera the next getCameraInstance opens a new
 * camera.
 */
package com.NorleTix.utils;

import android.hardware.Camera;

/**
 * Holds the one open back camera that the activity and its preview share.
 */
public class CameraUtils {

    private static Camera camera;

    /** Opens the camera on first use and hands back the same one after; null if none opens. */
    public static synchronized Camera getCameraInstance() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return camera;
    }

    public static synchronized void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

/*
 * A SurfaceView that registers itself as its holder's callback. Once the surface exists, it
 * attaches the shared CameraUtils camera and starts the preview, and it shows nothing when no
 * camera opens. The size-change and destroy callbacks do nothing, so this view never stops or
 * releases the camera itself.
 */
package com.NorleTix.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.NorleTix.utils.CameraUtils;

import java.io.IOException;

/**
 * Shows the live picture of the camera that CameraUtils holds, turned upright for portrait.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Camera camera = CameraUtils.getCameraInstance();
        if (camera == null) {
            return;
        }
        try {
            // The display must be set before startPreview.
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}

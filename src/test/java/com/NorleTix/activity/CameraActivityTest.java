/*
 * Checks CameraActivity in video mode. The start button toggles recording, showing the time label
 * while recording and hiding it after, and stopping reveals OK. OK ends the activity with
 * RESULT_OK and returns the OUT_PATH extra. A back camera and a camcorder profile are registered
 * first so the camera can be opened and recording set up under Robolectric.
 */
package com.NorleTix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.View;

import com.NorleTix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void videoRecordingStartsAndStops() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric reports only the cameras added this way, so camera 0 is registered as
        // back-facing.
        ShadowCamera.addCameraInfo(0, back);
        // Gives camera 0 a QUALITY_HIGH profile so a lookup of it finds one. The test checks none
        // of the field values.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(10, 2, 2, 1000, 30, 640, 480, 2, 1000, 1, 8000, 1));
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(CameraActivity.CAMERA_TYPE, CameraActivity.TYPE_TAKE_VIDEO)
                .putExtra(CameraActivity.OUT_PATH, path);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity activity = controller.get();
        View time = activity.findViewById(R.id.tv_time);

        activity.findViewById(R.id.bar_btn_start).performClick();
        assertEquals(View.VISIBLE, time.getVisibility());

        // A second click on the same button stops recording.
        activity.findViewById(R.id.bar_btn_start).performClick();
        assertEquals(View.GONE, time.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bar_btn_ok).getVisibility());

        activity.findViewById(R.id.bar_btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(path, Shadows.shadowOf(activity).getResultIntent()
                .getStringExtra(CameraActivity.OUT_PATH));
        // Destroys the activity at the end, running its teardown.
        controller.destroy();
    }
}

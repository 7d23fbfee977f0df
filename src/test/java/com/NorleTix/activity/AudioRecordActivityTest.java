/*
 * Checks the flow of AudioRecordActivity: a click starts recording and changes the title, and back
 * during recording stops it and asks whether to save. OK then ends the activity with RESULT_OK and
 * returns the path from the PATH extra in the result intent.
 */
package com.NorleTix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.NorleTix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    @Test
    public void recordingStartsStopsAndReturnsThePath() {
        // The output path is in the app's cache folder, inside Robolectric's sandbox.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.amr").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class)
                .putExtra(AudioRecordActivity.PATH, path);
        AudioRecordActivity activity = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.camera_tv_title);

        // The first click starts recording, which the title text shows.
        activity.findViewById(R.id.vcb).performClick();
        assertEquals("正在录音", title.getText().toString());

        // Back while recording stops it and asks whether to keep the recording.
        activity.onBackPressed();
        assertEquals("是否保存录音", title.getText().toString());
        View ok = activity.findViewById(R.id.btn_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());

        ok.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The result carries back the same path the activity was given.
        assertEquals(path, Shadows.shadowOf(activity).getResultIntent().getStringExtra(AudioRecordActivity.PATH));
    }
}

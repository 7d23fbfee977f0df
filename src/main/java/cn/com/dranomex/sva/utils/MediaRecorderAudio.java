/*
 * Holds one MediaRecorder per recording. startRecord creates and starts it, stopRecord stops and
 * frees it, and the field is null whenever nothing is recording.
 */
package cn.com.dranomex.sva.utils;

import android.app.Activity;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone to one AMR file with Android's MediaRecorder.
 */
public class MediaRecorderAudio {
    private final String path;
    private MediaRecorder mediaRecorder;

    public MediaRecorderAudio(String path) {
        this.path = path;
    }

    /**
     * Starts recording to the path; false (and nothing held) when the recorder cannot start.
     */
    public boolean startRecord() {
        File file = new File(path);
        // Makes any missing folders on the path first, because prepare fails when the output
        // folder does not exist.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start. Calling them out of order throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing frees the microphone even after a failed start. Clearing the field makes a
            // later stopRecord return at once.
            mediaRecorder.release();
            mediaRecorder = null;
            return false;
        }
    }

    /**
     * Stops and releases the recorder; does nothing when it is not recording.
     */
    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet; the file is then just empty.
            e.printStackTrace();
        }
        // Runs even when stop threw, so the recorder never keeps holding the microphone after this
        // call.
        mediaRecorder.release();
        mediaRecorder = null;
    }

    /**
     * Ends the whole-session recording when its screen is left, then closes that screen.
     */
    public void stopRecordFinish(Activity activity) {
        stopRecord();
        activity.finish();
    }
}

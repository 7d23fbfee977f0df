/*
 * A click switches between startRecord and stopRecord. While recording, dbUpdater runs on the
 * view's message queue every 200 ms: it reads the recorder's peak amplitude, turns it into a
 * level, reports it and redraws. onDraw sizes the outer ring from that level. The recording flag
 * and the recorder are set and cleared together, and onDetachedFromWindow stops a recording that
 * is still running.
 */
package com.NorleTix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Round record button: a tap starts or stops recording the microphone to the file path, and while
 * it records the ring grows with the sound level.
 */
public class VolumCircleBar extends View {

    public interface VolumCircleBarListener {
        void onStartRecorder();

        void onStopRecorder();

        void onUpdateDb(double db);
    }

    private static final long DB_PERIOD = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaRecorder recorder;
    private String filePath;
    private VolumCircleBarListener listener;
    private volatile boolean recording = false;
    private double db = 0;

    private final Runnable dbUpdater = new Runnable() {
        @Override
        public void run() {
            // Ends the loop without posting again once recording has stopped.
            if (!recording || recorder == null) {
                return;
            }
            int amplitude = recorder.getMaxAmplitude();
            // getMaxAmplitude gives the peak since the previous call. An amplitude of 1000 gives
            // 20·log10(1000) = 60, while 0 or 1 give 0, which avoids taking the log of zero.
            db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            if (listener != null) {
                listener.onUpdateDb(db);
            }
            invalidate();
            postDelayed(this, DB_PERIOD);
        }
    };

    public VolumCircleBar(Context context) {
        this(context, null);
    }

    public VolumCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    toggleRecord();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setVolumCircleBarListener(VolumCircleBarListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Starts recording when idle, stops it when recording. */
    public void toggleRecord() throws IOException {
        if (recording) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    private void startRecord() throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
        // The flag is set only after start succeeds, before the first dbUpdater run checks it.
        recording = true;
        if (listener != null) {
            listener.onStartRecorder();
        }
        post(dbUpdater);
        invalidate();
    }

    private void stopRecord() {
        // The flag is cleared and queued readings are removed first, so no dbUpdater run touches
        // the recorder once it is released below.
        recording = false;
        removeCallbacks(dbUpdater);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was captured; the output file holds no usable recording.
            e.printStackTrace();
        } finally {
            // Release runs even when stop throws, so the recorder is always freed.
            recorder.release();
            recorder = null;
        }
        // Resetting db means the next recording's first frame draws no leftover ring.
        db = 0;
        if (listener != null) {
            listener.onStopRecorder();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recording) {
            stopRecord();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        // The inner disc is 60% of half the shorter side. For a 200x100 view, max is 50 and inner
        // is 30, and at 45 dB the ring radius is 30 + 20·0.5 = 40.
        float inner = max * 0.6f;
        paint.setStyle(Paint.Style.FILL);
        if (recording) {
            // About 90 dB of amplitude fills the ring out to the edge.
            float ring = inner + (max - inner) * (float) Math.min(db / 90d, 1d);
            paint.setColor(0x55E53935);
            canvas.drawCircle(cx, cy, ring, paint);
        }
        // Red while recording, green when idle.
        paint.setColor(recording ? Color.rgb(229, 57, 53) : Color.rgb(67, 160, 71));
        canvas.drawCircle(cx, cy, inner, paint);
    }
}

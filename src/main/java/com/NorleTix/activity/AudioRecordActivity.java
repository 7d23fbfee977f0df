/*
 * Records audio into a file and hands that file's path back to the caller. The path comes from the
 * launching intent, or a generated one when the intent gives none. VolumCircleBar runs the
 * recording and calls back here on start and stop. On start, a background thread adds one second
 * per tick to audioLen while the bar reports it is recording. On stop, the confirm button appears,
 * and it returns the bar's file path with RESULT_OK.
 */
package com.NorleTix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorleTix.R;
import com.NorleTix.utils.Tools;
import com.NorleTix.view.VolumCircleBar;

import java.io.IOException;

public class AudioRecordActivity extends Activity {

    private VolumCircleBar volumCircleBar;
    private TextView tvTime;
    /**
     * Starts one step below zero so the first tick of the timer thread shows 0.
     */
    private long audioLen = -1000L;
    private TextView tvTitle;
    private ImageView btnOk;
    public static String PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_layout);
        volumCircleBar = (VolumCircleBar) findViewById(R.id.vcb);
        Intent intent = getIntent();
        String path = intent.getStringExtra(PATH);
        String createAudioPath = Tools.createAudioPath();
        // A missing or empty path extra falls back to the generated audio path.
        if (path==null||"".equals(path)){
            path = createAudioPath;
        }
        volumCircleBar.setFilePath(path);
        volumCircleBar.setVolumCircleBarListener(volumCircleBarListener);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTitle = (TextView) findViewById(R.id.camera_tv_title);
        tvTitle.setText("录音");
        btnOk =(ImageView)findViewById(R.id.btn_ok);
        btnOk.setVisibility(View.GONE);
        // Puts the recorded path into the launching intent under PATH so the caller reads it from
        // the result.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra(PATH,AudioRecordActivity.this.volumCircleBar.getFilePath());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        findViewById(R.id.camera_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the confirm button shows, back only returns to the ready-to-record state
                // and does not leave.
                if (btnOk.getVisibility()==View.VISIBLE){
                    tvTitle.setText("录音");
                    btnOk.setVisibility(View.GONE);
                }else{
                    AudioRecordActivity.this.onBackPressed();
                }
            }
        });
    }

    private VolumCircleBar.VolumCircleBarListener volumCircleBarListener = new VolumCircleBar.VolumCircleBarListener() {
        @Override
        public void onStartRecorder() {
            audioLen = -1000L;
            btnOk.setVisibility(View.GONE);
            tvTitle.setText("正在录音");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls once per second and ends on its own once the bar stops recording. For
                    // example, the third pass sets audioLen to 2000.
                    while (volumCircleBar.isRecording()) {
                        try {
                            audioLen = audioLen + 1000L;
                            setTime();
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

        @Override
        public void onStopRecorder() {
            tvTitle.setText("是否保存录音");
            btnOk.setVisibility(View.VISIBLE);
           // 录音结束
            audioLen = 0;
        }

        @Override
        public void onUpdateDb(double db) {

        }
    };


    private void setTime() {
        // Posting moves the text update from the timer thread onto the view's UI thread.
        tvTime.post(new Runnable() {
            @Override
            public void run() {
                tvTime.setText(Tools.timeFormat(audioLen));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While recording, back stops the recording instead of leaving, which leads to
        // onStopRecorder.
        if (this.volumCircleBar.isRecording()) {
            try {
                stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void stop() throws IOException {
        volumCircleBar.toggleRecord();
    }

}

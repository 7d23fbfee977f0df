/*
 * Records speech through RecognizerUtil and hands the outcome back to the caller. A Handler
 * receives the status messages that MessageStatusRecogListener posts, and handleMsg turns them
 * into text view lines and the Status toggle. The next button starts a session when Status is 0
 * and stops it otherwise. The previous button cancels, then returns the recognized text, the
 * second part of the final message and the recording path with RESULT_OK, or RESULT_CANCELED if no
 * final result has arrived. The recognizer is released in onDestroy.
 */
package cn.com.dranomex.sva.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.Tools;
import cn.com.dranomex.sva.utils.baiduaudio.MessageStatusRecogListener;
import cn.com.dranomex.sva.utils.baiduaudio.RecognizerUtil;
import cn.com.dranomex.sva.view.TitleBarView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class AudioApiTestActivity extends Activity {
    protected Handler handler;
    protected RecognizerUtil recognizerUtil;
    String filePath;

    /**
     * 0 means idle and 1 means a session is ready or recording. It drives the start/stop toggle
     * and is changed only in handleMsg.
     */
    int Status = 0;
    @ViewInject(R.id.title_bar)
    protected TitleBarView titleBar;

    @ViewInject(R.id.audioBtn)
    protected AutoLinearLayout btnview;

    @ViewInject(R.id.apitext)
    protected TextView apiText;
    @ViewInject(R.id.audioBtnPre)
    protected TextView exitbutton;
    @ViewInject(R.id.audioBtnNext)
    protected TextView startbutton;

    /**
     * These hold the parts before and after RESULT_SEPARATOR in the finished message; both must be
     * set for a RESULT_OK return.
     */
    String fristMsg;
    String secondMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioapi);
        ViewUtils.inject(this);
        titleBar.setActivity(this);
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }
        };
        // The listener posts to this handler, so recognizer events reach handleMsg on the thread
        // that created the handler.
        MessageStatusRecogListener listener = new MessageStatusRecogListener(handler);
        recognizerUtil = new RecognizerUtil(this, listener);
        exitbutton.setOnClickListener(onClickListener);
        startbutton.setOnClickListener(onClickListener);
        Log.e("AudioApiTestsss", "222：");


    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.audioBtnNext:
                    // The same button both starts and stops a session; which action runs depends
                    // on Status, not on the button label.
                    if (Status == 0) {
                        start();
                    } else {
                        stop();
                    }
                    break;
                case R.id.audioBtnPre:
                    // Any running session is cancelled before the result intent is built.
                    cancel();
                    Intent returnIntent;
                    if (fristMsg != null && secondMsg != null) {
                        returnIntent = new Intent();
                        returnIntent.putExtra("AudioJson", secondMsg);
                        returnIntent.putExtra("Audiostr", fristMsg);
                        returnIntent.putExtra("AudioFile", filePath);
                        setResult(RESULT_OK, returnIntent);
                        Log.e("AudioApiTestsss", "2secondMsg：" + secondMsg);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                    break;

            }
        }
    };

    protected void handleMsg(Message msg) {
        Log.e("AudioApiTestsss", "msg：" + msg);
        if (apiText != null && msg != null) {
            if (msg.what == MessageStatusRecogListener.STATUS_READY) {
                Status = 1;
                startbutton.setText("停止录音");
                apiText.append(msg.obj.toString() + "\n");
            } else if (msg.what != MessageStatusRecogListener.STATUS_PARTIAL && msg.what != MessageStatusRecogListener.STATUS_VOLUME) {
                if (msg.what == MessageStatusRecogListener.STATUS_FINISHED) {
                    String resultStr = msg.obj.toString();
                    // A finished message without the separator is ignored, leaving Status and the
                    // buttons unchanged. split treats the separator as a regular expression, and
                    // only the first two pieces are kept, e.g. "text", separator, "{json}" gives
                    // fristMsg "text" and secondMsg "{json}".
                    if (resultStr.contains(MessageStatusRecogListener.RESULT_SEPARATOR)) {
                        //显示结果 存储结果
                        Log.e("AudioApiTestsss", "temp：" + resultStr);
                        String[] temp = resultStr.split(MessageStatusRecogListener.RESULT_SEPARATOR);
                        fristMsg = temp[0];
                        secondMsg = temp[1];
                        Log.e("AudioApiTestsss", "fristMsg：" + fristMsg);
                        Log.e("AudioApiTestsss", "secondMsg：" + secondMsg);
                        apiText.append(fristMsg + "\n");
                        Status = 0;
                        startbutton.setText("开始录音");
                        exitbutton.setText("完成");
                    }
                } else {
                    apiText.append(msg.obj.toString() + "\n");
                }


            }
        }
    }

    protected void start() {
        // Each start gets a new timestamped .pcm path under audioBasePath, and that path is
        // returned as AudioFile.
        filePath = FilePathTool.audioBasePath + Tools.getTimeFormat() + ".pcm";
        Map<String, Object> params = new HashMap<>();
        // Volume callbacks are turned off and audio data is requested, with the recording written
        // to the outfile path.
        params.put("accept-audio-volume", false);
        params.put("accept-audio-data", true);
        params.put("outfile", filePath);
        Log.e("AudioApiTestsss", "设置的start输入参数：" + params);
        recognizerUtil.start(params);
    }

    protected void stop() {
        recognizerUtil.stop();
    }

    protected void cancel() {
        recognizerUtil.cancel();
    }

    @Override
    protected void onDestroy() {
        // The recognizer is released before the activity itself is torn down.
        recognizerUtil.release();
        super.onDestroy();
    }
}

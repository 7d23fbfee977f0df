/*
 * Runs one speech-recognition session with a SpeechRecognizer bound to VoiceRecognitionService,
 * with this activity as its RecognitionListener. onCreate wires the buttons and, when the
 * launching intent carries "audioApi" and a non-empty "path", records them so that type "225"
 * recognizes that existing file instead of live microphone input. start() then builds the
 * recognition intent and begins listening. The callbacks advance the status field, append progress
 * lines to the text view, and store the audio path and result text in the "dy" preferences under
 * audiotuapitu1 and audiotuapitu2. An error shows the retry/finish buttons, and a final result
 * closes the activity.
 */
package cn.com.dranomex.sva.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.com.dranomex.sva.view.TitleBarView;

import com.baidu.speech.VoiceRecognitionService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioApiActivity extends Activity implements
        RecognitionListener {
    private SpeechRecognizer speechRecognizer;
    private static final String TAG = "audioapi";
    /**
     * Holds the session phase as one of the STATUS_ constants; the listener callbacks set it, and
     * it returns to STATUS_None on error, result or cancel.
     */
    private int status = STATUS_None;
    /**
     * Time at which speech ended, or -1 before that; onResults subtracts it from the current time
     * to get the wait.
     */
    private long speechEndTime = -1;

    private static final int REQUEST_UI = 1;
    public static final int STATUS_None = 0;
    public static final int STATUS_WaitingReady = 2;
    public static final int STATUS_Ready = 3;
    public static final int STATUS_Speaking = 4;
    public static final int STATUS_Recognition = 5;
    /**
     * Path of an existing recording passed in by the caller; it is used only when temptype is
     * "225".
     */
    private String tempPath = "";
    @ViewInject(R.id.title_bar)
    protected TitleBarView titleBar;

    @ViewInject(R.id.audioBtn)
    protected AutoLinearLayout btnview;

    @ViewInject(R.id.apitext)
    protected TextView apiText;
    @ViewInject(R.id.audioBtnPre)
    protected TextView finbutton;
    @ViewInject(R.id.audioBtnNext)
    protected TextView errbutton;

    /**
     * Event type that onEvent matches as an error event; 12 is handled there as an engine switch.
     */
    private static final int EVENT_ERROR = 11;
    /**
     * Output recording path, created anew for each live session in start(). bindParams passes it
     * as "outfile" when that option is on, and it is saved to preferences on result or error.
     */
    private String filePath;
    /**
     * Recognition mode: "1" is the default live-microphone mode and "225" switches to recognizing
     * a file.
     */
    private String temptype = "1";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioapi);
        ViewUtils.inject(this);
        titleBar.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getBtnSubmit().setVisibility(View.GONE);
        // Binds to the VoiceRecognitionService component explicitly rather than to the system
        // default recognizer; it must exist before start() runs at the end of onCreate.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this, new ComponentName(this,
                VoiceRecognitionService.class));
        speechRecognizer.setRecognitionListener(this);
        Intent intent = getIntent();

        // The finish/retry row stays hidden until onError shows it.
        btnview.setVisibility(View.GONE);
        finbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a new session with the same temptype, and in live mode with a new
                // output path.
                start();
            }
        });
        // getStringExtra returns null for an absent key, so these checks guard the equals call.
        // Without both extras temptype stays "1" and the session records from the microphone.
        if (intent.getStringExtra("audioApi") != null && intent.getStringExtra("path") != null && !intent.getStringExtra("path").equals("")) {
            //灌入录音文件识别
            tempPath = intent.getStringExtra("path");
            temptype = intent.getStringExtra("audioApi");
            Log.i(TAG, "tp:" + tempPath);
        }
        //开始
        start();
    }


    protected void onDestroy() {
        // Releases the recognizer before the activity itself is torn down.
        speechRecognizer.destroy();
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result bundle returned from another activity goes to onResults and is
        // handled exactly like a direct recognizer result.
        if (resultCode == RESULT_OK) {
            Bundle results = data.getExtras();
            onResults(results);
        }
    }

    /**
     * 设置识别参数，包括assets下BSG语法的路径
     */
    public void bindParams(Intent intent) {
        // All options come from the default shared preferences. Boolean options count as on when
        // unset, while string options are added only when present and non-empty after trimming.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean("tips_sound", true)) {
            intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
            intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
            intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
            intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
            intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }
        if (sp.contains("infile")) {
            // Only the text before the first comma is kept, e.g. "abc.pcm, note" becomes
            // "abc.pcm".
            String tmp = sp.getString("infile", "").replaceAll(",.*", "").trim();
            intent.putExtra("infile", tmp);
        }
        if (sp.getBoolean("outfile", true)) {
            intent.putExtra("outfile", filePath);
        }
        if (sp.getBoolean("grammar", true)) {
            intent.putExtra("grammar", "assets:///baidu_speech_grammar.bsg");
        }
        if (sp.contains("sample")) {
            String tmp_string = sp.getString("sample", "").replaceAll(",.*", "").trim();
            if (null != tmp_string && !"".equals(tmp_string)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric stored value,
                // which would abort start() before listening begins.
                intent.putExtra("sample", Integer.parseInt(tmp_string));
            }
        }
        if (sp.contains("language")) {
            String tmp_string = sp.getString("language", "").replaceAll(",.*", "").trim();
            if (null != tmp_string && !"".equals(tmp_string)) {
                intent.putExtra("language", tmp_string);
            }
        }
        if (sp.contains("nlu")) {
            String tmp_string = sp.getString("nlu", "").replaceAll(",.*", "").trim();
            if (null != tmp_string && !"".equals(tmp_string)) {
                intent.putExtra("nlu", tmp_string);

            }
        }

        if (sp.contains("vad")) {
            String tmp_string = sp.getString("vad", "").replaceAll(",.*", "").trim();
            if (null != tmp_string && !"".equals(tmp_string)) {
                intent.putExtra("vad", tmp_string);
            }
        }
        // The prop value is kept so the language-model path below can be chosen from it.
        String prop = null;
        if (sp.contains("prop")) {
            String tmp_string = sp.getString("prop", "").replaceAll(",.*", "").trim();
            if (null != tmp_string && !"".equals(tmp_string)) {
                intent.putExtra("prop", Integer.parseInt(tmp_string));
                prop = tmp_string;
            }
        }


        // The offline base resource path is set on every call, whatever the preferences hold.
        intent.putExtra("asr-base-file-path", "/sdcard/easr/s_1");   // 离线语法资源
        if (null != prop) {
            int propInt = Integer.parseInt(prop);
            // Only 10060 and 20000 select a language-model resource; any other prop value adds
            // none.
            if (propInt == 10060) {
                intent.putExtra("lm-res-file-path", "/sdcard/easr/s_2_Navi");
            } else if (propInt == 20000) {
                intent.putExtra("lm-res-file-path", "/sdcard/easr/s_2_InputMethod");
            }
        }
        // Slot data is attached on every call, whatever the preferences hold.
        intent.putExtra("slot-data", buildTestSlotData());
    }

    /**
     * 构造测试用的语义槽数据
     */
    private String buildTestSlotData() {
        // Builds a JSON object of five arrays, each holding two fixed sample entries, under the
        // keys name, song, artist, app and usercommand, and returns its string form.
        JSONObject slotData = new JSONObject();
        JSONArray names = new JSONArray().put("张三").put("王五");
        JSONArray songs = new JSONArray().put("七里香").put("发如雪");
        JSONArray artists = new JSONArray().put("周杰伦").put("赵六");
        JSONArray apps = new JSONArray().put("手机百度").put("百度地图");
        JSONArray universal = new JSONArray().put("关灯").put("开门");
        try {
            slotData.put("name", names);
            slotData.put("song", songs);
            slotData.put("artist", artists);
            slotData.put("app", apps);
            slotData.put("usercommand", universal);
        } catch (JSONException e) {
        }
        return slotData.toString();
    }

    private void start() {

        print("点击了“开始”");
        viewSetText("准备开始识别...");
        // A fresh intent is built for each session, so options from an earlier run do not carry
        // over.
        Intent intent = new Intent();
        // Live mode gets a new timestamped output path plus the full set of preference-driven
        // options. File mode ("225") passes only the input file as infile.
        if (!temptype.equals("225")) {
            filePath = FilePathTool.createAudioApiPath();
            bindParams(intent);
        } else {
            intent.putExtra("infile", tempPath);
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // With the empty-string default an absent key still passes the null check, so "args" is
        // attached as an empty string.
        String args = sp.getString("args", "");
        if (null != args) {
            print("参数集：" + args);
            intent.putExtra("args", args);
        }
        boolean api = sp.getBoolean("api", false);
        Log.d("audioapi", "api:" + api);
        // Both branches reset speechEndTime and start listening the same way; the two modes differ
        // only in the intent built above.
        if (temptype.equals("225")) {
            speechEndTime = -1;
            //录音文件识别
            speechRecognizer.startListening(intent);
        } else {
            //普通操作
            speechEndTime = -1;
            speechRecognizer.startListening(intent);
        }
    }

    private void stop() {
        speechRecognizer.stopListening();
        print("点击了“说完了”");
    }

    private void cancel() {
        speechRecognizer.cancel();
        status = STATUS_None;
        print("点击了“取消”");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // The on-screen prompt depends on the mode: file mode asks the user to wait, live mode
        // asks them to speak.
        status = STATUS_Ready;
        print("准备就绪，可以开始说话");
        if (temptype.equals("225")) {
            viewSetText("准备就绪，请稍等...");
        } else {
            viewSetText("准备就绪，请开始说话...");
        }
    }

    long time;

    @Override
    public void onBeginningOfSpeech() {
        // Records when speech began; error and result both reset it to 0.
        time = System.currentTimeMillis();
        status = STATUS_Speaking;
        print("检测到用户的已经开始说话");
        if (temptype.equals("225")) {
            viewSetText("正在识别，请稍等...");
        } else {
            viewSetText("正在录音...");
        }

    }

    @Override
    public void onRmsChanged(float rmsdB) {
        print("rms");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        print("buffer");
    }

    @Override
    public void onEndOfSpeech() {
        // Marks the end of speech so that onResults can measure the delay until results arrive.
        speechEndTime = System.currentTimeMillis();
        status = STATUS_Recognition;
        print("检测到用户的已经停止说话");

    }

    @Override
    public void onError(int error) {
        time = 0;
        status = STATUS_None;
        StringBuilder sb = new StringBuilder();
        // Maps the known SpeechRecognizer error codes to labels. An unlisted code leaves the label
        // empty, but its number still appears in the logged message.
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append("连接超时");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append("其它客户端错误");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append("权限不足");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append("网络问题");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append("引擎忙");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append("服务端错误");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("没有语音输入");
                break;
        }
        String error_msg = sb.toString();

        // sb.append changes sb in place, so thisMsg holds the label plus ":" and the code
        // (ERROR_NO_MATCH, 7, ends in ":7"), while error_msg, taken earlier, holds only the label.
        String thisMsg = "识别失败：" + sb.append(":" + error);
        print(thisMsg);
        viewSetText("识别失败:" + error_msg.toString());
        NewToast.makeText("识别失败:" + error_msg.toString() + ",录音源文件已储存，可退回问卷界面点击获取识别结果获取源文件路径");
        // The live recording path is saved under audiotuapitu1 so the source file can still be
        // found, as the toast says. In file mode filePath is never assigned, so nothing is saved
        // here.
        if (filePath != null && !filePath.equals("")) {
            SharedPreferenceUtil.saveData(this, "dy", "audiotuapitu1", filePath);
        }
        // Shows the finish/retry buttons so the user can leave or try again.
        btnview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResults(Bundle results) {
        // This is the time in milliseconds from the end of speech to the results, valid only when
        // onEndOfSpeech set speechEndTime.
        long end2finish = System.currentTimeMillis() - speechEndTime;
        status = STATUS_None;
        // This is the candidate list. The whole list, not only its first entry, is formatted with
        // Arrays.toString, e.g. "[a, b]".
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        print("识别成功：" + Arrays.toString(nbest.toArray(new String[nbest.size()])));
        viewSetText("识别成功：" + Arrays.toString(nbest.toArray(new String[nbest.size()])));
        NewToast.makeText("识别成功，请点击获取识别结果获取结果与源文件路径");
        // The formatted list goes under audiotuapitu2 and the audio path under audiotuapitu1 in
        // the "dy" preferences. In file mode the stored path is the input file rather than a new
        // recording.
        SharedPreferenceUtil.saveData(this, "dy", "audiotuapitu2", Arrays.toString(nbest.toArray(new String[nbest.size()])));
        if (temptype.equals("225")) {
            SharedPreferenceUtil.saveData(this, "dy", "audiotuapitu1", tempPath);
        } else {
            if (filePath != null && !filePath.equals("")) {
                SharedPreferenceUtil.saveData(this, "dy", "audiotuapitu1", filePath);
            }
        }
        Log.e(TAG, "----" + nbest.toArray(new String[nbest.size()]));
        // The raw engine result is pretty-printed with a four-space indent when it parses as JSON,
        // and logged as is otherwise.
        String json_res = results.getString("origin_result");
        try {
            print("origin_result=\n" + new JSONObject(json_res).toString(4));

        } catch (Exception e) {
            print("origin_result=[warning: bad json]\n" + json_res);
        }
        String strEnd2Finish = "";
        // Only waits under 60 seconds are formatted, e.g. 850 gives "(waited 850ms)".
        if (end2finish < 60 * 1000) {
            strEnd2Finish = "(waited " + end2finish + "ms)";
        }
        time = 0;
        // The session ends on the first final result. No result intent is set, so the preference
        // values written above are what outlast the activity.
        finish();
    }

    @Override
    public void onPartialResults(Bundle results) {
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Partial results are only logged, never shown on screen, and an empty list is skipped.
        if (nbest.size() > 0) {
            print("~临时识别结果：" + Arrays.toString(nbest.toArray(new String[0])));
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        switch (eventType) {
            case EVENT_ERROR:

                // String concatenation turns a missing "reason" into the text "null" rather than
                // throwing.
                String reason = params.get("reason") + "";
                print("EVENT_ERROR, " + reason);
                break;
            case 12:
                // 引擎切换
                int type = params.getInt("engine_type");
                // An engine_type of 0 is reported as online, and any other value as offline.
                print("*引擎切换至" + (type == 0 ? "在线" : "离线"));
                break;
        }
    }

    /**
     * 打印输出
     */
    private void print(String msg) {
        // Progress messages go only to logcat under the "audioapi" tag, not to the screen.
        Log.d(TAG, "----" + msg);
    }

    /**
     * 设置界面内容
     */
    private void viewSetText(String msg) {
        // Appends rather than replaces, so the text view builds up the session's history one line
        // per message.
        apiText.append(msg + "\n");
    }
}

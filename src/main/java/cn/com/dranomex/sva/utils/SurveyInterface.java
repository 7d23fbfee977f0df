/*
 * Bridges a survey web page to native capture, storage and location. Methods marked
 * @JavascriptInterface are called from page script and launch camera or audio-record screens
 * through the host's IActivity. Results come back through onActivityResult, which records each
 * file in pathMap under the page's question number and calls a surveySDK callback in the page.
 * Answers are kept by save and saveData, either as local AnswerBean/AnswerBackBean records that
 * carry pathMap as JSON plus the last location, or as a status update sent over the network. The
 * host must call setTaskBean and setiActivity before page calls arrive, and registerEvent to get
 * location updates. It may also call checkGlobel to start one whole-session audio recording, which
 * blocks per-question video and audio capture.
 */
package cn.com.dranomex.sva.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.AnswerBackBean;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.event.UpdateTaskListEvent;
import cn.com.dranomex.sva.view.IExecJavaScript;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.NorleTix.activity.AudioRecordActivity;
import com.NorleTix.activity.CameraActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

public class SurveyInterface {

    /**
     * Every capture file is created under this external-storage root and named by the timestamp
     * from Tools.getTimeFormat plus an extension.
     */
    private static String basePath = Environment.getExternalStorageDirectory().getPath() + "//sva//";
    private static String videoBasePath = basePath + "video//";
    private static String photoBasePath = basePath + "photo//";
    private static String audioBasePath = basePath + "audio//";

    /**
     * Request codes passed to IActivity.startActivity; onActivityResult switches on them to tell
     * which kind of file came back and which page callback to call.
     */
    private static final int VIDEO_CODE = 110;
    private static final int PHOTO_CODE = 111;
    private static final int AUDIO_CODE = 112;
    private final String tag = "webInterface";
    private final AnswerDao answerDao;
    /**
     * No-op default, so page calls made before setiActivity do nothing instead of failing. The
     * host replaces it with one that really starts screens, sets the title, posts to the UI thread
     * and finishes.
     */
    private IActivity iActivity = new IActivity() {

        @Override
        public void startActivity(Intent intent, int code) {
        }

        @Override
        public void setTitle(String title) {
        }

        @Override
        public void runMainThread(Runnable runnable) {
        }

        @Override
        public void finish() {
        }
    };
    private Context context;
    /**
     * True while the whole-session recording from checkGlobel is running; it blocks recordVideo
     * and recordAudio, and it makes save stop the recorder.
     */
    private boolean global = false;
    private MediaRecorderAudio mediaRecorderAudio;
    /**
     * Captured files keyed by the page's question number, so a new capture for the same number
     * replaces the old one. The whole-session recording uses key "10000", and a failed status
     * update adds "-". Its values are serialized to JSON whenever an answer is stored, and a
     * non-empty map makes close warn before finishing.
     */
    private HashMap<String, FileBean> pathMap = new HashMap<>();
    private IExecJavaScript iExecJavaScript;
    private JSONObject taskBean;
    /**
     * Last location from LocationEvent: 0.0 until the first event arrives, with address null until
     * then. It is stored as-is with each saved answer.
     */
    private double lat, lng;
    private String address, temptime;
    /**
     * Only decides whether location events are forwarded to the page; the cached location is
     * updated either way.
     */
    private boolean locationStart = false;
    private int aid = 0;
    /**
     * One-shot guard: after the first save call on this instance, every later call returns false
     * at once.
     */
    private boolean isSave = false;
    static {
        // Runs once when the class loads, so the three folders exist before any capture path is
        // handed out.
        testPath(videoBasePath);
        testPath(photoBasePath);
        testPath(audioBasePath);
    }


    public SurveyInterface(Context context, IExecJavaScript iExecJavaScript) {
        this.context = context;
        this.iExecJavaScript = iExecJavaScript;
        // Only the DAO is built here; taskBean and iActivity are still unset and must be supplied
        // through their setters.
        answerDao = new AnswerDao(context);
    }

    private static void testPath(String path) {
        File file = new File(path);
        // mkdirs also creates the parent sva folder when it is missing.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @JavascriptInterface
    public void init() {
    }

    @JavascriptInterface
    public void submit() {
    }

    @JavascriptInterface
    public void recordVideo(String no) {
        // Video capture is refused while whole-session recording is on. The error dialog is posted
        // to the UI thread because JavaScript interface calls arrive on a background thread.
        if (global) {
            iActivity.runMainThread(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("错误")
                            .setContentText("全程录音已经开启，无法录制视频")
                            .setConfirmText("确定")
                            .show();
                }
            });
            return;
        }
        // The question number travels in the intent as the "no" extra. onActivityResult reads it
        // back from the result data to key pathMap.
        String filepath = videoBasePath + Tools.getTimeFormat() + ".mp4";
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(CameraActivity.CAMERA_TYPE, CameraActivity.TYPE_TAKE_VIDEO);
        intent.putExtra(CameraActivity.OUT_PATH, filepath);
        intent.putExtra("no", String.valueOf(no));
        iActivity.startActivity(intent, VIDEO_CODE);
    }

    @JavascriptInterface
    public void takePhoto(String no) {
        // Unlike video and audio, photos are still allowed while whole-session recording runs.
        String filepath = photoBasePath + Tools.getTimeFormat() + ".jpg";
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(CameraActivity.CAMERA_TYPE, CameraActivity.TYPE_TAKE_PHOTO);
        intent.putExtra(CameraActivity.OUT_PATH, filepath);
        intent.putExtra("no", String.valueOf(no));
        iActivity.startActivity(intent, PHOTO_CODE);
    }

    @JavascriptInterface
    public String getProjectId() {
        // setTaskBean must have been called first; with a null taskBean these getters throw.
        return taskBean.getString("project_id");
    }

    @JavascriptInterface
    public int getUserId() {
        // Read from the application singleton's logged-in user, which is restored from preferences
        // at startup.
        return SvaApplication.getInstance().getLoginUser().getUid();
    }

    @JavascriptInterface
    public String getTaskId() {
        return taskBean.getString("id");
    }

    @JavascriptInterface
    public void close(final String content) {
        Log.d(tag, "close");
        iActivity.runMainThread(new Runnable() {
            @Override
            public void run() {
                // Cancelable is switched off below, so the dialog can only be left through its
                // confirm button.
                SweetAlertDialog dailog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.alert_hint))
                        .setContentText(content)
                        .setConfirmText(context.getString(R.string.alert_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Log.d(tag, "close->click");
                                // Captured files, including the whole-session audio entry, turn
                                // the same dialog into a warning that needs a second confirm
                                // before the screen finishes. With an empty map the screen
                                // finishes at once.
                                if (pathMap.size() > 0) {
                                    sweetAlertDialog.setContentText(context.getString(R.string.finish_waring_msg))
                                            .setConfirmText("知道了")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                    iActivity.finish();
                                                }
                                            })
                                            .changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                } else {
                                    sweetAlertDialog.dismiss();
                                    iActivity.finish();
                                }
                            }
                        });
                dailog.setCancelable(false);
                dailog.show();
                Log.d(tag, "close->show");
            }
        });

    }

    @JavascriptInterface
    public void recordAudio(String no) {
        if (global) {
            iActivity.runMainThread(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("错误").setContentText("全程录音已经开启，无法录音").setConfirmText("确定").show();
                }
            });
            return;
        }
        // Audio goes to .amr files written by AudioRecordActivity, which receives the target path
        // under its PATH key.
        String filepath = audioBasePath + Tools.getTimeFormat() + ".amr";
        Intent intent = new Intent(context, AudioRecordActivity.class);
        intent.putExtra(AudioRecordActivity.PATH, filepath);
        intent.putExtra("no", String.valueOf(no));
        iActivity.startActivity(intent, AUDIO_CODE);
    }


    @JavascriptInterface
    public void startLocationService() {
        locationStart = true;
    }

    @JavascriptInterface
    public void stopLocationService() {
        locationStart = false;
    }

    @JavascriptInterface
    public void setTitle(String title) {
        // Delegated to the host; with the default IActivity it has no effect.
        iActivity.setTitle(title);
    }

    @JavascriptInterface
    public void toast(String message) {
        NewToast.makeText(context, message);
    }

    @JavascriptInterface
    public boolean save(final int answerId) {
        if(global){
            // The recorder is stopped before the isSave check, so even a repeated save stops it.
            if(null != mediaRecorderAudio){
                mediaRecorderAudio.stopRecord();
            }
        }
        if (isSave) {
            return false;
        }
        isSave = true;
        // With captured files and a non-zero answer id, the answer is stored locally with answer
        // data "0" and no request is sent. For example, answerId 0 with photos still takes the
        // network path below.
        if (pathMap.size() > 0 && answerId != 0) {
            return answerFileSave(answerId, "0");
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("task_id", taskBean.getString("id"));
        params.addBodyParameter("answer_id", String.valueOf(answerId));
        params.addBodyParameter("status", String.valueOf(2));
        // The request runs asynchronously: true is returned right after sending, before its
        // outcome is known.
        NetTool.send("survey", "answerstatus", params, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                EventBus.getDefault().post(new UpdateTaskListEvent());
            }

            @Override
            public void onFailure(String message) {
                AnswerBean answerBean = new AnswerBean();
                // Adds a state marker so the offline record lists it among its files; the entry
                // also stays in pathMap, so close will warn later.
                pathMap.put("-", new FileBean("-", "", FileBean.TYPE_STATE));
                answerBean.setProjectId(taskBean.getString("project_id"));
                answerBean.setTaskId(taskBean.getString("id"));
                answerBean.setAnswerId(String.valueOf(answerId));
                answerBean.setProjectName(taskBean.getString("project_name"));
                answerBean.setTime(Tools.getTimeFormat());
                answerBean.setFilePath(JSON.toJSONString(pathMap.values()));
                // Stored so the update can be retried from the offline data list, as the toast
                // tells the user.
                answerBean.save();
                Toast.makeText(context, "更新失败，请在离线数据中重新更新", Toast.LENGTH_SHORT).show();
            }

        });
        return true;
    }

    /**
     * Writes the same answer twice: an AnswerBean through answerDao, whose row id decides the
     * return value, and an AnswerBackBean that also carries the user id and is saved on its own.
     * Both take pathMap as a JSON list, plus the last cached location and address.
     */
    private boolean answerFileSave(int answerId, String answerData) {
        AnswerBean answerBean = new AnswerBean();
        answerBean.setProjectId(taskBean.getString("project_id"));
        answerBean.setTaskId(taskBean.getString("id"));
        answerBean.setAnswerId(String.valueOf(answerId));
        answerBean.setProjectName(taskBean.getString("project_name"));
        // Uses getTimeFormat1, not the getTimeFormat used for file names.
        answerBean.setTime(Tools.getTimeFormat1());
        answerBean.setFilePath(JSON.toJSONString(pathMap.values()));
        answerBean.setAnswerData(answerData);
        answerBean.setLatitude(String.valueOf(lat));
        answerBean.setLongitude(String.valueOf(lng));
        answerBean.setAddress(address);
        FLog.fw("保存答案信息：",answerBean);
        long row = answerDao.save(answerBean);

        AnswerBackBean backBean = new AnswerBackBean();
        backBean.setProjectId(taskBean.getString("project_id"));
        backBean.setTaskId(taskBean.getString("id"));
        backBean.setAnswerId(String.valueOf(answerId));
        backBean.setProjectName(taskBean.getString("project_name"));
        backBean.setTime(Tools.getTimeFormat1());
        backBean.setFilePath(JSON.toJSONString(pathMap.values()));
        backBean.setAnswerData(answerData);
        backBean.setLatitude(String.valueOf(lat));
        backBean.setLongitude(String.valueOf(lng));
        backBean.setAddress(address);
        backBean.setUid(SvaApplication.getInstance().getLoginUser().getUid());
        backBean.save();

        // The task-list refresh is posted even when the DAO insert did not succeed.
        EventBus.getDefault().post(new UpdateTaskListEvent());
        return row > 0;
    }

    @JavascriptInterface
    public boolean saveData(String answerData) {
        Log.d(tag, "saveData");
        // Page-supplied answers are stored with answer id 0 and are not affected by the isSave
        // guard.
        boolean res = answerFileSave(0, answerData);
        Log.d(tag, "saveData->" + res);
        return res;
    }

    public void setTaskBean(JSONObject taskBean) {
        this.taskBean = taskBean;
    }

    public boolean checkGlobel() {
        // Only tasks whose is_tape is "1" get whole-session audio; for any other task, global is
        // returned unchanged.
        if (taskBean != null && "1".equals(taskBean.getString("is_tape"))) {
            String filepath = audioBasePath + Tools.getTimeFormat() + ".amr";
            // The file is registered under key "10000" with type 3 before recording starts. It
            // therefore appears in saved file lists and in close's warning check.
            pathMap.put("10000", new FileBean("10000", filepath, 3));
            mediaRecorderAudio = new MediaRecorderAudio(filepath);
            // A thrown start error counts as failure: global is set false and the error is
            // reported to analytics.
            try {
                global = mediaRecorderAudio.startRecord();
            } catch (Exception e) {
                global = false;
                MobclickAgent.reportError(context, e);
            }
            if (global) {
                NewToast.makeText(context, "全程录音开始");
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("录音设备开启失败").setConfirmText("确定").show();
            }
        }
        return global;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With no result data, nothing is recorded and the page gets no callback.
        if(data == null)
            return;

        String no = data.getStringExtra("no");
        switch (requestCode) {
            case VIDEO_CODE:
                String path = data.getStringExtra(CameraActivity.OUT_PATH);
                pathMap.put(no, new FileBean(no, path, FileBean.TYPE_VIDEO));
                // Each callback tells the page whether the result code was RESULT_OK.
                iExecJavaScript.execJavaScriptMethod("surveySDK.callbackVideo", Activity.RESULT_OK == resultCode, " ");
                NewToast.makeText(context, "录像成功");
                break;
            case PHOTO_CODE:
                String path1 = data.getStringExtra(CameraActivity.OUT_PATH);
                pathMap.put(no, new FileBean(no, path1, FileBean.TYPE_IMG));
                iExecJavaScript.execJavaScriptMethod("surveySDK.callbackPhoto", Activity.RESULT_OK == resultCode, " ");
                NewToast.makeText(context, "拍照成功");
                break;
            case AUDIO_CODE:
                String path2 = data.getStringExtra(AudioRecordActivity.PATH);
                pathMap.put(no, new FileBean(no, path2, FileBean.TYPE_AUDIO));
                iExecJavaScript.execJavaScriptMethod("surveySDK.callbackAudio", Activity.RESULT_OK == resultCode, " ");
                NewToast.makeText(context, "录音成功");
                break;
        }
        // The entry put above is removed again when the result is not OK, so only successful
        // captures stay in pathMap.
        if (resultCode != Activity.RESULT_OK && data != null) {
            pathMap.remove(no);
        }
    }

    /**
     * Must be called before any page call that starts screens, sets the title, posts to the UI
     * thread or finishes.
     */
    public void setiActivity(IActivity iActivity) {
        this.iActivity = iActivity;
    }

    /**
     * The onEventMainThread name makes EventBus deliver on the UI thread, and only after
     * registerEvent has been called.
     */
    public void onEventMainThread(LocationEvent event) {
        if (locationStart)
            iExecJavaScript.execJavaScriptMethod("surveySDK.callbackLocation", event.getLat(), event.getLong(), event.getAddress());
        lat = event.getLat();
        lng = event.getLong();
        temptime = event.getTime();
        address = event.getAddress();


    }

    /**
     * Pair with unregisterEvent; otherwise the bus keeps a reference to this object and keeps
     * delivering location events.
     */
    public void registerEvent() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEvent() {
        EventBus.getDefault().unregister(this);
    }

    public MediaRecorderAudio getMediaRecorderAudio() {
        return mediaRecorderAudio;
    }

    public boolean isGlobal() {
        return global;
    }



    /**
     * Host-screen operations the bridge cannot do itself. The code passed to startActivity is what
     * onActivityResult later receives as requestCode.
     */
    public interface IActivity {
        void startActivity(Intent intent, int code);

        void setTitle(String title);

        void runMainThread(Runnable runnable);

        void finish();
    }
}

/*
 * Runs one short questionnaire for a task and uploads its answers. onCreate reads the task JSON
 * from the intent, and loadData builds the question pages into the ViewFlipper through
 * ShortExamManage. Buttons and horizontal swipes move between pages, and location events are fed
 * to the exam. When the exam finishes, the answer goes up through RxQuestionUpload and a
 * BeginProjectBean record is saved. The attached files are then uploaded one at a time: the shared
 * Flagno index advances through fileBeans, and each upload's success triggers updateAnswer, which
 * starts the next file or shows the final success dialog. jsonObject, ukey, answerBeans and the
 * one sweetAlertDialog are shared across all of these steps.
 */
package cn.com.dranomex.sva.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.BeginProjectBean;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.bean.QuestionOffline;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.dao.UploadLogService;
import cn.com.dranomex.sva.event.FinishShortQuestionEvent;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.event.NormalLocationEvent;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.view.QuestionBoxView;
import cn.com.dranomex.sva.question.vo.TempAnswers;
import cn.com.dranomex.sva.utils.BigFileUploadTool;
import cn.com.dranomex.sva.utils.ErrorTools;
import cn.com.dranomex.sva.utils.ExecuteLog;
import cn.com.dranomex.sva.utils.FLog;
import cn.com.dranomex.sva.utils.LocationConstant;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.RxQuestionUpload;
import cn.com.dranomex.sva.utils.StreamTool;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.Tools;
import cn.com.dranomex.sva.utils.imageoper.ImageUtil;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.com.dranomex.sva.view.TitleBarView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ShortQuestionActivity extends BaseActivity {


    /**
     * Widgets are bound by ViewUtils.inject in onCreate, so they are null until that call has run.
     */
    @ViewInject(R.id.btnNext)
    protected Button btnNext;
    @ViewInject(R.id.btnPre)
    protected Button btnPre;
    @ViewInject(R.id.tvNo)
    private TextView tvNo;
    @ViewInject(R.id.questionContainer)
    protected ViewFlipper viewFlipper;
    @ViewInject(R.id.title_bar)
    protected TitleBarView titleBar;
    @ViewInject(R.id.question_title)
    protected TextView question_title;
    /**
     * The single progress dialog opened by ShortExamManage.finish. The upload callbacks,
     * uploadFailed and upLoadFileLast turn it into a success or error dialog, and only while it is
     * still showing.
     */
    SweetAlertDialog sweetAlertDialog;
    @ViewInject(R.id.iv_ht)
    private TextView ivAudio;
    /**
     * from_time holds the activity start time in milliseconds, as a string. It is later paired
     * with the submit time in the BeginProjectBean record.
     */
    private String taskId;
    private String from_time;
    private String to_time;

    /**
     * The offline questionnaire JSON for the project. It is also parsed again on upload to read
     * its title.
     */
    private String examJson;
    private ExamManage examManage;
    private List<QuestionBoxView> viewList;

    private ProjectOfflineBean projectOfflineBean;
    private String location_describe = "";
    private String answerJson;
    /**
     * The task object from the "jsonData" extra. The code reads project_id, short_qid, id,
     * project_name, is_tape, site_name, address, bonus and the auditor object from it.
     */
    private JSONObject jsonObject;
    /**
     * A random id made once per launch. It ties together the temporary save key, the uploaded
     * answer, the logs and the short_question preferences written on success.
     */
    private String ukey;
    /**
     * The questionnaire title from the "title" extra, used only in the execution log entries.
     */
    private String titleT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ViewUtils.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setStatusLine();
        // Recorded before loadData, so the start time covers loading as well.
        from_time = String.valueOf(System.currentTimeMillis());
        Intent intent = getIntent();
        taskId = intent.getStringExtra("task_id");
        String tempS = intent.getStringExtra("title");
        String tempS0 = intent.getStringExtra("jsonData");
        location_describe = intent.getStringExtra("location_describe");
        // Every later lookup of task fields depends on this parse. onDestroy also reads project_id
        // from it.
        jsonObject = JSON.parseObject(tempS0);
        ukey = UUID.randomUUID().toString();
        Log.e("ukey", "shortukey=" + ukey);
        question_title.setText(tempS);
        titleBar.setTitle("问卷");
        // loadData runs before the back button listener and the EventBus registration. Location
        // events that arrive later are then handed to an examManage that already exists.
        loadData();
        titleBar.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appExit();
            }
        });

        titleBar.setSubmitVisibility(false);
        // Registers the onEventMainThread handlers for location events. onDestroy unregisters
        // them.
        EventBus.getDefault().register(this);
        titleT = tempS;
        ExecuteLog.fw(tempS, jsonObject.getString("project_id"), taskId + ";; ukey:" + ukey, "开始执行短卷");
        ExecuteLog.fw("", "", "", "");
    }

    /**
     * Asks for confirmation first. Only "是" dismisses the dialog and calls examManage.exit(), and
     * "否" just closes the dialog. onBackPressed routes here as well.
     */
    protected void appExit() {
        new SweetAlertDialog(ShortQuestionActivity.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("是否退出?")
                .setCancelText("否").setConfirmText("是")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        if (examManage != null) {
                            examManage.exit();
                        } else {
                            FLog.fw("examManage:", "appExit -> is null");
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ExecuteLog.fw(titleT, jsonObject.getString("project_id"), taskId, "退出答题短卷");
        ExecuteLog.fw("", "", "", "");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private TempAnswers tempAnswers;

    /**
     * Builds the TempAnswers header, loads the offline questionnaire, builds the pages and
     * optionally starts recording. Any exception thrown along the way shows "问卷加载失败", whose button
     * finishes the activity.
     */
    protected void loadData() {
        try {

            tempAnswers = new TempAnswers();
            tempAnswers.setPid(jsonObject.getInteger("project_id"));
            tempAnswers.setQid(jsonObject.getInteger("short_qid"));
            tempAnswers.setTid(jsonObject.getIntValue("id"));
            // The begin time is stored in whole seconds. For example, 1,700,000,000,123 ms becomes
            // 1,700,000,000.
            tempAnswers.setBegin_time((int) (new java.util.Date().getTime() / 1000));
            projectOfflineBean = ProjectOfflineBean.getByProject(jsonObject.getString("project_id"));
            examJson = projectOfflineBean.getShortQuestionData();
            // This dialog cannot be cancelled, so its button, which finishes the activity, is the
            // only way to close it.
            if (examJson == null || examJson.equals("")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ShortQuestionActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("请先下载问卷")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                finish();
                            }
                        });
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();
            }
            Log.e("题目", "题目=" + examJson);
            // The nested ShortExamManage overrides finish, so finishing the exam runs the upload
            // flow defined below.
            examManage = new ShortExamManage(ShortQuestionActivity.this, viewFlipper, examJson);
            examManage.setProjectName(jsonObject.getString("project_name"));
            examManage.setProjectId(jsonObject.getString("project_id"));
            // Each question view becomes one flipper child. The child count and the displayed
            // index are what updateNo shows.
            viewList = examManage.buildQuestionViews();
            for (QuestionBoxView view : viewList) {
                viewFlipper.addView(view);
            }
            examManage.setTempAnswers(tempAnswers);
            examManage.setUkey(ukey);
            // Recording is attempted only when is_tape equals 1. The audio indicator is shown only
            // if startRecorderAudio returns true.
            if (jsonObject.getIntValue("is_tape") == 1) {
                if (examManage.startRecorderAudio()) {
                    ivAudio.setVisibility(View.VISIBLE);
                }
            }
            // Sets the initial button state for the first page.
            checkBtnStatus();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorTools.error(e);
            new SweetAlertDialog(ShortQuestionActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("问卷加载失败")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * 加载完成问题后
     */
    protected void onLoadQuestionFinish() {
        examManage.setTempAnswers(tempAnswers);
    }

    /**
     * A location fix is handed to the exam once it is loaded. The shared LocationConstant is
     * overwritten only when both latitude and longitude lie strictly between 20 and 130, so a 0,0
     * fix never replaces the last good value.
     */
    public void onEventMainThread(final LocationEvent event) {
        if (examManage != null) {
            examManage.setLatitude(event.getLat());
            examManage.setLongitude(event.getLong());
            examManage.setAddress(event.getAddress());
            examManage.setTemptime(event.getTime());
        }
        // For example, latitude 39.9 with longitude 116.4 passes the check, while a latitude of 10
        // fails it and leaves the shared values as they were.
        if (event.getLong() > 20 && event.getLong() < 130 && event.getLat() > 20 && event.getLat() < 130) {//判断经纬度
            LocationConstant.latitude = event.getLat();
            LocationConstant.longitude = event.getLong();
            LocationConstant.locaaddress = event.getAddress();
        }
    }

    /**
     * Works like the LocationEvent handler but carries no address or time. The exam keeps whatever
     * address and time it last received.
     */
    public void onEventMainThread(final NormalLocationEvent event) {
        if (examManage != null) {
            examManage.setLatitude(event.getLat());
            examManage.setLongitude(event.getLong());
        }
        if (event.getLong() > 20 && event.getLong() < 130 && event.getLat() > 20 && event.getLat() < 130) {//判断经纬度
            LocationConstant.latitude = event.getLat();
            LocationConstant.longitude = event.getLong();
        }
    }


    /**
     * The temporary copy is saved under taskId plus ukey, together with the index of the page
     * currently shown. A dialog reports whether the save succeeded.
     */
    protected void saveAnswer() {
        TempAnswers tempAnswers = examManage.saveData();
        if (QuestionOffline.saveTempAnswer(taskId + ukey, tempAnswers, ukey, viewFlipper.getDisplayedChild())) {
            new SweetAlertDialog(ShortQuestionActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("答案暂存成功")
                    .setConfirmText("确定")
                    .show();
        } else {
            new SweetAlertDialog(ShortQuestionActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("答案暂存失败")
                    .setConfirmText("确定")
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        appExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the exam so its question views can handle it. examManage must
        // not be null here.
        examManage.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btnNext)
    public void nextAction(View v) {
        next();
    }

    /**
     * When a QuestionException is thrown, for example because the current page is incomplete, its
     * message is shown as a warning. checkBtnStatus still runs in both cases, so the buttons
     * always match the page that is shown.
     */
    private void next() {
        try {
            if (examManage != null) {
                examManage.next();
            } else {
                FLog.fw("examManage:", "nextAction -> is null");
            }
        } catch (QuestionException e) {
            e.printStackTrace();

            new SweetAlertDialog(ShortQuestionActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(e.getMessage())
                    .setConfirmText("确定")
                    .show();
        }
        checkBtnStatus();
    }

    @OnClick(R.id.btnPre)
    public void preAction(View view) {
        pre();
    }

    private void pre() {
        if (examManage != null) {
            examManage.previous();
        } else {
            FLog.fw("examManage:", "preAction -> is null");
        }
        checkBtnStatus();
    }

    /**
     * Hides the previous button on the first page and labels the next button "COMPLETE" on the
     * last page. It calls examManage without a null check, so examManage must already be set.
     */
    protected void checkBtnStatus() {
        if (examManage.isFirstQuestion()) {
            btnPre.setVisibility(View.GONE);
        } else {
            btnPre.setVisibility(View.VISIBLE);
        }
        if (examManage.isLastQuestion()) {
            btnNext.setText("COMPLETE");
        } else {
            btnNext.setText("NEXT");
        }
        updateNo();
    }

    /**
     * The displayed index starts at 0. With index 2 out of 5 children, the label reads "(3/5)".
     */
    protected void updateNo() {
        int length = viewFlipper.getChildCount();
        int index = viewFlipper.getDisplayedChild();
        tvNo.setText("(" + (index + 1) + "/" + length + ")");
    }

    /**
     * Adds to ExamManage how to build the AnswerBean for this task, and a finish step that uploads
     * that bean.
     */
    protected class ShortExamManage extends ExamManage {
        public ShortExamManage(Activity activity, ViewFlipper viewFlipper, String json) {
            super(activity, viewFlipper, json);
        }

        /**
         * The answer id is "0" at this point. The id that answerBeans carries later comes from the
         * upload result. The file paths are the fileMap values serialised as a JSON array.
         */
        public AnswerBean getAnswer() {
            AnswerDao dao = new AnswerDao(activity);
            TempAnswers tempAnswers = getTempAnswers();
            AnswerBean bean = new AnswerBean();
            bean.setProjectId(String.valueOf(tempAnswers.getPid()));
            bean.setTaskId(String.valueOf(tempAnswers.getTid()));
            bean.setAnswerId(String.valueOf(0));
            bean.setProjectName(projectName);
            bean.setTime(Tools.getTimeFormat1());
            bean.setFilePath(JSON.toJSONString(fileMap.values()));
            bean.setAnswerData(JSON.toJSONString(tempAnswers));
            bean.setLatitude(String.valueOf(latitude));
            // The longitude field also carries the fix time after a "%". A longitude of 116.4
            // therefore becomes "116.4%" followed by the getTemptime value.
            bean.setLongitude(String.valueOf(longitude) + "%" + getTemptime());
            bean.setAddress(address);
            FLog.fw("保存答案信息：", bean);
            return bean;
        }

        /**
         * Opens the progress dialog first, because every later callback checks that the dialog is
         * still showing before it changes it. The bean is then completed with the site name,
         * location description, ukey and exam version before it is sent.
         */
        @Override
        public void finish() {
            //提示完成，并保存
            sweetAlertDialog = new SweetAlertDialog(ShortQuestionActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitleText("上传答案中");
            sweetAlertDialog.show();
            final AnswerBean tempAnswers = getAnswer();
            tempAnswers.setSite_name(jsonObject.getString("site_name"));
            tempAnswers.setLocation_describe(location_describe);
            Log.e("ukey", "shortukey=" + ukey);
            tempAnswers.setUkey(ukey);
            tempAnswers.setVersion(exam.getVersion());



            // Results are observed on the main thread because each handler changes the dialog or
            // starts further UI-bound uploads.
            new RxQuestionUpload().sendAnswerBean(tempAnswers)
                    .observeOn(AndroidSchedulers.mainThread())//更新ui使用
                    .subscribe(new Subscriber<AnswerBean>() {
                        @Override
                        public void onCompleted() {


                        }
                        @Override
                        public void onError(Throwable throwable) {
                            // When a connection is present, the throwable's message is shown,
                            // falling back to "上传数据失败" when the message is null or empty. Without
                            // a connection, the no-network message is shown instead.
                            String er;
                            if (NetTool.checkInternet()) {
                                Log.e("Throwable", "Throwable=" + throwable.getMessage());
                                er = (throwable.getMessage() == null || throwable.getMessage().equals("")) ? "上传数据失败" : throwable.getMessage();
                            } else {
                                er = "暂无网络，无法上传数据";
                            }
                            uploadFailed(er);
                        }

                        @Override
                        public void onNext(AnswerBean answerBeans) {
                            // The uploaded bean is kept on the activity so that updateAnswer and
                            // upLoadFileLast can read its task id and answer id.
                            ShortQuestionActivity.this.answerBeans = answerBeans;
                            Log.e("shortq:", "ans");
                            // Builds a local record of the finished task from the task JSON. Its
                            // times run from from_time to now, both in milliseconds.
                            BeginProjectBean in = new BeginProjectBean();
                            in.setUkey(answerBeans.getUkey());
                            in.setProjectId(answerBeans.getProjectId());
                            in.setAddress(jsonObject.getString("address"));
                            in.setMoney(jsonObject.getString("bonus"));
                            in.setTaskName(jsonObject.getString("site_name"));
                            in.setProjectName(jsonObject.getString("project_name"));
                            // The task JSON must contain an "auditor" object. Its nickname and
                            // mobile fill the supervisor and phone fields.
                            JSONObject jaudit = jsonObject.getJSONObject("auditor");
                            in.setDuDao(jaudit.getString("nickname"));
                            in.setTel(jaudit.getString("mobile"));
                            in.setTaskData(jsonObject.toJSONString());
                            in.setTaskId(jsonObject.getString("id"));
                            in.setFrom_time(from_time);
                            in.setTo_time(String.valueOf(System.currentTimeMillis()));
                            JSONObject cj = JSONObject.parseObject(projectOfflineBean.getShortQuestionData());
                            in.setQuestionnaire(cj.getString("title"));
                            boolean state = BeginProjectBean.add(in);
                            if (!state) {
                                // An exception thrown inside onNext is caught by the RxJava 1
                                // subscribe wrapper and passed to onError. The user then sees this
                                // message through uploadFailed.
                                throw new RuntimeException("保存失败");
                            }
                            // A non-empty file path string starts the upload chain from index 0.
                            // If the JSON array holds no entries, upLoadFileLast finds its size to
                            // be 0 and shows success at once.
                            if (!TextUtils.isEmpty(answerBeans.getFilePath())) {
                                fileBeans = JSON.parseArray(answerBeans.getFilePath(), FileBean.class);
                                Flagno = 0;
                                upLoadFileLast();
                            } else {
                                // This branch posts FinishShortQuestionEvent without an argument,
                                // then closes ProjectDetailsActivity through its static reference
                                // before exiting the exam.
                                if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                                    sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    sweetAlertDialog.setTitleText("数据上传成功");
                                    sweetAlertDialog.showCancelButton(false)
                                            .setConfirmText("确定")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                    SvaApplication.project_list_pager = 1;
                                                    {
                                                        EventBus.getDefault().post(new FinishShortQuestionEvent());
                                                        Log.e("数据上传成功1","数据上传成功");
                                                        ProjectDetailsActivity.projectDetailsActivity.finish();
                                                        ShortExamManage.this.exit();
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    });
        }

    }


    /**
     * Coordinates of the last touch down and touch up, compared in onTouchEvent to detect a swipe.
     */
    float x1 = 0, x2 = 0;
    float y1 = 0, y2 = 0;

    public boolean onTouchEvent(MotionEvent event) {
        // 继承了Activity的onTouchEvent方法，直接监听点击事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 当手指按下的时候
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 当手指离开的时候
            x2 = event.getX();
            y2 = event.getY();
            // A horizontal move of more than 120 pixels counts as a swipe. Moving right goes back,
            // and moving left goes forward. For example, down at x=300 and up at x=100 gives -200,
            // which calls next. A move of 80 pixels falls through to the default handler.
            if (x2 - x1 > 120) {
                pre();
                return true;
            } else if (x2 - x1 < -120) {
                next();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The index of the next file in fileBeans to upload. upLoadFileLast raises it as soon as it
     * starts a file, so the callbacks treat Flagno-1 as the file that has just finished.
     */
    private int Flagno = 0;

    /**
     * Shared by image uploads and by ticket-based uploads. Its success hands the server path to
     * updateAnswer, which continues the chain.
     */
    private BigFileUploadTool.SendFileCallBack sendFileCallBack = new BigFileUploadTool.SendFileCallBack() {
        @Override
        public void onSending(long all, long sent) {
            // Progress is only logged. For example, 512 bytes sent out of 2048 gives 25.0.
            double num = Math.floor(sent * 100.0 / all);
            Log.e("position", "position=" + sent + ",length=" + all + ",num =" + num);
        }

        @Override
        public void onSuccess(String filePath) {
            // Flagno is read when the callback fires and is passed on by value. updateAnswer then
            // uses Flagno-1 to find the question number.
            updateAnswer(filePath,Flagno);
            Log.e("updateAnswer", "updateAnswer" + filePath);
        }

        @Override
        public void onError(Exception e, String errorMsg) {
            // A null exception means the server returned an error message. A non-null exception
            // means the connection failed. Either way the dialog ends in the file upload error.
            if (e == null) {
                NewToast.makeText(ShortQuestionActivity.this, errorMsg + "来自服务器的错误");
            } else {
                NewToast.makeText(ShortQuestionActivity.this, "连接异常");
                e.printStackTrace();
            }
            uploadFailed("文件上传失败");
        }
        @Override
        public void onCancel() {

        }

        @Override
        public void onStart() {

        }
    };

    /**
     * Turns the progress dialog into an error with the title given, which the user closes, so the
     * upload can be tried again. The dialog is updated only while it is still showing, so a failure
     * after it was dismissed changes nothing.
     */
    private void uploadFailed(String title) {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(title);
            sweetAlertDialog.showCancelButton(false)
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Posts the uploaded file's server path as the answer data for its question number. With two
     * files, the first success sends index 0. Because 2 is not equal to 1, the chain moves to
     * index 1, and the second success sends index 1 and finishes.
     */
    private void updateAnswer(String path,int Flagno) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("task_id", answerBeans.getTaskId());
        params.addBodyParameter("answer_id", answerBeans.getAnswerId());
        params.addBodyParameter("question_no", fileBeans.get(Flagno-1).getNo());
        Log.e("更新了path", "更新了path" + fileBeans.get(Flagno-1).getNo());
        params.addBodyParameter("answer_data", path);
        NetTool.send("survey", "saveAnswerData", params, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject response) {

                // Reaching the size means the last file's answer has been saved.
                // FinishShortQuestionEvent is posted once here and once more with "jump" when the
                // user confirms.
                if (fileBeans.size() == Flagno) {//到这里执行完成。
                    EventBus.getDefault().post(new FinishShortQuestionEvent());
                    Log.e("更新了path", "更新了path");
                    if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                        ExecuteLog.fw(titleT, jsonObject.getString("project_id"), "短卷完成时间:" + answerBeans.getTime() + ";ukey:" + ukey, "上传成功");
                        ExecuteLog.fw("", "", "", "");
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText("数据和图片上传成功");
                        sweetAlertDialog.showCancelButton(false)
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        SvaApplication.project_list_pager = 1;
                                        EventBus.getDefault().post(new FinishShortQuestionEvent("jump"));
                                        // The task is marked as done in the short_question
                                        // preferences, and the ukey used for it is stored
                                        // alongside.
                                        SharedPreferenceUtil.saveData(ShortQuestionActivity.this, "short_question", taskId, true);
                                        SharedPreferenceUtil.saveData(ShortQuestionActivity.this, "short_question", "ukey" + taskId, ukey);
                                        examManage.exit();
                                    }
                                });
                        // Also uploads the execution log file with stype and sid set to "100". The
                        // result of this upload is ignored.
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("stype", "100");
                        params.addBodyParameter("sid", "100");
                        params.addBodyParameter("file", ExecuteLog.executeLog);
                        NetTool.sendFile("file", "upload", params, new RequestCallBack() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo responseInfo) {
                            }
                        });
                    }
                } else {//递归
                    // The next file is started on the main thread, so each file waits for the
                    // previous file's answer update to finish before it begins.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            upLoadFileLast();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // A failed answer update stops the chain. The remaining files are not uploaded.
                uploadFailed("文件上传失败");
            }
        });
    }

    private List<FileBean> fileBeans;
    /**
     * The endpoint that upLoadFile's raw socket connects to, copied from BigFileUploadTool.
     */
    private static final int serverPort = BigFileUploadTool.serverPort;
    private static final String serverIp = BigFileUploadTool.serverIp;
    /**
     * The answer as returned by the upload, assigned in onNext. It must be set before any file
     * upload runs.
     */
    AnswerBean answerBeans;

    /**
     * Handles the ticket reply for a non-image file. It then streams the file through
     * BigFileUploadTool with the logged-in user's uid, reporting back through sendFileCallBack.
     */
    class TicketCallBack extends NetToolCallBack {
        private File uploadFile;

        public TicketCallBack(File uploadFile) {
            this.uploadFile = uploadFile;
        }

        @Override
        protected void onSuccess(final JSONObject data) {
            Log.e("更新了path1", "更新了path1");
            String ticket = data.getString("ticket");
            UserBean userBean = SvaApplication.getInstance().getLoginUser();
            BigFileUploadTool tool = new BigFileUploadTool(ShortQuestionActivity.this);
            tool.uploadFile(uploadFile, String.valueOf(userBean.getUid()), ticket, sendFileCallBack);


        }

        @Override
        public void onFailure(String errorMsg) {
            super.onFailure(errorMsg);
            uploadFailed("文件上传失败");
        }
    }

    /**
     * Returns the "data" object only when "success" is 1. Any other value, including a missing key
     * that fastjson reads as 0, throws with the server's "msg". For example,
     * {"success":1,"data":{"ticket":"t"}} returns {"ticket":"t"}.
     */
    protected JSONObject checkSuccess(String answer) {
        JSONObject ojson = JSON.parseObject(answer);
        int flag = ojson.getIntValue("success");
        if (flag != 1) {
            throw new RuntimeException(ojson.getString("msg"));
        }
        return ojson.getJSONObject("data");
    }


    /**
     * Uploads the file at index Flagno, or shows success once every file has been handled (or the
     * list is null). Flagno is raised at the end even when the path is empty or the file is
     * missing, and such an entry goes straight on to the next one.
     */
    private void upLoadFileLast() {
        if (fileBeans == null || fileBeans.size() <= Flagno) {
            if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText("数据上传成功");
                sweetAlertDialog.showCancelButton(false)
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                SvaApplication.project_list_pager = 1;
                                EventBus.getDefault().post(new FinishShortQuestionEvent("jump"));
                                SharedPreferenceUtil.saveData(ShortQuestionActivity.this, "short_question", taskId, true);
                                SharedPreferenceUtil.saveData(ShortQuestionActivity.this, "short_question", "ukey" + taskId, ukey);
                                Log.e("数据上传成功2", "数据上传成功");
                                examManage.exit();
                            }
                        });
            }

            return;
        }
        String filePath = fileBeans.get(Flagno).getFilePath();
        File uploadFile = null;
        if (filePath != null && !filePath.equals("")) {
            // Images are decoded and written to a new file by ImageUtil before upload. When that
            // fails, for example because the image was deleted, a toast is shown and uploadFile
            // stays null, so the entry is skipped.
            if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".gif") || filePath.endsWith(".png")) {
                try {
                    Bitmap bm = ImageUtil.GetBitmap(filePath);
                    uploadFile = ImageUtil.GetFile(bm);
                } catch (Exception e) {
                    e.printStackTrace();
                    NewToast.makeText(SvaApplication.getContext(), "图片被删除了！！！");
                }
            } else {
                uploadFile = new File(filePath);
            }
            if (uploadFile != null && uploadFile.exists()) {
                if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".gif") || filePath.endsWith(".png")) {
                    System.out.println("1111111111111111111111" + "文件路径=====》》》" + uploadFile.getAbsolutePath() + "   answerBeans.getAnswerId() " + answerBeans.getAnswerId());
                    // Images are sent straight away, keyed by the answer id. Other files first
                    // request a ticket with stype 2, and TicketCallBack then starts the upload.
                    NetTool.sendImgFile(answerBeans.getAnswerId(), uploadFile, sendFileCallBack);
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("stype", String.valueOf(2));
                    params.addBodyParameter("sid", answerBeans.getAnswerId());
                    NetTool.send("file", "getticket", params, new TicketCallBack(uploadFile));
                }
            }
        }
        // Raised before any callback can fire, which keeps the Flagno-1 convention in the
        // callbacks correct.
        Flagno++;
        // When no upload was started, the next entry is tried at once. Otherwise the callback
        // chain resumes through updateAnswer.
        if (uploadFile == null || !uploadFile.exists()) {
            upLoadFileLast();
        }
    }

    /**
     * Uploads one file synchronously over a socket, resuming from the position the server reports.
     * It calls sendSync and opens a socket, so it has to run off the main thread, because Android
     * rejects network access there.
     */
    private void upLoadFile(FileBean answerBeans) {
        if (answerBeans != null) {
            File uploadFile = new File(answerBeans.getFilePath());

            if (uploadFile.exists()) {
                String uid = String.valueOf(SvaApplication.getInstance().getLoginUser().getUid());
                UploadLogService fileService = new UploadLogService(SvaApplication.getInstance().getBaseContext());

                RequestParams params = new RequestParams();
                params.addBodyParameter("stype", String.valueOf(2));
                params.addBodyParameter("sid", answerBeans.getAnswerId());
                try {
                    JSONObject jr = checkSuccess(NetTool.sendSync("file", "getticket", params).readString());
                    String ticket = jr.getString("ticket");
                    // Looks up a stored source id for this file. When one exists, the server can
                    // resume the transfer. When it is null, the id the server returns is saved
                    // below.
                    String sourceid = fileService.getBindId(uploadFile);
                    String head = new BigFileUploadTool.RequestHeader(uploadFile.length(), uploadFile.getName(), sourceid, uid, ticket).toString();
                    Socket socket = new Socket(serverIp, serverPort);
                    OutputStream outStream = socket.getOutputStream();
                    outStream.write(head.getBytes());
                    PushbackInputStream inStream = new PushbackInputStream(socket.getInputStream());
                    String response = StreamTool.readLine(inStream);

                    Log.d("uploadFile->", "连接成功:" + uploadFile.getAbsolutePath());
                    BigFileUploadTool.ResponseHeader resp = new BigFileUploadTool.ResponseHeader(response);
                    // A response path of "false" means the server rejected the header, and the
                    // upload stops.
                    if (resp.getPath().equals("false")) {
                        throw new RuntimeException("上传失败：校验失败");
                    }
                    if (sourceid == null) {
                        fileService.save(resp.getSourceid(), uploadFile);
                    }
                    RandomAccessFile fileOutStream = new RandomAccessFile(uploadFile, "r");
                    // Skips the bytes the server already has. For a 5000-byte file with position
                    // 2048, 2952 bytes are sent, and length ends at 5000.
                    fileOutStream.seek(resp.getPosition());

                    byte[] buffer = new byte[1024];
                    int len = -1;
                    long length = resp.getPosition();
                    while ((len = fileOutStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                        length += len;
                    }
                    fileOutStream.close();
                    outStream.close();
                    inStream.close();
                    socket.close();
                    // The stored upload record is deleted only when the byte count reaches the
                    // full file length.
                    if (length == uploadFile.length()) fileService.delete(uploadFile);
                } catch (Exception e) {
                }
            }
        }


    }
}

/*
 * Runs one questionnaire session on the device. It reads the launch extras, loads the stored
 * questionnaire and any saved answers into question views held in a ViewFlipper, and drives
 * paging, jumps, drafts and completion through ExamManage. The launch type decides where data
 * comes from: type 1 starts from project JSON, while types 2, 3 and 4 reopen an earlier answer set
 * carried in jsonData. A qtype of "5" turns the navigation buttons into a question list and a
 * finish action. Drafts live in the QuestionOffline store and in the "short_question" preferences,
 * under keys built from taskId and ukey, alongside the shared Constant.questionOfflineList. Mutex
 * selections from the question views collect in Constant.mutexBeanaccumlist, and location events
 * from EventBus are passed to ExamManage.
 */
package cn.com.dranomex.sva.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.DialogViewAdapter;
import cn.com.dranomex.sva.adapter.QuestionCatalogListAdapter;
import cn.com.dranomex.sva.adapter.QuestionNumAdapter;
import cn.com.dranomex.sva.adapter.QuestionOffItemAdapter;
import cn.com.dranomex.sva.bean.BeginProjectBean;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.bean.MutexBean;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.bean.QuestionOffline;
import cn.com.dranomex.sva.event.AnswerErrorEvent;
import cn.com.dranomex.sva.event.AnswerUploadFinishEvent;
import cn.com.dranomex.sva.event.FinishShortQuestionEvent;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.event.NormalLocationEvent;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.QuestionException;
import cn.com.dranomex.sva.question.view.CheckBox;
import cn.com.dranomex.sva.question.view.CheckPhotoBox;
import cn.com.dranomex.sva.question.view.QuestionBoxView;
import cn.com.dranomex.sva.question.view.RadioBox;
import cn.com.dranomex.sva.question.view.RadioBoxTest;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.question.vo.TempAnswers;
import cn.com.dranomex.sva.utils.Constant;
import cn.com.dranomex.sva.utils.ErrorTools;
import cn.com.dranomex.sva.utils.ExecuteLog;
import cn.com.dranomex.sva.utils.FLog;
import cn.com.dranomex.sva.utils.LocationConstant;
import cn.com.dranomex.sva.utils.LocationTool;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.QuestionLog;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.com.dranomex.sva.view.QuestionOffDialog;
import cn.com.dranomex.sva.view.TitleBarView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements four view listener interfaces so that check, photo-check and radio views built by
 * ExamManage can report mutex selections to this activity; loadData attaches them by class name.
 */
public class QuestionActivity extends BaseActivity implements CheckBox.MutexListener, RadioBox.NMutexListener, RadioBoxTest.MutexListener, CheckPhotoBox.MutexListener{

    private String title;
    /**
     * Launch mode from the "type" extra. Type 1 builds a new answer set from project fields. Types
     * 2, 3 and 4 restore one from the "answers" in jsonData. Type 3 also applies the deduction
     * list, and type 4 turns the title bar button into a jump dialog.
     */
    private int type = 1;
    private String taskId;
    /**
     * Parsed jsonData. It is read while loading, again in onDestroy for the project id, and when a
     * draft is loaded for is_tape.
     */
    private JSONObject jsonObject;
    /**
     * Questionnaire definition text taken from the project's offline record; ExamManage builds its
     * views from it.
     */
    private String examJson;
    /**
     * Stays true until the first allowed press of the next button, the only press that may reset
     * the begin time.
     */
    private boolean isFirst = true;
    private ExamManage examManage;
    /**
     * Question views in build order; index k here is also child k of the flipper, which is what
     * position-based restoring relies on.
     */
    private List<QuestionBoxView> viewList;
    private TempAnswers tempAnswers;
    /**
     * Key of this answer set. It names the draft keys, the QuestionLog file and the exit prompt,
     * and it is replaced by the draft's own key when a draft from the offline library is loaded.
     */
    private String ukey;
    /**
     * Record id passed to ExamManage for types 2, 3 and 4; stays 0 for type 1.
     */
    private int id = 0;
    private String location_describe = "";
    /**
     * JSON text of answers to restore, shaped as {"answers":[[...],...]} with one inner array per
     * question.
     */
    private String answerJson;
    private String question_id;
    private String deduc;
    private String qtype;
    private long lastClickTime = 0;// 记录上次触发点击事件的时间
    private static final int MIN_CLICK_DELAY_TIME = 500;// 连续点击的间隔为500毫秒
    /**
     * Answer id for deduction mode, read only when type is 3 and handed to ExamManage.
     */
    private String deduanswerId;
    @ViewInject(R.id.title_bar)
    protected TitleBarView titleBar;

    @ViewInject(R.id.questionContainer)
    protected ViewFlipper viewFlipper;

    @ViewInject(R.id.btnNext)
    protected Button btnNext;

    @ViewInject(R.id.question_title)
    protected TextView question_title;

    @ViewInject(R.id.question_back)
    protected ImageView imageView;

    @ViewInject(R.id.btnPre)
    protected Button btnPre;

    @ViewInject(R.id.iv_ht)
    private TextView ivAudio;

    @ViewInject(R.id.tvNo)
    private TextView tvNo;


    /**
     * Main-thread handler that appends views produced by a background build. Message 1 adds the
     * views from index 10 onward only, so views 0 to 9 are not added here.
     */
    Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                // Starts at 10: with 25 views this adds views 10 to 24, 15 in all; with 10 or
                // fewer it adds nothing.
                for (int i = 10; i < viewList.size(); i++) {
                    QuestionBoxView questionBox = viewList.get(i);
                    viewFlipper.addView(questionBox);
                }
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ViewUtils.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        // These lists are static in Constant, so clearing them stops selections from an earlier
        // session reaching the new views.
        if (Constant.mutexBeanaccumlist != null){
            Constant.mutexBeanaccumlist.clear();
        }
        if (Constant.associationDisplays != null){
            Constant.associationDisplays.clear();
        }
        Intent i = getIntent();
        type = i.getExtras().getInt("type");
        taskId = i.getStringExtra("task_id");
        qtype = i.getStringExtra("qtype");
        deduc = i.getStringExtra("deducttopic");
        question_id = i.getStringExtra("questionid");
        Log.e("examJson","question_id="+question_id);
        Log.e("task_id","type="+qtype);
        title = i.getStringExtra("title");
        Log.e("jsonData","title="+title);
        String jsonData = i.getStringExtra("jsonData");
        if (type == 3){
            deduanswerId = i.getStringExtra("deduanswerid");
        }
        Log.e("jsonData","jsonData="+jsonData);
        // For qtype "4" the ukey extra is not read, so ukey stays null here and the next step
        // gives it a random UUID.
        if (qtype != null) {
            if (!qtype.equals("4")){
                ukey = i.getStringExtra("ukey");
            }
        }
        Log.e("jsonObject","ukey="+ukey);
        Log.e("jsonObject","type="+qtype);
        // A missing, empty or "null" ukey gets a random UUID unless qtype is "1"; with qtype "1"
        // the session is abandoned with a notice. With qtype null neither branch acts. For
        // example, qtype "2" with ukey "" yields a fresh UUID.
        if ((ukey == null || ukey.equals("") || ukey.equals("null")) && qtype != null && !qtype.equals("1")) {
            Log.e("UpLoAd","ukeynull");
            ukey = UUID.randomUUID().toString();
            Log.e("UpLoAd","ukey="+ukey);
        }else if((ukey == null || ukey.equals("") || ukey.equals("null"))){
            if (qtype != null && qtype.equals("1")){
                // examManage is created only in loadData, which has not run yet, so this path
                // reaches the else branch and calls finish.
                if (examManage != null){
                    examManage.exit();
                }else {
                    FLog.fw("examManage:", "appExit -> is null");
                    finish();
                }
                Log.e("jsonObject","ukey="+ukey);
                NewToast.makeText("唯一标识码获取失败，请重新执行");
                EventBus.getDefault().post(new FinishShortQuestionEvent());
            }
        }
        // qtype "5" relabels previous as the question-list button and next as the finish action;
        // preAction, nextAction and checkBtnStatus branch on the same value.
        if (qtype != null){
            if (qtype.equals("5")){
                btnPre.setText("问题列表");
                btnNext.setText("完成本次问卷");
            }
        }
        Log.e("jsonObject","ukey2="+ukey);
        // Parsed before the restore-mode step because ExecuteLog below reads project_id from it.
        jsonObject = JSON.parseObject(jsonData);
        // Restore modes read ukey from the extras again, overriding any UUID set above, and also
        // read the stored record id.
        if (type == 2 || type == 3 || type == 4){
            ukey = i.getStringExtra("ukey");
            id = i.getExtras().getInt("id");
        }

        ExecuteLog.fw(title, jsonObject.getString("project_id"),
                taskId + ";; ukey:" + ukey, "开始执行");
        ExecuteLog.fw("", "", "","");
        location_describe = i.getStringExtra("location_describe");
        Log.e("jsonObject","ukey="+ukey);
        Log.e("jsonObject","id="+this.id);
        Log.e("jsonObject","taskId="+taskId);
        Log.e("type","type ="+type);
        // The log file is named after ukey, so it is initialised again whenever a draft with
        // another key is adopted.
        QuestionLog.init(ukey + "-question");
        question_title.setText(title);
        titleBar.setTitle("问卷");
        loadData();
        Log.e("jsonObject","size="+titleBar.getTitle().getTextSize());
        titleBar.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appExit();
            }
        });

        // Edit mode turns the submit button into a jump button, makes next the finish button and
        // hides previous. A file map saved under "fileMap"+taskId+ukey is applied so earlier
        // attachments stay linked to their questions.
        if (type == 4){
            titleBar.getBtnSubmit().setText("跳转至");
            btnNext.setText("完成");
            btnPre.setVisibility(View.GONE);
            //读取以任务id和ukey暂存的文件映射
            String examOffFileMap = (String) SharedPreferenceUtil.getData(this, "short_question", "fileMap"+taskId+ukey, "");
            Log.e("answerOff", "examOffFileMap:" + examOffFileMap);
            // An empty map serialises to "{}", so that value is treated the same as no map.
            if (examOffFileMap != null && !examOffFileMap.equals("") && !examOffFileMap.equals("{}")){
                Map<String,FileBean> fileMap = new Gson().fromJson(examOffFileMap, new TypeToken<Map<String,FileBean>>() {
                }.getType());
                Log.i("sub", "tempFileMap:" + fileMap.toString());
                examManage.setFileMap(fileMap);
            }
        }

        titleBar.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the button lists every question view and jumps to the chosen
                // number; a successful jump also writes the draft.
                if (type == 4){
                    Log.e("jsonObject","getans:"+examManage.getTempAnswers().getAnswers().toString());
                    final Dialog dia = new Dialog(QuestionActivity.this, R.style.picture_AlertDialog_style);
                    Log.e("jsonObject","projectfallback111:"+examManage.questionViews.size());
                    Log.e("jsonObject","projectfallback111:"+examManage.questionViews.toString());
                    dia.setContentView(R.layout.dialog_gotoquestionedit);
                    ListView listView = dia.findViewById(R.id.dialog_gotoquestionedit_list);
                    listView.setAdapter(new DialogViewAdapter(QuestionActivity.this,examManage.questionViews));
                    Button exitButton = dia.findViewById(R.id.dialog_gotoquestionedit_exitbutton);
                    exitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dia.cancel();
                        }
                    });
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!examManage.goToQuestionFormQnum(examManage.questionViews.get(position).getNo())){
                                NewToast.makeText("跳转失败");
                            }else {
                                nextSaveAnswer();
                            }
                            dia.cancel();
                        }
                    });
                    dia.setCanceledOnTouchOutside(true); //触摸dialog之外的地方，就取消了
                    dia.show();

                }else {
                    // When the title matches ExamManage's stored project name, the button opens a
                    // catalog of single-choice ("q_radio") questions only. Otherwise it opens the
                    // offline draft library with no keyword filter.
                    if(title.equals(examManage.tempProjectName)){
                        List<Question> questions = examManage.getExam().getQuestions();
                        Log.e("jsonObject","questions:"+questions.toString());
                        List<Question> radioQuestions = new ArrayList<>();
                        for (int i = 0; i < questions.size(); i++) {
                            if (questions.get(i).getqTypeId().equals("q_radio")){
                                radioQuestions.add(questions.get(i));
                            }
                        }
                        questionCatalogList(radioQuestions);
                        Log.e("jsonObject","radioQuestions:"+radioQuestions.toString());
                    }else {
                        getOffLineAnswer("");
                    }

                }
            }
        });
        // Starts location updates and registers for the location and upload events handled below;
        // onDestroy unregisters.
        LocationTool mLocTool = LocationTool.getInstance();
        mLocTool.startService();
        EventBus.getDefault().register(this);
        Log.e("question_show_relate","break1");
        // Background texture: the image is scaled by 1.7 in each direction, so a 100x60 bitmap
        // becomes 170x102, then repeated in both directions behind the questions.
        Bitmap srcbmap = BitmapFactory.decodeResource(getResources(), R.mipmap.question_back2);
        Matrix matrix = new Matrix();
        matrix.postScale(1.7f,1.7f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(srcbmap,0,0,srcbmap.getWidth(),srcbmap.getHeight(),matrix,true);
        Log.e("question_show_relate","break2");
        BitmapDrawable db = new BitmapDrawable(resizeBmp);
        db.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);//横向、纵向都重复img
        db.setDither(true);
        Log.e("question_show_relate","break3");
        imageView.setBackgroundDrawable(db);
        Log.e("question_show_relate","break4");
    }

    /**
     * Asks for confirmation and shows the ukey so the user can note it. On yes, ExamManage's exit
     * runs if examManage exists, otherwise the activity finishes; a FinishShortQuestionEvent is
     * posted in either case.
     */
    protected void appExit() {
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("是否退出?\n\t问卷唯一标识码:\n\t"+ukey)
                .setCancelText("否")
                .setConfirmText("是")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        if (examManage != null){
                            examManage.exit();
                        }else {
                            FLog.fw("examManage:", "appExit -> is null");
                            finish();
                        }
                        EventBus.getDefault().post(new FinishShortQuestionEvent());
                    }
                }).show();
    }

    /**
     * Debounce for the next button: a press is allowed only when at least 500 ms have passed since
     * the previous call. lastClickTime is updated on every call, including refused ones. Example:
     * last 1000, now 1300 gives 300 and false; a tap at 1900 then gives 600 and true.
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis(); // 当前系统时间
        boolean isAllowClick;// 是否允许点击
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {// 距上次点击不小于500毫秒时允许点击
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ExecuteLog.fw(title, jsonObject.getString("project_id"), taskId, "退出答题");
        ExecuteLog.fw("", "", "","");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the session in these steps: fill tempAnswers from jsonObject, load the project's
     * questionnaire, configure ExamManage, build and attach the views, restore answers in restore
     * modes, start recording if asked, then check the version. Any exception shows a load-failure
     * dialog that finishes the activity.
     */
    protected void loadData() {
        try {
            tempAnswers = new TempAnswers();
            Log.e("jsonObject","jsonObject");
            ProjectOfflineBean project;
            // Type 1 reads project_id, question_id and site fields. The begin time is kept in
            // whole seconds, so 12345678 ms becomes 12345.
            if (type == 1){
                Log.e("jsonObject","jsonObject1");
                Log.e("jsonObject","jsonObject"+jsonObject);
                tempAnswers.setPid(jsonObject.getInteger("project_id"));
                tempAnswers.setQid(jsonObject.getInteger("question_id"));
                tempAnswers.setTid(Integer.parseInt(taskId));
                tempAnswers.setSiteName(jsonObject.getString("site_name"));
                tempAnswers.setSite_id(jsonObject.getString("site_id"));
                Log.e("jsonObject","site_id"+jsonObject.getString("site_id"));
                Log.e("jsonObject","taskId"+taskId);
                Log.e("jsonObject","question_id"+jsonObject.getString("question_id"));
                Log.e("jsonObject","question_id"+jsonObject.getString("question_id"));
                timeLong = System.currentTimeMillis();
                tempAnswers.setBegin_time((int) (timeLong / 1000));
                Log.e("jsonObject","getBegin_time:" + tempAnswers.getBegin_time());
                tempAnswers.setUkey(ukey);
                project = ProjectOfflineBean.getByProject(jsonObject.getString("project_id"));
            }else {
                Log.e("jsonObject","jsonObject2");
                Log.e("type12","type12="+type);
                tempAnswers.setPid(jsonObject.getInteger("pid"));
                tempAnswers.setQid(jsonObject.getInteger("qid"));
                tempAnswers.setTid(jsonObject.getIntValue("tid"));
                tempAnswers.setSiteName(jsonObject.getString("siteName"));
                tempAnswers.setBegin_time((int) (new Date().getTime()/1000));
                Log.e("jsonObject","getBegin_time:" + tempAnswers.getBegin_time());
                tempAnswers.setUkey(ukey);
                project = ProjectOfflineBean.getByProject(jsonObject.getString("pid"));
            }
            examJson = project.getQuestionData();
            // With no downloaded questionnaire, a dialog whose only button finishes the activity
            // is shown; setCancelable(false) stops back or outside taps from closing it.
            if (examJson == null || examJson.equals("")){
                SweetAlertDialog dialog = new SweetAlertDialog(QuestionActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("请先下载问卷")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
            }
            Log.e("examJson", "examJson:"+examJson);
            // When the SHOWBEGINTIME preference is "true", the begin time is turned from seconds
            // back into milliseconds; the 1000L keeps that product in long arithmetic so it cannot
            // overflow int.
            SharedPreferences pref = getSharedPreferences("SHOWBEGINTIME", MODE_PRIVATE);
            String showTime = pref.getString("SHOWBEGINTIME", "false");
            if ("true".equals(showTime)) {
                String beginTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
                        .format(new Date(tempAnswers.getBegin_time() * 1000L));
            }

            // The draft key is taskId followed by ukey, so task "12" with ukey "ab" gives "12ab";
            // drafts are saved and deleted under the same key.
            QuestionOffline questionOffline = QuestionOffline.getByTaskId(taskId+ukey);
            System.out.println("题目："+examJson);
            answerJson = questionOffline.getAnswerJson();
            Log.e("jsonObject","题目"+examJson);
            Log.e("jsonObject","7777"+ukey);
            BeginProjectBean beginProjectBean = BeginProjectBean.getByUkey(ukey);
            Log.e("jsonObject","8888");
            // Restore modes take answers from jsonData rather than the draft, wrapping the array
            // as {"answers":...} so it has the same shape as a saved draft.
            if (type == 2 || type == 3 || type == 4){
                beginProjectBean.setTempAnswer("{\"answers\":"+jsonObject.getString("answers")+"}");
                answerJson = beginProjectBean.getTempAnswer();
            }
            Log.e("jsonObject","answerJson"+answerJson);

            // ExamManage gets the shared mutex list cleared in onCreate, so its views and the
            // listeners below update one list.
            examManage = new ExamManage(QuestionActivity.this, viewFlipper,
                    examJson, Constant.mutexBeanaccumlist);
            examManage.setQuestion_qid(question_id);
            examManage.setType(type);
            if (type == 3){
                examManage.setDeduAnswerId(deduanswerId);
            }
            examManage.setTaskId(taskId);
            examManage.setUkey(ukey);
            if (type == 1) {
                examManage.setProjectName(jsonObject.getString("project_name"));
                examManage.setProjectId(jsonObject.getString("project_id"));
            } else {
                examManage.setProjectName(title);
                examManage.setProjectId(jsonObject.getString("project_id"));
                examManage.setId(id);
            }
            examManage.setLocation_describe(location_describe);
            examManage.setQtype(qtype);
            // Deduction mode gathers every non-empty qno, rno and eno from the "list" array of the
            // deducttopic extra and builds views from them. Example: [{qno:"3",rno:"",eno:"5"}]
            // gives ["3","5"].
            if (type == 3){
                List<String> deduclist = new ArrayList<>();
                JSONObject dedusobject = JSONObject.parseObject(deduc);
                JSONArray deduList = dedusobject.getJSONArray("list");

                for (int i = 0; i < deduList.size(); i++) {
                    JSONObject deducObject = deduList.getJSONObject(i);
                    String qno = deducObject.getString("qno");
                    String rno = deducObject.getString("rno");
                    String eno = deducObject.getString("eno");
                    if (!qno.equals("")){
                        deduclist.add(qno);
                    }
                    if (!rno.equals("")){
                        deduclist.add(rno);
                    }
                    if (!eno.equals("")){
                        deduclist.add(eno);
                    }
                }
                Log.e("viewListtostring","deduc"+deduc);
                Log.e("viewListtostring","deduclist"+deduclist.toString());
                viewList = examManage.buildQuestionViews(deduclist);
            }else {
                viewList = examManage.buildQuestionViews();
            }
            Log.e("viewListtostring","viewList:"+viewList.toString());
            //多选框互斥问题
            for (QuestionBoxView v : viewList) {
                viewFlipper.addView(v);
                if (v.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckBox")){
                    CheckBox checkBox = (CheckBox) v;
                    checkBox.setMutexListener(QuestionActivity.this);
                }
                if (v.getClass().toString().equals("class cn.com.dranomex.sva.question.view.CheckPhotoBox")){
                    CheckPhotoBox checkPhotoBox = (CheckPhotoBox) v;
                    checkPhotoBox.setMutexListener(QuestionActivity.this);
                }
                if(v.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBoxTest")){
                    RadioBoxTest radioBoxTest=(RadioBoxTest) v;
                    radioBoxTest.setMutexListener(QuestionActivity.this);
                }
                //单选框隐藏问题
                if (v.getClass().toString().equals("class cn.com.dranomex.sva.question.view.RadioBox")){
                    RadioBox radioBox = (RadioBox) v;
                    radioBox.setNMutexListener(QuestionActivity.this);
                }
            }
            examManage.setTempAnswers(tempAnswers);
            //读取以任务id暂存的问卷列表
            Log.e("answerOff", "taskId="+taskId);
            // The offline library is read from "questionOffList"+taskId, so every ukey of the same
            // task shares one list.
            String tempOffList = (String) SharedPreferenceUtil.getData(this,"short_question", "questionOffList"+taskId, "");
            if (tempOffList != null && !tempOffList.equals("")){
                Log.e("answerOff", "tempOffList="+tempOffList);
                Constant.questionOfflineList = new Gson().fromJson(tempOffList,
                        new TypeToken<List<QuestionOffline>>() {
                        }.getType());
            }
            Log.e("answerJson", "answerJson="+answerJson);
            // Only restore modes apply answers here; type 1 loads drafts through the offline
            // library instead.
            if (answerJson != null && !"".equals(answerJson.trim()) && type != 1) {
                List<List<QuestionAnswer>> answers = new ArrayList<>();
                JSONObject jsonAnswerObjects = JSON.parseObject(answerJson);
                JSONArray questrinArray = jsonAnswerObjects.getJSONArray("answers");
                // Null inner arrays and null entries are skipped, but an empty list is still
                // added, so answers keeps one slot per saved question.
                for (int j = 0; j < questrinArray.size(); j++) {
                    JSONArray questrinObject = questrinArray.getJSONArray(j);
                    List<QuestionAnswer> quests = new ArrayList<>();
                    if (questrinObject != null) {
                        for (int k = 0; k < questrinObject.size(); k++) {
                            JSONObject questionObject = questrinObject.getJSONObject(k);
                            if (questionObject != null) {
                                QuestionAnswer quest = JSON.parseObject(questionObject.toString(),
                                        QuestionAnswer.class);
                                quests.add(quest);
                            }
                        }
                    }
                    answers.add(quests);
                }
                tempAnswers.setAnswers(answers);
                Log.e("viewListtostring","answers"+answers.toString());
                // Each view receives the whole answer list that has an entry with its qid. For
                // example, a view with qid "7" gets [{qid:"7",...},{qid:"7",...}]. When several
                // lists match, the last one is applied.
                for (int k = 0; k < viewList.size(); k++) {
                    QuestionBoxView qbv = viewList.get(k);
                    for (List<QuestionAnswer> questionAnswers : answers) {
                        for (QuestionAnswer q : questionAnswers) {
                            if (q.getQid() != null && !questionAnswers.toString().equals("") && !q.toString().equals("") && q.getQid().equals(qbv.getQid()))
                                qbv.setAnswer(questionAnswers);
                        }
                    }
                }

                // Deduction mode starts recording through its own call and shows the audio icon
                // when that succeeds; the is_tape step below skips type 3.
                if (type == 3 && examManage.startRecorderAudiodedu()) {
                    ivAudio.setVisibility(View.VISIBLE);
                }
                examManage.setTempAnswers(tempAnswers);
                onLoadQuestionFinish();
            }

            Log.e("question_show_relate","break5");
            // An is_tape value of 1 starts recording for new and restore sessions, but not in
            // deduction mode.
            if (jsonObject.getIntValue("is_tape") == 1 && type != 3) {
                if (examManage.startRecorderAudio()) {
                    ivAudio.setVisibility(View.VISIBLE);
                }
            }
            Log.e("answerbbbbb","1111123");

            Log.e("question_show_relate","break6");

            // Button and counter state are set before the version check, whose answer arrives
            // later through the callback.
            checkBtnStatus();
            Log.e("question_show_relate","break7");
            judgeVersion();
            Log.e("question_show_relate","break8");
            // With measureAllChildren off, the flipper sizes itself from the shown question
            // instead of the tallest one.
            viewFlipper.setMeasureAllChildren(false);
        } catch (Exception e) {
            Log.e("question_show_relate","break9");
            e.printStackTrace();
            ErrorTools.error(e);
            Log.e("e","e="+e);
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("问卷加载失败")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Asks the "survey"/"questionInfo" service for the project's current version and compares it
     * as a string with the loaded questionnaire's version. Any difference shows a dialog whose
     * only button finishes the activity.
     */
    public void judgeVersion(){
        final String thisversion = examManage.getExam().getVersion();
        RequestParams params = new RequestParams();
        params.addBodyParameter("project_id",examManage.getProjectId());
        NetTool.send("survey", "questionInfo", params, new NetToolCallBack() {

            @Override
            protected void onSuccess(JSONObject data) {
                Log.e("answerbbbbb","data:"+data.toJSONString());
                String version = data.getString("version");
                Log.e("answerbbbbb","version:"+version);
                Log.e("answerbbbbb","thisversion:"+thisversion);
                if(!version.equals(thisversion)){
                    SweetAlertDialog dialog = new SweetAlertDialog(QuestionActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("问卷版本有更新，请重新下载问卷")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Builds the views on a worker thread with the double-build variant, then posts message 1 so
     * the main-thread handler adds them to the flipper, since views are attached on the main
     * thread.
     */
    public void setQuestionViewThread(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("questionsssss", "run:");
                viewList = examManage.buildQuestionViewsForDouble();
                myHandler.sendEmptyMessage(1);
            }
        });
        thread.start();
    }

    /**
     * Pushes the current tempAnswers to ExamManage; needed whenever tempAnswers has been replaced,
     * as when a draft is loaded.
     */
    protected void onLoadQuestionFinish() {
        examManage.setTempAnswers(tempAnswers);
    }

    /**
     * LocationEvent
     * 更新答题的位置信息
     */
    public void onEventMainThread(LocationEvent event) {
        // Latitudes of exactly 0 or 1 are skipped, and longitude is skipped on the same latitude
        // test. Address and time are always stored.
        if (event.getLat() != 1 && event.getLat() != 0) {
            examManage.setLatitude(event.getLat());
        }
        if (event.getLat() != 1 && event.getLat() != 0) {
            examManage.setLongitude(event.getLong());
        }
        examManage.setAddress(event.getAddress());
        examManage.setTemptime(event.getTime());
        Log.e("examMMMM","location:"+event.getTime());
        // The shared LocationConstant is updated only when both coordinates lie strictly between
        // 20 and 130. For example, (31.2, 121.5) passes and (0, 0) does not.
        if (event.getLong() > 20 && event.getLong() < 130 && event.getLat() > 20
                && event.getLat() < 130) {
            LocationConstant.latitude = event.getLat();
            LocationConstant.longitude = event.getLong();
            LocationConstant.locaaddress = event.getAddress();
        }
    }
    /**
     * Unlike LocationEvent, every latitude and longitude is passed to ExamManage; only the shared
     * constant keeps the 20 to 130 test.
     */
    public void onEventMainThread(NormalLocationEvent event) {
        examManage.setLatitude(event.getLat());

        examManage.setLongitude(event.getLong());

        if (event.getLong() > 20 && event.getLong() < 130 && event.getLat() > 20
                && event.getLat() < 130) {
            LocationConstant.latitude = event.getLat();
            LocationConstant.longitude = event.getLong();
        }
    }
    /**
     * Manual draft save with a result dialog. It writes the same draft record, question position,
     * offline list and file map as nextSaveAnswer.
     */
    protected void saveAnswer(){
        TempAnswers answers = examManage.saveData();
        // The draft keeps the displayed child index so a reload can reopen on the same question.
        boolean saveSucess = QuestionOffline.saveTempAnswer(taskId+ukey,answers,ukey,viewFlipper.getDisplayedChild());
        //暂存当前显示的是第几道题
        SharedPreferenceUtil.saveData(this,"short_question","1"+taskId+ukey, viewFlipper.getDisplayedChild());
        //暂存目前questionOfflineList列表
        Gson gson2 = new Gson();
        String taskOffListJson = gson2.toJson(Constant.questionOfflineList);
        SharedPreferenceUtil.saveData(this,"short_question","questionOffList"+taskId,taskOffListJson);
        String teskOffFileMap = gson2.toJson(examManage.getFileMap());
        Log.e("answerOff", "teskOffFileMap:" + teskOffFileMap);
        SharedPreferenceUtil.saveData(this,"short_question","fileMap"+taskId+ukey,teskOffFileMap);
        int nowquestion = (int) SharedPreferenceUtil.getData(this,"short_question","1"+taskId, 0);
        if (saveSucess){
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("答案暂存成功")
                    .setConfirmText("确定")
                    .show();
        }else{
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("答案暂存失败")
                    .setConfirmText("确定")
                    .show();
        }

    }

    /**
     * Prompts for a keyword, then opens the offline library filtered to drafts whose ukey contains
     * it.
     */
    protected void setOfflineKeyword() {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("搜索暂存库关键字")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String offKeyword = et.getText().toString();
                        getOffLineAnswer(offKeyword);
                    }
                })
                .setNegativeButton("取消", null)
                .show();

    }

    /**
     * Shows the given questions in a catalog dialog. Choosing one jumps by qid, saves the draft
     * and runs the answer check of the newly displayed view; a failed check is only logged.
     */
    protected void questionCatalogList(final List<Question> questionList) {
        View catalogView = View.inflate(this, R.layout.dialog_question_catalog, null);
        ListView catalogItem = catalogView.findViewById(R.id.questioncatalog_expenses_list);
        Button buttonExit  = catalogView.findViewById(R.id.catalogExitButton);

        catalogItem.setAdapter(new QuestionCatalogListAdapter(QuestionActivity.this,questionList));

        final QuestionOffDialog questionCatalogDialog = new QuestionOffDialog.Builder(QuestionActivity.this).setView(catalogView)
                .create();

        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionCatalogDialog.cancel();
            }
        });
        catalogItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("jsonObject","question:"+questionList.get(position).toString());
                boolean questionnumber = examManage.goToQuestion(questionList.get(position).getQid());
                if (!questionnumber){
                    NewToast.makeText("跳转失败");
                }else {
                    nextSaveAnswer();
                    try {
                        examManage.questionViews.get(examManage.displayedChild).checkAnswer();
                    } catch (QuestionException e) {
                        e.printStackTrace();
                    }
                }
                questionCatalogDialog.cancel();
            }
        });
        questionCatalogDialog.show();
    }

    /**
     * Opens the offline draft library. An empty library or deduction mode stops with a notice. An
     * empty keyword lists every draft; otherwise only drafts whose ukey contains the keyword are
     * listed. The search button in the dialog closes it and calls this method again with the typed
     * keyword.
     */
    protected void getOffLineAnswer(String keyword) {
        if(Constant.questionOfflineList.size() == 0){
            NewToast.makeText("当前问卷暂存库为0");
        }else if (type == 3){
            NewToast.makeText("该模式下无法使用暂存库");
        }else {
            List<QuestionOffline> questionOfflineList = new ArrayList<>();
            if (keyword.equals("")){
                // No copy is made: the dialog shows the shared list object itself.
                questionOfflineList = Constant.questionOfflineList;
            }else {
                for (QuestionOffline i :  Constant.questionOfflineList) {
                    if (i.getUkey().contains(keyword)){
                        questionOfflineList.add(i);
                    }
                }
            }
            Log.e("answerOff;","offlist" + questionOfflineList.toString());
            if (questionOfflineList.size() == 0){
                NewToast.makeText("未找到对应暂存");
            }else {
                Log.e("answerOff;","offlist" + questionOfflineList.toString());
                View offListView = View.inflate(this, R.layout.dialog_questionoff_list, null);
                ListView offListItem = offListView.findViewById(R.id.questionoff_expenses_list);
                Button buttonExit  = offListView.findViewById(R.id.offExitButton);
                Button buttonEdit  = offListView.findViewById(R.id.offEditButton);
                final EditText offKeyword = offListView.findViewById(R.id.offEdit);
                // Final reference so the item listener reads the same list the dialog was opened
                // with.
                final List<QuestionOffline> shownOfflineList = questionOfflineList;


                offListItem.setAdapter(new QuestionOffItemAdapter(QuestionActivity.this,questionOfflineList));

                final  QuestionOffDialog questionOffDialog = new QuestionOffDialog.Builder(QuestionActivity.this).setView(
                        offListView).create();
                buttonEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        questionOffDialog.cancel();
                        getOffLineAnswer(offKeyword.getText().toString());
                    }
                });
                buttonExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        questionOffDialog.cancel();
                    }
                });

                offListItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            final int position, long arg3) {
                        Log.e("answerOff", "position:"+position);
                        // The draft is fetched again by its stored taskId, which holds the
                        // taskId+ukey key used when saving.
                        QuestionOffline questionOffline = QuestionOffline.getByTaskId(shownOfflineList.get(position).getTaskId());
                        answerJson = questionOffline.getAnswerJson();
                        Log.e("answerOff", "answerJson:"+answerJson);

                        // Only type 1 offers to load a draft; in other modes picking an entry just
                        // closes the library.
                        if (answerJson != null && !"".equals(answerJson.trim()) && type == 1) {
                            SweetAlertDialog dialog = new SweetAlertDialog(QuestionActivity.this, SweetAlertDialog.WARNING_TYPE) //问卷显示
                                    .setTitleText("是否加载历史答案")
                                    .setContentText("如果包含全局录音将都会重新录制");
                            dialog.setCancelText("否")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            onLoadQuestionFinish();
                                            sDialog.dismiss();
                                        }
                                    });
                            dialog.setConfirmText("是")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Log.e("UpLoAd", "time1=" + tempAnswers.getBegin_time());
                                            // Loading replaces tempAnswers and adopts the draft's
                                            // ukey, so later draft keys, the file map lookup and
                                            // the log name follow the loaded session.
                                            tempAnswers = JSON.parseObject(answerJson,TempAnswers.class);
                                            Log.e("UpLoAd", "time2=" + tempAnswers.getBegin_time());
                                            Log.e("UpLoAd", "ukey1=" + ukey);
                                            Log.e("UpLoAd", "ukey2=" + tempAnswers.getUkey());
                                            ukey = tempAnswers.getUkey();
                                            List<List<QuestionAnswer>> staticanswers = tempAnswers.getAnswers();
                                            // Saved answers are applied by position: entry k of
                                            // the draft goes to view k.
                                            for (int k = 0; k < viewList.size(); k++) {
                                                List<QuestionAnswer > a2 = staticanswers.get(k) ;
                                                viewList.get(k).setAnswer(a2);
                                            }
                                            examManage.setTempAnswers(tempAnswers);
                                            //读取暂存的filemap
                                            String examOffFileMap = (String) SharedPreferenceUtil.getData(QuestionActivity.this, "short_question", "fileMap"+taskId+ukey, "");
                                            Log.e("answerOff", "examOffFileMap:" + examOffFileMap);
                                            if (examOffFileMap != null && !examOffFileMap.equals("") && !examOffFileMap.equals("{}")){
                                                Map<String,FileBean> fileMap = new Gson().fromJson(examOffFileMap, new TypeToken<Map<String,FileBean>>() {
                                                }.getType());
                                                examManage.setFileMap(fileMap);
                                            }
                                            int display = (int) SharedPreferenceUtil.getData(QuestionActivity.this, "short_question", "1"+taskId+ukey, 0);
                                            Log.e("UpLoAd", "display:" + display);
                                            // Index 0 is already the shown child, so it is not set
                                            // again.
                                            if (display != 0){
                                                viewFlipper.setDisplayedChild(display);
                                            }
                                            checkBtnStatus();
                                            sDialog.dismiss();
                                            onLoadQuestionFinish();
                                            // After loading, the draft is deleted from the store,
                                            // its saved position removed and the offline list
                                            // written back to preferences.
                                            int offBackSucess = QuestionOffline.deleteTempAnswer(taskId+ukey);
                                            Log.i("UpLoAd", String.valueOf(offBackSucess));
                                            //清除暂存的题目位置
                                            SharedPreferenceUtil.removeData(QuestionActivity.this,"short_question","1"+taskId);
                                            //暂存目前questionOfflineList列表
                                            Gson gson = new Gson();
                                            String taskOffListJson = gson.toJson(Constant.questionOfflineList);
                                            SharedPreferenceUtil.saveData(QuestionActivity.this,"short_question","questionOffList"+taskId,taskOffListJson);
                                            int is_tape = jsonObject.getIntValue("is_tape");
                                            Log.e("answerOff", "is_tape:"+is_tape);
                                            Log.e("answerOff", "is_tape:"+tempAnswers.getAnswers().toString());

                                            QuestionLog.init(ukey + "-question");
                                            // With recording on, the running recording is stopped
                                            // and a global one started under the adopted ukey; the
                                            // icon is shown or hidden to match the result.
                                            if (is_tape == 1){
                                                Log.e("answerOff", "is_tape:1111");
                                                examManage.stopRecorderAudio();
                                                Log.e("answerOff", "is_tape:2222");
                                                boolean isglob = examManage.startGlobalRecorderAudio(ukey);
                                                Log.e("answerOff", "is_tape:3333");
                                                if (isglob){
                                                    ivAudio.setVisibility(View.VISIBLE);
                                                }else {
                                                    ivAudio.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                            dialog.show();
                        }
                        questionOffDialog.cancel();
                    }
                });
                questionOffDialog.show();
            }
        }
    }

    /**
     * Saves the current answers as a draft without any dialog; it runs before each forward step
     * and after each successful jump. Keys used are taskId+ukey for the draft, "1"+taskId+ukey for
     * the position, "questionOffList"+taskId for the list and "fileMap"+taskId+ukey for the file
     * map.
     */
    protected void nextSaveAnswer(){
        TempAnswers answers = examManage.saveData();
        boolean saveSucess = QuestionOffline.saveTempAnswer(taskId+ukey,answers,ukey,viewFlipper.getDisplayedChild());
        //暂存当前显示的是第几道题
        SharedPreferenceUtil.saveData(this,"short_question","1"+taskId+ukey, viewFlipper.getDisplayedChild());
        //暂存目前questionOfflineList列表
        Log.e("answerOff", "Constant.questionOfflineList:"+Constant.questionOfflineList.toString());
        Gson gson2 = new Gson();
        String taskOffListJson = gson2.toJson(Constant.questionOfflineList);
        Log.e("answerOff", "taskOffListJson:"+taskOffListJson);
        SharedPreferenceUtil.saveData(this,"short_question","questionOffList"+taskId,taskOffListJson);
        String teskOffFileMap = gson2.toJson(examManage.getFileMap());
        Log.e("answerOff", "teskOffFileMap:" + teskOffFileMap);
        SharedPreferenceUtil.saveData(this,"short_question","fileMap"+taskId+ukey,teskOffFileMap);
        int nowquestion = (int) SharedPreferenceUtil.getData(this,"short_question","1"+taskId, 0);

    }

    @Override
    public void onBackPressed() {
        appExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("AudioApiTestsss","test");
        // Every activity result is passed on to ExamManage unchanged.
        examManage.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btnNext)
    public void nextAction(View view) {
        if (isFastClick()){
            try {
                if (examManage != null){
                    // qtype "5" asks for confirmation. Answers are then checked: a question whose
                    // answer is null, or a check failing in examManage.next(), stops the finish
                    // with a notice and keeps the draft. The draft is deleted once next() returns.
                    if(qtype.equals("5")){
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("是否确定完成问卷?")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Walks the views in order and stops at the first one with
                                        // null answers, naming its number in the notice.
                                        List<QuestionBoxView> frags = examManage.getQuestionViews();
                                        for (QuestionBoxView q :frags){
                                            if (q != null){
                                                Log.e("CheckPhoto", q.getNo().toString());
                                                Log.e("CheckPhoto", q.getQuestion().toString());
                                                if (q.getAnswers() == null){
                                                    NewToast.makeText("请填写每一题的答案,"+q.getNo().toString()+"题未填");
                                                    return;
                                                }
                                                Log.e("CheckPhoto", q.getAnswers().toString());
                                            }
                                        }
                                        try {
                                            examManage.next();
                                            int offBackSucess = QuestionOffline.deleteTempAnswer(taskId+ukey);
                                            Log.i("UpLoAd", String.valueOf(offBackSucess));
                                            //清除暂存的题目位置
                                            SharedPreferenceUtil.removeData(QuestionActivity.this,"short_question","1"+taskId);
                                            //暂存目前questionOfflineList列表
                                            Gson gson = new Gson();
                                            String taskOffListJson = gson.toJson(Constant.questionOfflineList);
                                            SharedPreferenceUtil.saveData(QuestionActivity.this,"short_question","questionOffList"+taskId,taskOffListJson);
                                        } catch (QuestionException e) {
                                            e.printStackTrace();
                                            NewToast.makeText(e.getMessage());
                                        }
                                    }
                                })
                                .setCancelText("取消")
                                .show();
                    }else {
                        // On the first press the begin time moves to now if more than 30 seconds
                        // have passed. For example, loaded at 1000 s and pressed at 1045 s gives
                        // 1045; pressed at 1020 s keeps 1000.
                        if (isFirst) {
                            int timeSeconds = (int) (System.currentTimeMillis() / 1000);
                            if (timeSeconds - tempAnswers.getBegin_time() > 30)
                                tempAnswers
                                        .setBegin_time(timeSeconds);
                            SharedPreferences pref = getSharedPreferences(
                                    "SHOWBEGINTIME", MODE_PRIVATE);
                            String showTime = pref.getString("SHOWBEGINTIME",
                                    "false");
                            if ("true".equals(showTime)) {
                                String beginTime = new SimpleDateFormat(
                                        "yyyy年MM月dd日 HH:mm:ss")
                                        .format(new Date(tempAnswers.getBegin_time() * 1000L));
                            }
                        }
                        isFirst = false;
                        boolean isLast = examManage.isLastQuestion();
                        // On the last question the draft and saved position are cleared once
                        // examManage.next() has passed its checks. Otherwise the progress is saved
                        // before moving on.
                        if (!isLast) {
                            nextSaveAnswer();
                        }
                        Log.e("UpLoAd", "time3=" + tempAnswers.getBegin_time());
                        examManage.next();
                        if (isLast) {
                            int offBackSucess = QuestionOffline.deleteTempAnswer(taskId+ukey);
                            Log.i("UpLoAd", String.valueOf(offBackSucess));
                            //清除暂存的题目位置
                            SharedPreferenceUtil.removeData(this,"short_question","1"+taskId);
                            //暂存目前questionOfflineList列表
                            Gson gson = new Gson();
                            String taskOffListJson = gson.toJson(Constant.questionOfflineList);
                            SharedPreferenceUtil.saveData(this,"short_question","questionOffList"+taskId,taskOffListJson);
                        }
                    }

                }else {
                    FLog.fw("examManage:", "nextAction -> is null");
                }
            } catch (QuestionException e) {
                e.printStackTrace();
                // Messages longer than 12 characters go in the dialog body under a fixed title;
                // shorter ones become the title itself.
                if (e.getMessage().length() > 12) {
                    new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("提示")
                            .setContentText(e.getMessage())
                            .setConfirmText("确定")
                            .show();
                } else {
                    new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(e.getMessage())
                            .setConfirmText("确定")
                            .show();
                }
            }
            EventBus.getDefault().post(new FinishShortQuestionEvent());
            checkBtnStatus();
        }else {
            NewToast.makeText("请不要点太快哦");
        }
    }

    /**
     * For qtype "5" this shows the full question list, jumps by question number and saves the
     * draft after a successful jump. Otherwise it steps back one question.
     */
    @OnClick(R.id.btnPre)
    public void preAction(View view) {
        if (qtype.equals("5")){
            final Dialog dia = new Dialog(this, R.style.picture_AlertDialog_style);
            dia.setContentView(R.layout.dialog_qtype5_questionlist);
            Log.e("CheckPhoto", "questions:"+examManage.getExam().getQuestions().toString());
            final List<Question> list = examManage.getExam().getQuestions();
            QuestionNumAdapter qNumAdapter = new QuestionNumAdapter(QuestionActivity.this,list);
            ListView listview  = dia.findViewById(R.id.dialog_qtype5_listview);
            listview.setAdapter(qNumAdapter);
            Button exitbutton = (Button) dia.findViewById(R.id.dialog_qtype5_t_exitbutton);
            exitbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dia.cancel();
                }
            });
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("CheckPhoto","list:"+list.get(position).toString());
                    boolean questionnumber = examManage.goToQuestionFormQnum(list.get(position).getNo());
                    if (!questionnumber){
                        NewToast.makeText("跳转失败");
                    }else {
                        nextSaveAnswer();
                    }
                    dia.cancel();
                }
            });
            dia.setCanceledOnTouchOutside(true); //触摸dialog之外的地方，就取消了
            dia.show();
        }else {
            if (examManage != null){
                examManage.previous();
            }else {
                FLog.fw("examManage:", "preAction -> is null");
            }
        }
        checkBtnStatus();
    }

    /**
     * Outside qtype "5", previous is hidden on the first question and next reads COMPLETE on the
     * last. The counter is updated in every mode.
     */
    protected void checkBtnStatus() {
        Log.e("answerbbbbb","isFirstQuestion:"+examManage.isFirstQuestion());
        Log.e("answerbbbbb","isFirstQuestion:"+examManage.isLastQuestion());
        if (!qtype.equals("5")){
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
        }
        updateNo();
    }

    /**
     * The counter shows position out of flipper children; displayed index 2 of 10 children gives
     * "(3/10)".
     */
    protected void updateNo() {
        int count = viewFlipper.getChildCount();
        Log.e("answerbbbbb","childCount:"+count);
        int index = viewFlipper.getDisplayedChild();
        Log.e("answerbbbbb","displayedChild:"+index);
        tvNo.setText("(" + (index + 1) + "/" + count + ")");
    }

    /**
     * On selection, merges a view's mutex entries into the shared list, skipping entries already
     * present by equals; on deselection, removes them. This is the same list ExamManage received.
     */
    @Override
    public void OnMutexListener(List<MutexBean> mutexBeanList, boolean selected) {
        if (selected) {
            for (int i = 0; i < mutexBeanList.size(); i++) {
                if (!Constant.mutexBeanaccumlist.contains(mutexBeanList.get(i))){
                    Constant.mutexBeanaccumlist.add(mutexBeanList.get(i));
                    Log.e("mutexBeanaccumlist","mutexBeanaccumlist="+Constant.mutexBeanaccumlist.get(i).getQid());
                }
            }
        } else {
            for (int i = 0; i < mutexBeanList.size(); i++) {
                if (Constant.mutexBeanaccumlist.contains(mutexBeanList.get(i))){
                    Constant.mutexBeanaccumlist.remove(mutexBeanList.get(i));
                    Log.e("mutexBeanaccumlist","mutexBeanaccumlist="+Constant.mutexBeanaccumlist.size());
                }
            }
        }

    }

    /**
     * Same merge and removal as OnMutexListener, for radio views that report through
     * NMutexListener.
     */
    @Override
    public void OnNMutexListener(List<MutexBean> mutexBeanList, boolean selected) {
        if (selected) {
            for (int i = 0; i < mutexBeanList.size(); i++) {
                if (!Constant.mutexBeanaccumlist.contains(mutexBeanList.get(i))){
                    Constant.mutexBeanaccumlist.add(mutexBeanList.get(i));
                    Log.e("mutexBeanaccumlist","mutexBeanaccumlist="+Constant.mutexBeanaccumlist.get(i).getQid());
                }
            }
        } else {
            for (int i = 0; i < mutexBeanList.size(); i++) {
                if (Constant.mutexBeanaccumlist.contains(mutexBeanList.get(i))){
                    Constant.mutexBeanaccumlist.remove(mutexBeanList.get(i));
                    Log.e("mutexBeanaccumlist","mutexBeanaccumlist="+Constant.mutexBeanaccumlist.size());
                }
            }
        }
    }

    /**
     * Load time in milliseconds, set only when type 1 is loaded.
     */
    long timeLong;

    /**
     * Closes ExamManage's dialog when an upload-finished event arrives on the main thread.
     */
    public void onEventMainThread(AnswerUploadFinishEvent event) {
        Log.e("upload-fg","good");
        Log.e("question_show_relate","break6");
        examManage.dismissDialog();
    }
    /**
     * Closes ExamManage's error dialog when an answer error event arrives.
     */
    public void onEventMainThread(AnswerErrorEvent event) {
        Log.e("upload-fg","good");
        Log.e("question_show_relate","break7");
        examManage.dismissErrorDialog();
    }

}

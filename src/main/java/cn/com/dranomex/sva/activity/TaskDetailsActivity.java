/*
 * Shows one task from the JSON in the "data" extra and lets the worker load, run or complete it
 * through the exec button. loadData fills the views and sets two flags. isFinish is set when num
 * is at most act_num, and load is set when no offline questions are stored for the task id.
 * execTask checks them in turn: with load set it fetches questions through loadQuestion, which
 * saves them and clears load. Otherwise an unfinished task opens QuestionActivity, and a finished
 * one posts status 2 to the server. Successful server calls post UpdateTaskListEvent, and onResume
 * refreshes the count of locally saved answers.
 */
package cn.com.dranomex.sva.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.bean.QuestionOffline;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.UpdateTaskListEvent;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.Tools;
import cn.com.dranomex.sva.view.SavShowView;
import cn.com.dranomex.sva.view.TitleBarView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class TaskDetailsActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;

    @ViewInject(R.id.task_project)
    private SavShowView savProject;

    @ViewInject(R.id.task_channel)
    private SavShowView savChannel;

    @ViewInject(R.id.task_supervisor)
    private SavShowView savSupervisor;

    @ViewInject(R.id.task_supervisor_tel)
    private SavShowView savSupervisorTel;

    @ViewInject(R.id.task_address)
    private SavShowView savAddress;

    @ViewInject(R.id.task_time)
    private SavShowView savTime;

    @ViewInject(R.id.task_brokerage)
    private SavShowView savBrokerage;

    @ViewInject(R.id.task_username)
    private SavShowView savUserName;
    @ViewInject(R.id.task_userno)
    private SavShowView savUserNo;

    @ViewInject(R.id.task_num)
    private SavShowView savTaskNum;
    @ViewInject(R.id.task_act_num)
    private SavShowView savTaskActNum;
    @ViewInject(R.id.task_pass_num)
    private SavShowView savTaskPassNum;
    @ViewInject(R.id.task_fin_num)
    private SavShowView savTaskFinNum;

    @ViewInject(R.id.task_num_local)
    private SavShowView savTaskLocakNum;

    private SweetAlertDialog loadDialog;
    /**
     * 离线题目是否需要加载
     */
    private boolean load;

    private String questionUrl = "";

    private JSONObject data;
    private String dataJson;

    /**
     * Parsed from the "num" and "act_num" strings in loadData; num <= act_num makes the task
     * finishable.
     */
    private int num;
    private int act_num;

    /**
     * Set when num <= act_num; if load is false, the exec button then submits status 2 instead of
     * opening questions.
     */
    private boolean isFinish = false;//true 提交
    private AnswerDao answerDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        ViewUtils.inject(this);
        titleBarView.setActivity(this);

        Intent intent = getIntent();
        dataJson = intent.getStringExtra("data");
        data = JSON.parseObject(dataJson);
        loadData(data);
    }

    // 执行任务
    @OnClick(R.id.btn_exec)
    public void execTask(View view) {
        // Example: with num 10, act_num 12 and questions cached, this submits. With the same
        // counts but no cached questions, the load branch runs first.
        if (isFinish && !load) {
            if (num <= act_num) {
                // The dialog cannot be cancelled and is reused to show the outcome; confirming a
                // success finishes the activity.
                final SweetAlertDialog pDialog = new SweetAlertDialog(TaskDetailsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.setTitleText("设置中");
                pDialog.setCancelable(false);
                pDialog.show();

                RequestParams params = new RequestParams();
                params.addBodyParameter("id", data.getString("id"));
                // loadData hides the title bar submit button for any status above 1, so the task
                // shows no submit button once it has status 2.
                params.addBodyParameter("status", String.valueOf(2));
                NetTool.send("survey", "taskstatus", params, new NetToolCallBack() {
                    @Override
                    protected void onSuccess(JSONObject returnData) {
                        // Posted before the dialog changes, so task lists refresh even if the user
                        // never confirms.
                        EventBus.getDefault().post(new UpdateTaskListEvent());
                        pDialog.setTitleText("设置成功!")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();

                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure the activity stays open with the server message shown, so
                        // exec can be tried again.
                        pDialog.setTitleText("设置失败!")
                                .setContentText(message)
                                .setConfirmText("确定")
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                });
            }
        } else {
            if (load) {
                // 加载离线题目
                loadQuestion();
            } else {
                // Opens QuestionActivity with type 1 and qtype "0". It passes the question id, the
                // task id, the project name as the title and the raw task JSON.
                Intent intent = new Intent(TaskDetailsActivity.this, QuestionActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("qtype", "0");
                intent.putExtra("questionid", data.getString("question_id"));
                intent.putExtra("task_id", data.getString("id"));
                intent.putExtra("title", data.getString("project_name"));
                intent.putExtra("jsonData", dataJson);
                startActivity(intent);
            }
        }

    }


    /**
     * 加载离线题目
     */
    protected void loadQuestion() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("task_id", data.getString("id"));

        // The callbacks below use this local dialog. It has a cancel button, and once dismissed
        // the isShowing checks skip the UI updates.
        final SweetAlertDialog loadDialog = new SweetAlertDialog(TaskDetailsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadDialog.setTitleText("问卷加载中");
        loadDialog.setCancelText("取消");
        loadDialog.show();
        NetTool.send("survey", "getQuestion", params, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject returnData) {
                String json = returnData.toJSONString();
                String taskId = data.getString("id");
                // Updates the row found for the task id, or creates one, and stores the whole
                // response as its exam JSON.
                QuestionOffline questionOffline = QuestionOffline.getByTaskId(taskId);

                if (questionOffline == null) {
                    questionOffline = new QuestionOffline();
                    questionOffline.setTaskId(taskId);
                    questionOffline.setExamJson(json);
                    questionOffline.save();
                } else {
                    questionOffline.setExamJson(json);
                    questionOffline.save();
                }
                // The same JSON is also stored on the project's offline record, looked up by
                // "project_id".
                ProjectOfflineBean project = ProjectOfflineBean.getByProject(data.getString("project_id"));
                project.setQuestionData(json);
                project.save();
                // load, the button label and the event change only while the dialog still shows.
                // If the user cancelled, the data is saved but load stays true, so the next exec
                // click loads again.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.setTitleText("加载成功");
                    loadDialog.showCancelButton(false);
                    loadDialog.setConfirmText("确定");
                    loadDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    EventBus.getDefault().post(new UpdateTaskListEvent());
                    load = false;
                    // The label becomes "完成" if the task is finishable and "执行" otherwise,
                    // matching what the next exec click will do.
                    titleBarView.getBtnSubmit().setText(isFinish ? "完成" : "执行");
                }
            }

            @Override
            public void onFailure(String message) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    loadDialog.setTitleText("加载失败");
                    loadDialog.setContentText(message);
                    loadDialog.setCancelText("取消");
                }
            }
        });
    }

    /**
     * Fetches and overwrites the stored questions whatever the value of load.
     */
    @OnClick(R.id.btn_question)
    public void reloadQuestion(View view) {
        loadQuestion();
    }

    private void loadData(JSONObject data) {

        // Integer.parseInt throws on a missing or non-numeric status. A value such as 2, set after
        // submission, hides the submit button.
        if (Integer.parseInt(data.getString("status")) > 1)
            titleBarView.setSubmitVisibility(false);

        questionUrl = data.getString("question_url");

        // 用户
        UserBean loginUser = SvaApplication.getInstance().getLoginUser();

        savProject.setContent(data.getString("project_name"));
        savChannel.setContent(data.getString("site_name"));

        savUserName.setContent(loginUser.getNickname());
        savUserNo.setContent(loginUser.getUserNo());

        // The nested "auditor" object supplies the supervisor's name and mobile number.
        savSupervisor.setContent(data.getJSONObject("auditor").getString("nickname"));
        savSupervisorTel.setContent(data.getJSONObject("auditor").getString("mobile"));

        savAddress.setContent(data.getString("address"));
        // "last_time" is read as a long and formatted by Tools.getDateFormat.
        savTime.setContent(Tools.getDateFormat(data.getLong("last_time")));
        savBrokerage.setContent(data.getString("bonus"));


        savTaskNum.setContent(data.getString("num"));
        savTaskPassNum.setContent(data.getString("pass_num"));
        savTaskFinNum.setContent(data.getString("complete_num"));

        // onResume also uses answerDao; that works because onCreate, which calls loadData, runs
        // before onResume.
        answerDao = new AnswerDao(this);


        // Both values throw NumberFormatException if missing or non-numeric. act_num is displayed
        // from the parsed int, num from the raw string.
        act_num = Integer.parseInt(data.getString("act_num"));
        num = Integer.parseInt(data.getString("num"));

        // When the required count is reached the button becomes "完成"; if questions are also not
        // cached the label is then overwritten with "加载", and questions are loaded before the
        // finish branch can run.
        if (num <= act_num) {
            titleBarView.getBtnSubmit().setText("完成");
            isFinish = true;
        }
        if (!QuestionOffline.hasTaskId(data.getString("id"))) {
            titleBarView.getBtnSubmit().setText("加载");
            load = true;
        }

        savTaskActNum.setContent(String.valueOf(act_num));

        // Number of answers saved locally for this task, with "id" read as an int.
        int numTask = answerDao.countTask(data.getIntValue("id"));
        savTaskLocakNum.setContent(String.valueOf(numTask));
    }

    @Override
    protected void onResume() {
        // Recounted on every resume, so answers saved in QuestionActivity show up when the user
        // comes back.
        int numTask = answerDao.countTask(data.getIntValue("id"));
        savTaskLocakNum.setContent(String.valueOf(numTask));
        super.onResume();
    }
}

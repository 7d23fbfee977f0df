/*
 * Runs the task details screen against the shared stub server. Tasks are fetched through the
 * server's gettasks call in the shape the task list passes on. The detail button steps through
 * states shown by the title-bar text: first it loads the questionnaire for offline use, then it
 * either opens QuestionActivity or marks a fully answered task done. Each test logs in first and
 * tears its activity down afterwards, since server state such as answered counts carries over
 * between tests.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.bean.QuestionOffline;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailsActivityTest {
    /**
     * Kept so that close can wind the activity down. It stays null if a test fails before opening
     * one.
     */
    private ActivityController<TaskDetailsActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    @Before
    public void logIn() throws Exception {
        StartSupport.login("demo", "demo123");
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The task as the task list hands it on. */
    private static JSONObject task(String id) throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("status", "0");
        // Scans the returned ls array for the matching id and fails the test with an
        // AssertionError if the task is absent.
        JSONArray ls = OfflineSupport.call("survey", "gettasks", params).getJSONArray("ls");
        for (int i = 0; i < ls.size(); i++) {
            if (id.equals(ls.getJSONObject(i).getString("id"))) {
                return ls.getJSONObject(i);
            }
        }
        throw new AssertionError("no task " + id);
    }

    private TaskDetailsActivity open(JSONObject task) {
        // The whole task JSON travels as a string in the data extra, as the list hands it on.
        Intent intent = new Intent().putExtra("data", task.toJSONString());
        controller = Robolectric.buildActivity(TaskDetailsActivity.class, intent).setup();
        return controller.get();
    }

    private static String submitText(TaskDetailsActivity activity) {
        return ((TextView) activity.findViewById(R.id.title_bar_submit)).getText().toString();
    }

    @Test
    public void taskIsDownloadedForOfflineAnsweringThenOpened() throws Exception {
        // A task that still wants answers (other tests may have answered some).
        JSONObject task = null;
        // Takes the first of 101 and 102 whose act_num is below num. If neither qualifies, task
        // stays null and the getString call below throws NullPointerException.
        for (String id : new String[]{"101", "102"}) {
            JSONObject t = task(id);
            if (task == null && t.getIntValue("act_num") < t.getIntValue("num")) {
                task = t;
            }
        }
        final String id = task.getString("id");
        final TaskDetailsActivity activity = open(task);
        assertEquals("加载", submitText(activity));
        // Nothing is cached offline for this task before the download.
        assertFalse(QuestionOffline.hasTaskId(id));

        activity.findViewById(R.id.btn_exec).performClick();
        // The button text changes from 加载 to 执行 once the download has finished.
        StartSupport.waitFor(() -> "执行".equals(submitText(activity)));
        // The questionnaire of the task's project is kept for answering without the server.
        assertEquals(task.getString("question_id"), JSONObject.parseObject(ProjectOfflineBean.getByProject(task.getString("project_id")).getQuestionData()).getString("id"));

        // The second click starts QuestionActivity, and StartSupport.started returns the intent it
        // was given.
        activity.findViewById(R.id.btn_exec).performClick();
        Intent intent = StartSupport.started(activity, QuestionActivity.class);
        assertEquals(id, intent.getStringExtra("task_id"));
        assertEquals(task.getString("project_name"), intent.getStringExtra("title"));
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // The ViewFlipper holds one child per question, which is 30 for this questionnaire.
        assertEquals(30, ((ViewFlipper) question.findViewById(R.id.questionContainer)).getChildCount());
    }

    @Test
    public void taskWithAllItsAnswersIsMarkedDone() throws Exception {
        // An answer for task 103 is saved first through the offline-save call, so the task counts
        // as fully answered. The same ukey, k-103, goes both as a parameter and inside
        // answer_data.
        RequestParams params = new RequestParams();
        params.addBodyParameter("task_id", "103");
        params.addBodyParameter("ukey", "k-103");
        params.addBodyParameter("answer_data", "{\"ukey\":\"k-103\",\"qid\":202,\"answers\":[]}");
        OfflineSupport.call("survey", "saveAnswerOffline", params);
        final TaskDetailsActivity activity = open(task("103"));
        assertEquals("加载", submitText(activity));

        // The button first loads the questions it names, then marks the task done.
        activity.findViewById(R.id.btn_exec).performClick();
        // With all answers in, the state after loading is 完成 rather than 执行.
        StartSupport.waitFor(() -> "完成".equals(submitText(activity)));
        activity.findViewById(R.id.btn_exec).performClick();
        StartSupport.waitFor(() -> "设置成功!".equals(StartSupport.dialogTitle()));
        // Read back from the server, the task's status must now be 2.
        assertEquals(2, task("103").getIntValue("status"));
    }
}

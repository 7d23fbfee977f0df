/*
 * Robolectric tests that drive QuestionActivity through its real screens for questionnaire 202 of
 * task 103 and check the results in the local AnswerDao store and in the server's state.json. One
 * SurveyServer is started per class, and its port is shared by every test; each test logs in again
 * first. Each test fetches the task JSON from that server, opens the activity with it through
 * open(), and answers questions by clicking views that find() locates. It calls next() between
 * screens and feeds the camera result back with takePhoto() or shoot().
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.ViewFlipper;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.UploadManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SurveyServer;

/** Answering questionnaire 202 (text, choice, photo, grade) of task 103 and uploading it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    /**
     * Port of the shared server; storeDir, stop and restart are all keyed by it.
     */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, so every test talks to the same server and its stored
        // state.
        port = SurveyServer.startShared();
    }

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so each one starts logged in as the demo account.
        StartSupport.login("demo", "demo123");
    }

    /** Under native graphics, as screens are drawn, the picture is read and uploaded too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void answeredQuestionnaireIsStoredOnTheServerWithItsPicture() throws Exception {
        QuestionActivity activity = answerTask();
        String ukey = saved().getUkey();

        // Upload runs asynchronously, so the test polls until the stored answer reaches state 4
        // before reading the server's state file.
        StartSupport.waitFor(() -> saved().getState() == 4);
        JSONObject answer = serverAnswer(ukey);
        assertNotNull(answer);
        assertEquals(2, answer.getIntValue("status"));
        // The picture is looked up under key "3" of the answer's files map; the name found there
        // must be a non-empty file in the server's store directory.
        String picture = answer.getJSONObject("files").getString("3");
        assertTrue(new File(SurveyServer.storeDir(port), picture).length() > 0);
        assertTrue(answer.getJSONObject("answer_data").toJSONString().contains("A-001"));
        // An empty unuploaded list confirms that nothing is left queued locally once the upload
        // succeeded.
        assertTrue(new AnswerDao(activity).findAllUnUpload().isEmpty());
    }

    @Test
    public void answerIsKeptUnuploadedWhileTheServerIsDown() throws Exception {
        // The task data has to be fetched while the server is still up, because taskData()
        // downloads it.
        String taskData = taskData();
        SurveyServer.stop(port);
        String ukey;
        try {
            answerTask(taskData);
            ukey = saved().getUkey();
            // An empty uploading list means the upload attempt has ended, here without reaching
            // the server.
            StartSupport.waitFor(() -> UploadManager.getInstance().getUploadingList().isEmpty());
        } finally {
            // Restarting in finally keeps the shared server available to later tests even if
            // answering throws.
            SurveyServer.restart(port);
        }
        // The only unuploaded answer must be the one just saved, and the server must have no row
        // for its ukey.
        assertEquals(ukey, new AnswerDao(SvaApplication.getInstance()).findAllUnUpload().get(0).getUkey());
        assertNull(serverAnswer(ukey));
    }

    /** In a booked task's questionnaire the question list jumps to the question picked. */
    @Test
    public void questionListJumpsToTheQuestionPicked() throws Exception {
        QuestionActivity activity = open(taskData(), "5");
        ViewFlipper flipper = activity.findViewById(R.id.questionContainer);

        // With qtype "5", the previous button opens a dialog that lists the questions.
        activity.findViewById(R.id.btnPre).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qtype5_listview);
        // Clicks row 2 with position and id both 2; the flipper is expected to show the child at
        // that same index.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        assertEquals(2, flipper.getDisplayedChild());
    }

    /** A picture picked from the album is taken as it is; only camera pictures get the time and place stamped in. */
    @Test
    public void aPictureFromTheAlbumIsLeftAsItIs() throws Exception {
        QuestionActivity activity = open(taskData(), "5");
        ViewFlipper flipper = activity.findViewById(R.id.questionContainer);
        activity.findViewById(R.id.btnPre).performClick();
        ListView questions = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qtype5_listview);
        questions.performItemClick(questions.getAdapter().getView(2, null, questions), 2, 2);
        // A 64x48 JPEG written to the cache directory plays the album picture; its bytes are kept
        // to prove later that nothing rewrote the file.
        File picture = new File(activity.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] before = Files.readAllBytes(picture.toPath());

        flipper.getCurrentView().findViewById(R.id.ivPhoto).performClick();
        ListView list = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_listview);
        // Row 1 of the photo popup starts the album pick, while row 0 starts the camera, as
        // takePhoto uses it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.spinner_tv1).performClick();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The album result carries the picked file as the intent data, which is unlike the camera
        // path, where shoot() passes no data.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertArrayEquals(before, Files.readAllBytes(picture.toPath()));
    }

    /** Leaving asks first; the draft kept on the way is offered again when the task is reopened. */
    @Test
    public void draftKeptWhenLeavingIsLoadedOnReopening() throws Exception {
        String taskData = taskData();
        QuestionActivity activity = open(taskData, "2");
        ViewFlipper flipper = activity.findViewById(R.id.questionContainer);
        ((EditText) find(flipper.getCurrentView(), EditText.class)).setText("B-002");
        next(activity);
        // Back first shows a confirmation dialog, so the activity must still be running until its
        // confirm button is pressed.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());

        QuestionActivity again = open(taskData, "2");
        // In the reopened activity, the title bar button opens the list of kept drafts; row 0 is
        // the draft just left.
        again.findViewById(R.id.title_bar_submit).performClick();
        ListView drafts = ShadowDialog.getLatestDialog().findViewById(R.id.questionoff_expenses_list);
        drafts.performItemClick(drafts.getAdapter().getView(0, null, drafts), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        flipper = again.findViewById(R.id.questionContainer);
        // The draft's text is checked on child 0, the first question, where "B-002" was typed.
        assertEquals("B-002", ((EditText) find(flipper.getChildAt(0), EditText.class)).getText().toString());
    }

    /** The map of answers, started as HomeFragment starts it, marks the answer stored. */
    @Test
    public void mapOfAnswersShowsOneMarkerPerStoredAnswer() throws Exception {
        answerTask();
        StartSupport.waitFor(() -> saved().getState() == 4);
        // setup() runs create, start and resume, so the map has drawn its markers before the
        // overlays are counted; destroy releases the map afterwards.
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        assertEquals(1, ((MapView) map.get().findViewById(R.id.bmapView)).getMap().getOverlays().size());
        map.destroy();
    }

    /**
     * Convenience overload that downloads fresh task data before answering.
     */
    private static QuestionActivity answerTask() throws Exception {
        return answerTask(taskData());
    }

    /** Opens task 103 as ProjectDetailsNewActivity does, answers the four questions and confirms the upload. */
    private static QuestionActivity answerTask(String taskData) throws Exception {
        // The steps follow the questionnaire's order (text, choice, photo, rating), and each
        // answer is followed by next(). The last next() brings up the upload confirmation dialog.
        QuestionActivity activity = open(taskData, "2");
        ViewFlipper flipper = activity.findViewById(R.id.questionContainer);

        ((EditText) find(flipper.getCurrentView(), EditText.class)).setText("A-001");
        next(activity);
        find(flipper.getCurrentView(), CompoundButton.class).performClick();
        next(activity);
        takePhoto(activity, flipper.getCurrentView());
        next(activity);
        ((RatingBar) find(flipper.getCurrentView(), RatingBar.class)).setRating(4);
        next(activity);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return activity;
    }

    /**
     * Builds the same extras that the activity is started with for a new answer; qtype chooses the
     * mode, "2" for normal answering and "5" for the booked-task list.
     */
    private static QuestionActivity open(String taskData, String qtype) {
        Intent intent = new Intent(SvaApplication.getInstance(), QuestionActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("qtype", qtype);
        intent.putExtra("questionid", "202");
        intent.putExtra("task_id", "103");
        intent.putExtra("title", "门店环境问卷");
        intent.putExtra("jsonData", taskData);
        intent.putExtra("location_describe", "3");
        intent.putExtra("ukey", "");
        return Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
    }

    static void takePhoto(Activity activity, View question) throws Exception {
        // The photo view opens a popup list; row 0 starts the camera, whose result shoot() then
        // supplies.
        question.findViewById(R.id.ivPhoto).performClick();
        ListView list = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.spinner_tv1).performClick();
        shoot(activity);
    }

    /** Answers the camera that the activity started with a picture. */
    static void shoot(Activity activity) throws Exception {
        // Expects the activity to have just started an activity for result carrying EXTRA_OUTPUT;
        // otherwise output is null and writing the file fails.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64x48 JPEG to the path the activity asked the camera to fill, because the
        // activity reads the picture from that file.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Data is null because a camera that writes to EXTRA_OUTPUT returns no intent data.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Taps "next" as a user does, more than the 500 ms the screen asks between taps after the last one. */
    static void next(Activity activity) throws InterruptedException {
        // 550 ms clears the 500 ms gap between taps, so the click is not ignored.
        Thread.sleep(550);
        activity.findViewById(R.id.btnNext).performClick();
        // Idling the main looper runs the posted work, so the next question is shown before the
        // caller reads the flipper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Downloads the questionnaire and the task row the way ProjectDetailsNewActivity does. */
    private static String taskData() {
        // Two getQuestion requests for project 12 differ only in flag: flag 1 gives the brief form
        // and flag 0 the full one. They are stored in that order, brief then full.
        RequestParams full = new RequestParams();
        full.addBodyParameter("project_id", "12");
        full.addBodyParameter("flag", "0");
        RequestParams brief = new RequestParams();
        brief.addBodyParameter("project_id", "12");
        brief.addBodyParameter("flag", "1");
        ProjectOfflineBean.updateQuestionData("12",
                NetTool.sendRx("survey", "getQuestion", brief).toBlocking().first().toJSONString(),
                NetTool.sendRx("survey", "getQuestion", full).toBlocking().first().toJSONString());
        RequestParams tasks = new RequestParams();
        tasks.addBodyParameter("project_id", "12");
        // Takes the first row of the task list, which is task 103 for these tests.
        JSONObject task = NetTool.sendRx("survey", "gettasks", tasks).toBlocking().first().getJSONArray("ls").getJSONObject(0);
        // Copies id and question_id into the extra keys taskId and questionid, as the jsonData
        // passed to the activity carries them.
        task.put("taskId", task.getString("id"));
        task.put("questionid", task.getString("question_id"));
        return task.toJSONString();
    }

    private static AnswerBean saved() {
        // Returns the first stored answer; the tests each save one, and an empty store throws
        // IndexOutOfBoundsException.
        return new AnswerDao(SvaApplication.getInstance()).findAll().get(0);
    }

    private static JSONObject serverAnswer(String ukey) throws Exception {
        // Re-reads state.json on every call, so it sees the server's latest write rather than a
        // cached copy.
        File state = new File(SurveyServer.storeDir(port), "state.json");
        JSONArray answers = JSON.parseObject(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8)).getJSONArray("answers");
        for (int i = 0; i < answers.size(); i++) {
            // Returns the first answer whose ukey matches, or null when none does; ukey itself
            // must not be null.
            if (ukey.equals(answers.getJSONObject(i).getString("ukey"))) {
                return answers.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type that is itself
     * VISIBLE. Only the view's own visibility is checked, so it still descends into hidden groups;
     * for example, a hidden EditText is skipped and the search moves on to the next one.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}

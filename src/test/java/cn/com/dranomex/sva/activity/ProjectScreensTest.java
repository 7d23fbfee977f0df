/*
 * Robolectric tests that drive the project screens end to end: project centres, old and new
 * project details, short and long questionnaires, the map, sharing and the begun lists, against
 * the shared survey server with the demo user logged in before each test. A test sets the device
 * position through the sva.location system property, which tearDown clears. Each flow builds the
 * next activity from the intent the previous one started, and server replies are awaited with
 * waitFor, which alternates sleeps with advancing the main looper. Helpers such as openDetails,
 * fillShort and nextTo chain the clicks of a flow, and some tests rely on server data left by
 * others, such as answers stored for tasks 101 and 102.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.fragment.ProjectBeginFragment;
import cn.com.dranomex.sva.adapter.MyFragmentPageAdapter;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.BeginProjectBean;
import cn.com.dranomex.sva.bean.QuestionOffline;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.LocationConstant;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SurveyServer;

/** The project screens against the survey server stand-in, logged in as the demo user. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the shared server once for the class; tests that need its port call startShared
        // again to get it.
        SurveyServer.startShared();
    }

    @Before
    public void login() throws Exception {
        // Every test starts logged in as the demo user.
        StartSupport.login("demo", "demo123");
    }

    @After
    public void tearDown() {
        // Clears the position a test set so the next test doesn't start with it.
        System.clearProperty("sva.location");
    }

    @Test
    public void hallListsTheProjectsAndOpensOneWithItsTasks() throws Exception {
        // The value is latitude and longitude separated by a comma.
        System.setProperty("sva.location", "43.8171,125.3235");
        // The type extra picks which project type the centre lists.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProjectCentreNewActivity.class).putExtra("type", 1);
        ProjectCentreNewActivity centre = Robolectric.buildActivity(ProjectCentreNewActivity.class, start).setup().get();
        ListView projects = ((PullToRefreshListView) centre.findViewById(R.id.perject_center_tasklist1)).getRefreshableView();
        // The project list fills from a server reply, so its count is awaited before use.
        waitFor(() -> projects.getAdapter().getCount() > 0);

        assertEquals(1, projects.getAdapter().getCount());
        View row = projects.getAdapter().getView(0, null, projects);
        // Clicking the row starts the new details screen with project_id 11 and the supervisor
        // name in dudao.
        projects.performItemClick(row, 0, 0);
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(ProjectDetailsNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("project_id"));
        assertEquals("督导王", open.getStringExtra("dudao"));

        ProjectDetailsNewActivity details = Robolectric.buildActivity(ProjectDetailsNewActivity.class, open).setup().get();
        ListView tasks = ((PullToRefreshListView) details.findViewById(R.id.details_tasklist)).getRefreshableView();
        // Project 11 has two tasks, loaded asynchronously on the details screen.
        waitFor(() -> tasks.getAdapter().getCount() == 2);
        assertEquals(2, tasks.getAdapter().getCount());
        assertEquals("社区服务满意度调查", ((TextView) details.findViewById(R.id.details_projectname)).getText().toString());
        assertEquals("演示客户", ((TextView) details.findViewById(R.id.details_khmc_value)).getText().toString());
        // The device stands at the first task's site: once a position comes in, the rows show their distance in km.
        waitFor(() -> distance(tasks, 1).length() > 0);
        // Distances are shown with two decimals and a Km suffix; the second is parsed after
        // stripping Km and compared to 7.1 with a 0.3 tolerance.
        assertEquals("0.00Km", distance(tasks, 0));
        assertEquals(7.1, Double.parseDouble(distance(tasks, 1).replace("Km", "")), 0.3);
    }

    @Test
    public void searchWithoutAMatchShowsTheEmptyState() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProjectCentreNewActivity.class).putExtra("type", 1);
        ProjectCentreNewActivity centre = Robolectric.buildActivity(ProjectCentreNewActivity.class, start).setup().get();
        View empty = centre.findViewById(R.id.no_data_view);
        ListView list = ((PullToRefreshListView) centre.findViewById(R.id.perject_center_tasklist1)).getRefreshableView();
        // Waits for the first load; the adapter can still be null right after setup.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // onCreate and onResume each load the list: let the second reply land before searching.
        for (int i = 0; i < 10; i++) {
            // Ten rounds of 50 ms sleep plus looper idle give the second load about half a second;
            // a later reply could otherwise refill the list after the search empties it.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ((EditText) centre.findViewById(R.id.perject_center_seach_edit)).setText("没有这个项目");
        // The search sends the typed text as the filter for a new load.
        centre.findViewById(R.id.perject_center_seach_button).performClick();
        // The empty view and the empty adapter are awaited together, since both follow the same
        // reply.
        waitFor(() -> empty.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 0);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void shortQuestionnaireStartedFromATaskIsAnsweredAndStoredByTheServer() throws Exception {
        ProjectDetailsActivity details = openDetails();
        ListView tasks = ((PullToRefreshListView) details.findViewById(R.id.lv_tasklist)).getRefreshableView();
        // A row view built from the adapter carries the task's 签到 button btnShort.
        View row = tasks.getAdapter().getView(0, null, tasks);
        row.findViewById(R.id.btnShort).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(ShortQuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("task_id"));
        // No position is set in this test and location_describe is 3; the sign-in test gets 1
        // inside the radius and 2 outside it.
        assertEquals("3", intent.getStringExtra("location_describe"));

        ShortQuestionActivity form = answerShort(intent, "A-17");
        // The short answer's ukey is kept in shared preferences under "ukey" plus the task id.
        String ukey = (String) SharedPreferenceUtil.getData(form, "short_question", "ukey101", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("project_id", "11");
        // Asks the server directly for project 11's short answers and looks in its ls array for
        // the one with this ukey.
        JSONObject page = OfflineSupport.call("survey", "getShortAnswers", params);
        JSONObject stored = null;
        for (Object o : page.getJSONArray("ls")) {
            // The loop keeps the last match; stored stays null if the server has no such ukey,
            // which the next assertion catches.
            if (ukey.equals(((JSONObject) o).getString("ukey"))) {
                stored = (JSONObject) o;
            }
        }
        assertNotNull(stored);
        assertEquals("101", stored.getString("task_id"));
        assertEquals("门店环境简卷", stored.getString("question_title"));
    }

    /**
     * The picture was deleted before the upload: there is nothing to send for it, and the upload
     * still ends. Native graphics, as on a device, can't read a picture that is gone.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shortAnswerWhosePictureWasDeletedStillFinishesItsUpload() throws Exception {
        // With photo true, fillShort takes a picture on the photo page before the last question.
        ShortQuestionActivity form = fillShort(shortIntent(0), "A-19", true);
        // Removes every file in the photo folder, so the upload finds no picture to send.
        for (File picture : new File(FilePathTool.photoBasePath).listFiles()) {
            picture.delete();
        }
        form.findViewById(R.id.btnNext).performClick();
        // The upload reports success even without the picture.
        waitFor(() -> "数据上传成功".equals(title(ShadowDialog.getLatestDialog())));
        assertEquals("数据上传成功", title(ShadowDialog.getLatestDialog()));
    }

    /**
     * The server goes down once the answer and its picture are stored, before the picture's path is
     * recorded: the upload ends in an error, and tried again it finishes.
     */
    @Test
    public void shortAnswerWhosePictureCannotBeRecordedCanBeSentAgain() throws Exception {
        // Task 102: the map test wants task 101 still open after the other tests' answers.
        ShortQuestionActivity form = fillShort(shortIntent(1), "A-20", true);
        // Only the port of the running server is needed here, to stop and restart it.
        int port = SurveyServer.startShared();
        form.findViewById(R.id.btnNext).performClick();
        // Runs the click's main-thread work so the upload starts.
        shadowOf(Looper.getMainLooper()).idle();
        // The answer and its picture go up off the main thread; the server is stopped once the
        // answer is finished there and before the main thread sends the picture again.
        for (int i = 0; i < 250 && !finished(form, "102"); i++) {
            Thread.sleep(20);
        }
        SurveyServer.stop(port);
        try {
            // The picture upload then fails and the dialog title becomes 文件上传失败.
            waitFor(() -> "文件上传失败".equals(title(ShadowDialog.getLatestDialog())));
            assertEquals("文件上传失败", title(ShadowDialog.getLatestDialog()));
        } finally {
            // Restarted in finally so the retry below and later tests find the server.
            SurveyServer.restart(port);
        }
        // Confirming dismisses the error; the next tap on btnNext sends the picture again.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        form.findViewById(R.id.btnNext).performClick();
        waitFor(() -> "数据和图片上传成功".equals(title(ShadowDialog.getLatestDialog())));
        assertEquals("数据和图片上传成功", title(ShadowDialog.getLatestDialog()));
    }

    /** No questionnaire was downloaded, so the screen can't load; a location fix is still kept for the others. */
    @Test
    public void shortQuestionnaireThatCannotLoadStillKeepsTheLocation() throws Exception {
        // Reset so the final assertion can only pass if the event handler stores the fix.
        LocationConstant.latitude = 0;
        ProjectDetailsActivity details = detailsAskingToDownload();
        // Cancelling declines the download, so no questionnaire is on the device and the short
        // screen fails to load.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        ListView tasks = ((PullToRefreshListView) details.findViewById(R.id.lv_tasklist)).getRefreshableView();
        waitFor(() -> tasks.getAdapter().getCount() == 2);
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.btnShort).performClick();
        ShortQuestionActivity form = Robolectric.buildActivity(ShortQuestionActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("问卷加载失败", title(ShadowDialog.getLatestDialog()));

        // What EventBus hands the screen on a location fix.
        BDLocation fix = new BDLocation();
        fix.setLatitude(43.8171);
        fix.setLongitude(125.3235);
        // The handler is called directly on the test thread, which is the main looper's thread in
        // Robolectric.
        form.onEventMainThread(new LocationEvent(fix));
        // The fix's latitude is kept in LocationConstant with a 1e-6 tolerance.
        assertEquals(43.8171, LocationConstant.latitude, 1e-6);
    }

    @Test
    public void mapShowsTheOpenTasksAndPlansARouteToOne() throws Exception {
        System.setProperty("sva.location", "43.8171,125.3235");
        ProjectDetailsActivity details = openDetails();
        // The share test, which opens details with type 3, gets a share dialog from this same view
        // instead of the map.
        details.findViewById(R.id.tv_map_task).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(ProjectMapActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ProjectMapActivity> controller = Robolectric.buildActivity(ProjectMapActivity.class, intent).setup();
        ProjectMapActivity map = controller.get();
        MapView mapView = (MapView) map.findViewById(R.id.project_mapview);
        List<Marker> markers = new ArrayList<Marker>();
        // Every overlay on the map is taken as a marker; the map holds one per open task, two
        // here.
        for (Overlay overlay : mapView.getMap().getOverlays()) {
            markers.add((Marker) overlay);
        }
        assertEquals(2, markers.size());
        assertEquals("吉林省/长春市/朝阳区/幸福里社区服务站!长春市朝阳区幸福街1号", markers.get(0).getTitle());
        // The first marker's period carries task id 101.
        assertEquals(101, markers.get(0).getPeriod());

        // The map centres on the device, which stands at the first site: a tap in the middle hits its marker.
        waitFor(() -> mapView.getMap().getMapStatus().target != null);
        StartSupport.press(mapView, 0);
        // Confirming the dialog the marker tap opens plans a route to that task.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ListView route = (ListView) map.findViewById(R.id.route_listview);
        // The route list becomes visible when the plan arrives; each row starts with 距离:.
        waitFor(() -> route.getVisibility() == View.VISIBLE);
        assertEquals(2, route.getAdapter().getCount());
        assertTrue(String.valueOf(route.getAdapter().getItem(0)).startsWith("距离:"));
        // Ends the map activity's lifecycle in order before the next test.
        controller.pause().stop().destroy();
    }

    /** 签到 on task 102 (radius 1200 m, at the second site) from inside the radius, then from outside it. */
    @Test
    public void signingInTellsWhetherTheDeviceIsWithinTheTasksRadius() throws Exception {
        // Places the device 0.33 km, that is 330 m, from task 102's site, inside its 1200 m
        // radius.
        System.setProperty("sva.location", "43.8820,125.3330");
        ProjectDetailsNewActivity details = openFromMain(StartSupport.openMain(), R.id.middle_ll1);
        ListView tasks = ((PullToRefreshListView) details.findViewById(R.id.details_tasklist)).getRefreshableView();
        // Distances show only after a position arrives, so the exact text is awaited with the row
        // count.
        waitFor(() -> tasks.getAdapter().getCount() == 2 && "0.33Km".equals(distance(tasks, 1)));
        tasks.getAdapter().getView(1, null, tasks).findViewById(R.id.btnShort).performClick();
        // Inside the radius 签到 opens at once, with location_describe 1.
        assertEquals("1", StartSupport.started(details, ShortQuestionActivity.class).getStringExtra("location_describe"));

        // Moves the device to 1.45 km, that is 1450 m, beyond the 1200 m radius.
        System.setProperty("sva.location", "43.8930,125.3300");
        waitFor(() -> "1.45Km".equals(distance(tasks, 1)));
        tasks.getAdapter().getView(1, null, tasks).findViewById(R.id.btnShort).performClick();
        // Outside the radius a dialog asks first; confirming opens the screen with
        // location_describe 2.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("2", StartSupport.started(details, ShortQuestionActivity.class).getStringExtra("location_describe"));
    }

    @Test
    public void begunListContinuesAStartedAnswer() throws Exception {
        // Stores a begun answer for task 103 of project 12 on the server, under ukey begun-103.
        RequestParams params = new RequestParams();
        params.addBodyParameter("task_id", "103");
        params.addBodyParameter("answer_data", "{\"pid\":12,\"qid\":202,\"tid\":103,\"answers\":[]}");
        params.addBodyParameter("ukey", "begun-103");
        OfflineSupport.call("survey", "saveAnswerOffline", params);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The task tab starts the project list screen, which is built from that intent.
        main.findViewById(R.id.tab_iv_task).performClick();
        ProjectListActivity list = Robolectric.buildActivity(ProjectListActivity.class, StartSupport.started(main, ProjectListActivity.class)).setup().get();
        ((RadioGroup) list.findViewById(R.id.tab_group)).check(R.id.tab_project_begin);
        // The begun tab's fragment view appears only after the check is handled, so its existence
        // is part of the wait.
        waitFor(() -> list.findViewById(R.id.lv_tasklist) != null
                && ((PullToRefreshListView) list.findViewById(R.id.lv_tasklist)).getRefreshableView().getAdapter().getCount() > 0);
        ListView projects = ((PullToRefreshListView) list.findViewById(R.id.lv_tasklist)).getRefreshableView();
        projects.performItemClick(projects.getAdapter().getView(0, null, projects), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ProjectBeginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("12", open.getStringExtra("project_id"));

        ProjectBeginActivity begun = Robolectric.buildActivity(ProjectBeginActivity.class, open).setup().get();
        ListView rows = ((PullToRefreshListView) begun.findViewById(R.id.lv_tasklist)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() > 0);
        // Finds the row whose ukey is begun-103; -1 means the server's begun list lacks it.
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("begun-103".equals(((BeginProjectBean) rows.getAdapter().getItem(i)).getUkey())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // Clicking the row downloads the questionnaire; confirming the 下载成功 dialog starts the
        // question screen.
        waitFor(() -> "下载成功".equals(title(ShadowDialog.getLatestDialog())));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        Intent answer = shadowOf(begun).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("begun-103", answer.getStringExtra("ukey"));
        assertEquals("103", answer.getStringExtra("task_id"));
        // jsonData names questionnaire 202, the qid of the stored answer.
        assertEquals("202", JSON.parseObject(answer.getStringExtra("jsonData")).getString("question_id"));

        // Answered in part and left, it reopens from the list with its answers in the draft store.
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, answer).setup().get();
        List<View> edits = new ArrayList<View>();
        collect(question.findViewById(R.id.questionContainer), EditText.class, edits);
        // Hidden inputs are dropped so index 0 is the shown question's field.
        edits.removeIf(edit -> edit.getVisibility() != View.VISIBLE);
        ((EditText) edits.get(0)).setText("A-103");
        question.findViewById(R.id.btnNext).performClick();
        // Leaving after next asks for confirmation; confirming keeps the typed answer as a draft.
        question.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // Opening the same row again starts a new question screen, built from the next started
        // intent.
        QuestionActivity again = Robolectric.buildActivity(QuestionActivity.class, shadowOf(begun).getNextStartedActivity()).setup().get();
        // title_bar_submit opens the draft list dialog here.
        again.findViewById(R.id.title_bar_submit).performClick();
        ListView drafts = ShadowDialog.getLatestDialog().findViewById(R.id.questionoff_expenses_list);
        int draft = 0;
        // Scans the drafts for begun-103, since drafts of other tests can be listed before it.
        while (!"begun-103".equals(((QuestionOffline) drafts.getAdapter().getItem(draft)).getUkey())) {
            draft++;
        }
        drafts.performItemClick(drafts.getAdapter().getView(draft, null, drafts), draft, draft);
        // Confirming loads the draft, and the first visible field shows the text typed before
        // leaving.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        edits.clear();
        collect(again.findViewById(R.id.questionContainer), EditText.class, edits);
        edits.removeIf(edit -> edit.getVisibility() != View.VISIBLE);
        assertEquals("A-103", ((EditText) edits.get(0)).getText().toString());
    }

    @Test
    public void myProjectsListOpensAProjectsTasks() throws Exception {
        ActivityController<ProjectListActivity> controller = Robolectric.buildActivity(ProjectListActivity.class).setup();
        // A rotation rebuilds the screen and its list fragments from the saved state.
        controller.recreate();
        ProjectListActivity list = controller.get();
        // The fragment and its list exist only after the rebuild settles, so both are part of the
        // wait.
        waitFor(() -> list.findViewById(R.id.lv_tasklist1) != null
                && ((PullToRefreshListView) list.findViewById(R.id.lv_tasklist1)).getRefreshableView().getAdapter().getCount() > 0);
        ListView projects = ((PullToRefreshListView) list.findViewById(R.id.lv_tasklist1)).getRefreshableView();

        // The demo user's project list holds four projects; the first is project 11.
        assertEquals(4, projects.getAdapter().getCount());
        projects.performItemClick(projects.getAdapter().getView(0, null, projects), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("project_id"));
    }

    @Test
    public void shareProjectGoesToAnInstalledClient() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package with the shadow package manager so the share dialog counts that
        // client as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class)
                .putExtra("project_id", "11").putExtra("project_name", "社区服务满意度调查").putExtra("type", 3);
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class, open).setup().get();

        details.findViewById(R.id.tv_map_task).performClick();
        List<View> labels = new ArrayList<View>();
        // Every TextView in the dialog's window is collected and the one with the client's label
        // is clicked.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, labels);
        for (View label : labels) {
            if ("微信".equals(((TextView) label).getText().toString())) {
                label.performClick();
            }
        }
        // The result toast appears after the share completes, so it is awaited.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** The begun list of all projects asks for short answers without a project_id. */
    @Test
    public void begunFragmentPulledDownListsShortAnswersOfAllProjects() throws Exception {
        // Stores a begun answer for task 101 of project 11 under ukey begun-all.
        RequestParams params = new RequestParams();
        params.addBodyParameter("task_id", "101");
        params.addBodyParameter("answer_data", "{\"pid\":11,\"qid\":202,\"tid\":101,\"answers\":[]}");
        params.addBodyParameter("ukey", "begun-all");
        OfflineSupport.call("survey", "saveAnswerOffline", params);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is hosted alone in a bare FragmentActivity; commitNow attaches it at once
        // and the idle runs its posted work.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProjectBeginFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.lv_tasklist);

        // Dragging at x 100 from y 10 down to y 400 pulls the list down and starts a refresh.
        drag(pull, 100, 10, 100, 400);
        ListView rows = pull.getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() > 0);

        List<String> ukeys = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ukeys.add(((BeginProjectBean) rows.getAdapter().getItem(i)).getUkey());
        }
        // The collected ukeys become the failure message, so a miss shows what the server
        // returned.
        assertTrue(ukeys.toString(), ukeys.contains("begun-all"));
    }

    @Test
    public void typeThreeProjectShowsTheQrCodeOfItsQuestionnaire() throws Exception {
        // middle_ll3 leads to a type-3 project; cancelling declines the download dialog.
        ProjectDetailsNewActivity details = openFromMain(StartSupport.openMain(), R.id.middle_ll3);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        ListView tasks = ((PullToRefreshListView) details.findViewById(R.id.details_tasklist)).getRefreshableView();
        waitFor(() -> tasks.getAdapter().getCount() == 1);

        details.findViewById(R.id.details_net_zxing_button).performClick();
        // The zxing button shows a dialog whose image holds the questionnaire's QR code.
        ImageView picture = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picture_imageview);
        Bitmap code = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // One ARGB int per pixel, width times height, as RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The picture is the bare code, so it is read as one; searching it for finder patterns
        // fails for some URLs (the server's port changes from run to run).
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The code must hold an http URL ending in /Home/Question/question/id/ and a numeric id
        // with .html.
        assertTrue(text, text.matches("http://.+/Home/Question/question/id/\\d+\\.html"));
    }

    /** The type-5 project, named as the catalog project, opens the question-number list and the catalog. */
    @Test
    public void typeFiveQuestionnaireOpensTheNumberListAndTheCatalog() throws Exception {
        ProjectDetailsNewActivity details = openFromMain(StartSupport.openMain(), R.id.middle_ll5);
        // Confirming starts the download; the wait below needs both the single task and the 下载成功
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ListView tasks = ((PullToRefreshListView) details.findViewById(R.id.details_tasklist)).getRefreshableView();
        waitFor(() -> tasks.getAdapter().getCount() == 1 && "下载成功".equals(StartSupport.dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        // btnLong starts the long questionnaire for the task.
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.btnLong).performClick();
        Intent intent = StartSupport.started(details, QuestionActivity.class);
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // btnPre on this questionnaire opens the question-number list, four entries here.
        question.findViewById(R.id.btnPre).performClick();
        ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qtype5_listview);
        assertEquals(4, numbers.getAdapter().getCount());
        // title_bar_submit opens the catalog dialog.
        question.findViewById(R.id.title_bar_submit).performClick();
        ListView catalog = ShadowDialog.getLatestDialog().findViewById(R.id.questioncatalog_expenses_list);
        // the single-choice questions only
        assertEquals(1, catalog.getAdapter().getCount());
    }

    /** The first project of a type in the project centre, opened from the main screen by clicks. */
    private static ProjectDetailsNewActivity openFromMain(NewMainActivity main, int typeEntry) throws Exception {
        // typeEntry is the main-screen view of a project type, such as middle_ll1, middle_ll3 or
        // middle_ll5.
        main.findViewById(typeEntry).performClick();
        Intent start = StartSupport.started(main, ProjectCentreNewActivity.class);
        ProjectCentreNewActivity centre = Robolectric.buildActivity(ProjectCentreNewActivity.class, start).setup().get();
        ListView projects = ((PullToRefreshListView) centre.findViewById(R.id.perject_center_tasklist1)).getRefreshableView();
        waitFor(() -> projects.getAdapter().getCount() > 0);
        // Always opens the first project the centre lists for that type.
        projects.performItemClick(projects.getAdapter().getView(0, null, projects), 0, 0);
        Intent open = StartSupport.started(centre, ProjectDetailsNewActivity.class);
        return Robolectric.buildActivity(ProjectDetailsNewActivity.class, open).setup().get();
    }

    /**
     * From the login screen by clicks: 项目类型一, project 11, download, 签到 on task 101 (its short
     * questionnaire), then 执行 answers questionnaire 201 to its end; the answer waits in 离线任务.
     */
    @Test
    public void longQuestionnaireOfATaskIsAnsweredToItsEndAndWaitsInTheOfflineList() throws Exception {
        // The device stands at task 101's site, so 签到 opens without the out-of-radius dialog.
        System.setProperty("sva.location", "43.8171,125.3235");
        NewMainActivity main = StartSupport.openMain();
        ProjectDetailsNewActivity details = openFromMain(main, R.id.middle_ll1);
        // Confirms the questionnaire download the details screen asks for.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ListView tasks = ((PullToRefreshListView) details.findViewById(R.id.details_tasklist)).getRefreshableView();
        waitFor(() -> "下载成功".equals(StartSupport.dialogTitle()) && tasks.getAdapter().getCount() == 2);
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.btnShort).performClick();
        // Not the other test's A-17: the server would offer that stored answer as defaults, kept
        // in Constant.defaultMap for every later test of the JVM.
        answerShort(StartSupport.started(details, ShortQuestionActivity.class), "A-18");

        View row = tasks.getAdapter().getView(0, null, tasks);
        // After a 签到 the row's button reads 再次签到.
        assertEquals("再次签到", ((TextView) row.findViewById(R.id.btnShort)).getText().toString());
        row.findViewById(R.id.btnLong).performClick();
        QuestionActivity form = Robolectric.buildActivity(QuestionActivity.class,
                StartSupport.started(details, QuestionActivity.class)).setup().get();
        // Question numbers passed to nextTo are 1-based; each tap must advance or nextTo fails.
        type(form, "A-001");
        nextTo(form, 2);
        tap(form, 0); // 是
        nextTo(form, 3);
        tap(form, 0); // 满意, which goes on to 5
        nextTo(form, 5);
        type(form, "13800000001");
        nextTo(form, 6);
        type(form, "13800000001");
        nextTo(form, 8);
        tap(form, 0);
        nextTo(form, 9);
        tap(form, 0);
        // The photo option opens the camera, which QuestionActivityTest.shoot answers.
        page(form).findViewById(R.id.iv_option_photo).performClick();
        QuestionActivityTest.shoot(form);
        nextTo(form, 10);
        QuestionActivityTest.takePhoto(form, page(form));
        nextTo(form, 14);
        // A stroke across the signature view, then saving it, gives question 14 its answer.
        drag(page(form).findViewById(R.id.signature_view_test), 50, 50, 250, 200);
        page(form).findViewById(R.id.iv_signature_save_test).performClick();
        nextTo(form, 15);
        page(form).findViewById(R.id.btnLocation).performClick();
        nextTo(form, 18);
        // Every rating bar on the page gets 4.
        for (View bar : onPage(form, RatingBar.class)) {
            ((RatingBar) bar).setRating(4);
        }
        nextTo(form, 20);
        tap(form, 0); // 环境卫生: 满意
        tap(form, 3); // 工作人员: 满意
        nextTo(form, 23);
        View arc = page(form).findViewById(R.id.arcSeekBar);
        // Question 23's answer is stored at index 22 of the answers array, as checked below.
        drag(arc, 0, arc.getHeight(), arc.getWidth() / 2f, 0); // up to the top of the arc: 5 of 10
        nextTo(form, 27);
        ((Spinner) onPage(form, Spinner.class).get(0)).setSelection(1);
        // Lets the spinner's posted selection callback run before moving on.
        shadowOf(Looper.getMainLooper()).idle();
        nextTo(form, 30);
        QuestionActivityTest.next(form);
        // Next on the last question shows the 完成 dialog; cancelling it keeps the answer on the
        // device.
        assertEquals("完成", StartSupport.dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();

        // Exactly one answer is stored locally, for task 101.
        List<AnswerBean> saved = new AnswerDao(form).findAll();
        assertEquals(1, saved.size());
        assertEquals("101", saved.get(0).getTaskId());
        JSONArray answers = JSON.parseObject(saved.get(0).getAnswerData()).getJSONArray("answers");
        // answers holds one array per question in order: index 0 is question 1's text, index 22
        // question 23's arc value 5.
        assertEquals("A-001", answers.getJSONArray(0).getJSONObject(0).getString("answer"));
        assertEquals("5", answers.getJSONArray(22).getJSONObject(0).getString("answer"));
        // middle_ll8 opens the offline screen, whose page 0 must list this answer by ukey.
        main.findViewById(R.id.middle_ll8).performClick();
        ActivityController<OfflineTaskActivity> offline = Robolectric.buildActivity(OfflineTaskActivity.class,
                StartSupport.started(main, OfflineTaskActivity.class)).setup();
        ViewPager pager = (ViewPager) offline.get().findViewById(R.id.viewPager);
        Fragment unsent = ((MyFragmentPageAdapter<?>) pager.getAdapter()).getItem(0);
        ListView unsentRows = ((PullToRefreshListView) unsent.getView().findViewById(R.id.pr_listview)).getRefreshableView();
        assertEquals(1, unsentRows.getAdapter().getCount());
        assertEquals(saved.get(0).getUkey(), ((AnswerBean) unsentRows.getAdapter().getItem(0)).getUkey());
        offline.pause().stop().destroy();
    }

    /** The short questionnaire that 签到 on a task of project 11 opens. */
    private Intent shortIntent(int row) throws Exception {
        // Row 0 is task 101 and row 1 task 102 of project 11.
        ProjectDetailsActivity details = openDetails();
        ListView tasks = ((PullToRefreshListView) details.findViewById(R.id.lv_tasklist)).getRefreshableView();
        tasks.getAdapter().getView(row, null, tasks).findViewById(R.id.btnShort).performClick();
        if (row == 1) { // task 102 has a site, and the device is not there: open it all the same
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        }
        return StartSupport.started(details, ShortQuestionActivity.class);
    }

    /** Project 11 from the (older) project centre, with its questionnaires downloaded and its tasks listed. */
    private ProjectDetailsActivity openDetails() throws Exception {
        ProjectDetailsActivity details = detailsAskingToDownload();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The old details screen first asks whether to download the questionnaires.
        assertEquals("是否下载问卷？", title(ask));
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ListView tasks = ((PullToRefreshListView) details.findViewById(R.id.lv_tasklist)).getRefreshableView();
        // String.valueOf turns a null value into "null" and replace strips it, so null and empty
        // both count as not yet downloaded.
        waitFor(() -> tasks.getAdapter().getCount() == 2 && !"".equals(String.valueOf(
                cn.com.dranomex.sva.bean.ProjectOfflineBean.getByProject("11").getShortQuestionData()).replace("null", "")));
        return details;
    }

    /** Project 11 opened from the (older) project centre, asking whether to download its questionnaires. */
    private ProjectDetailsActivity detailsAskingToDownload() throws Exception {
        // The old centre with type 1 lists project 11 first, as the assertion below checks.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProjectCentreActivity.class).putExtra("type", 1);
        ProjectCentreActivity centre = Robolectric.buildActivity(ProjectCentreActivity.class, start).setup().get();
        ListView projects = ((PullToRefreshListView) centre.findViewById(R.id.lv_tasklist1)).getRefreshableView();
        waitFor(() -> projects.getAdapter().getCount() > 0);
        projects.performItemClick(projects.getAdapter().getView(0, null, projects), 0, 0);
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals("11", open.getStringExtra("project_id"));
        return Robolectric.buildActivity(ProjectDetailsActivity.class, open).setup().get();
    }

    /** Whether an answer to the task is finished on the device (state 4). */
    private static boolean finished(ShortQuestionActivity form, String taskId) {
        // findAll(4) returns the stored answers in state 4; any one with the task id counts.
        for (AnswerBean answer : new AnswerDao(form).findAll(4)) {
            if (taskId.equals(answer.getTaskId())) {
                return true;
            }
        }
        return false;
    }

    /** Answers the short questionnaire (202) that the intent opens, with the id given, and confirms its upload. */
    private static ShortQuestionActivity answerShort(Intent intent, String id) throws Exception {
        // Without a photo, then submit, wait for 数据上传成功 and confirm.
        ShortQuestionActivity form = fillShort(intent, id, false);
        form.findViewById(R.id.btnNext).performClick();
        waitFor(() -> "数据上传成功".equals(title(ShadowDialog.getLatestDialog())));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return form;
    }

    /**
     * Fills in questionnaire 202 up to its last question, whose next starts the upload: 脏乱 skips the
     * photo question, 整洁 leads to it and a picture is taken there.
     */
    private static ShortQuestionActivity fillShort(Intent intent, String id, boolean photo) throws Exception {
        ShortQuestionActivity form = Robolectric.buildActivity(ShortQuestionActivity.class, intent).setup().get();
        // Page 0 holds text inputs that all get the id, page 1 the option checkboxes, page 2 the
        // photo question and page 3 the rating.
        ViewFlipper pages = (ViewFlipper) form.findViewById(R.id.questionContainer);
        List<View> found = new ArrayList<View>();
        collect(pages.getChildAt(0), EditText.class, found);
        for (View edit : found) {
            ((EditText) edit).setText(id);
        }
        form.findViewById(R.id.btnNext).performClick();
        waitFor(() -> pages.getDisplayedChild() == 1);
        found.clear();
        collect(pages.getCurrentView(), CheckBox.class, found);
        // Option 0 leads to the photo page and option 2 skips to page 3.
        found.get(photo ? 0 : 2).performClick();
        form.findViewById(R.id.btnNext).performClick();
        if (photo) {
            waitFor(() -> pages.getDisplayedChild() == 2);
            QuestionActivityTest.takePhoto(form, pages.getCurrentView());
            form.findViewById(R.id.btnNext).performClick();
        }
        waitFor(() -> pages.getDisplayedChild() == 3);
        found.clear();
        collect(pages.getCurrentView(), RatingBar.class, found);
        ((RatingBar) found.get(0)).setRating(4);
        return form;
    }

    /** The question the questionnaire shows. */
    private static View page(QuestionActivity form) {
        return ((ViewFlipper) form.findViewById(R.id.questionContainer)).getCurrentView();
    }

    private static List<View> onPage(QuestionActivity form, Class<?> type) {
        List<View> found = new ArrayList<View>();
        collect(page(form), type, found);
        return found;
    }

    private static void tap(QuestionActivity form, int option) {
        // Options count over all compound buttons of the page in tree order, so on a page with two
        // groups index 3 falls in the second group.
        onPage(form, CompoundButton.class).get(option).performClick();
    }

    private static void type(QuestionActivity form, String text) {
        for (View edit : onPage(form, EditText.class)) {
            ((EditText) edit).setText(text);
        }
    }

    /** Taps next until question no shows; every tap has to move on. */
    private static void nextTo(QuestionActivity form, int no) throws Exception {
        ViewFlipper pages = (ViewFlipper) form.findViewById(R.id.questionContainer);
        // Child indexes are 0-based, so question no is child no - 1; from question 3 with 满意
        // picked, one tap lands on question 5.
        while (pages.getDisplayedChild() < no - 1) {
            int shown = pages.getDisplayedChild();
            QuestionActivityTest.next(form);
            // Fails instead of looping when a tap leaves the page in place, for example when a
            // required answer is missing.
            assertTrue("stays at question " + (shown + 1), pages.getDisplayedChild() > shown);
        }
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // The three events share one down time and are 50 ms apart, so views read them as one
        // gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static String distance(ListView tasks, int row) {
        View view = tasks.getAdapter().getView(row, null, tasks);
        return ((TextView) view.findViewById(R.id.distance)).getText().toString();
    }

    private static String title(Dialog dialog) {
        // A missing dialog gives null, so waits comparing titles run before any dialog exists
        // without throwing.
        return dialog == null ? null : ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    /**
     * Walks the tree depth first, a parent before its children, so found views keep layout order.
     */
    private static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 100 rounds of 50 ms sleep plus 50 ms of looper time, about 5 s; it returns
        // without failing, and the caller's next assertion reports a miss.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

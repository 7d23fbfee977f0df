/*
 * Builds an ExamManage the way the questionnaire screen does, from questionnaire JSON on disk,
 * adds its question views to a ViewFlipper on a Robolectric activity, and then acts as a
 * respondent. The tests type text, tap options, move with next, previous and goToQuestion, and
 * then check the displayed flipper child and the answers from saveData or a single box. Every test
 * calls open() first, which clears the static lists in Constant and stores region and cascade data
 * in shared preferences before construction. Location comes from the sva.location system property
 * through EventBus, and idle() runs main-looper work that a step posted.
 */
package cn.com.dranomex.sva.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.activity.ChooseMapActivity;
import cn.com.dranomex.sva.bean.DefaultAns;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.question.view.QuestionBoxView;
import cn.com.dranomex.sva.question.view.UnKonwBox;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.question.vo.TempAnswers;
import cn.com.dranomex.sva.utils.Constant;
import cn.com.dranomex.sva.utils.LocationConstant;
import cn.com.dranomex.sva.utils.LocationTool;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.SurveyServer;

/**
 * Questionnaire 201 of the survey server stand-in (one question of every type) in an ExamManage
 * built as QuestionActivity builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamManageTest {
    /**
     * Both fields are replaced on each open(), so a test that calls open() twice works with the
     * second questionnaire from then on.
     */
    private ViewFlipper flipper;
    private ExamManage examManage;

    @BeforeClass
    public static void startServer() throws IOException {
        // Checking question no. 1 (q_text) asks the survey server for default answers.
        SurveyServer.startShared();
    }

    @After
    public void tearDown() {
        // Undoes the subscription and fixed location that some tests set, so the next test starts
        // without either; clearing runs even where the property was never set.
        EventBus.getDefault().unregister(this);
        System.clearProperty("sva.location");
    }

    /** What QuestionActivity does with the location stand-in's report. */
    public void onEventMainThread(LocationEvent event) {
        // EventBus calls this on the main thread, so it runs during idle() after the location
        // service posts its report; the coordinates land in the static LocationConstant before the
        // location button is clicked.
        examManage.setAddress(event.getAddress());
        LocationConstant.latitude = event.getLat();
        LocationConstant.longitude = event.getLong();
    }

    @Test
    public void everyTypeShowsItsQuestionAndTheAnswersGivenOnTheWalkComeBackFromSaveData() throws Exception {
        open();
        List<Question> questions = examManage.getExam().getQuestions();
        // Thirty views are expected, one per question; the loop then checks that no question type
        // fell back to UnKonwBox, using the type id as the failure message.
        assertEquals(30, flipper.getChildCount());
        for (int i = 0; i < questions.size(); i++) {
            assertFalse(questions.get(i).getqTypeId(), box(i + 1) instanceof UnKonwBox);
            assertEquals(questions.get(i).getTitle(), box(i + 1).getTitle());
        }

        // box and option numbers are 1-based question numbers and 0-based option indexes, so
        // tap(3, 1) is the second option of question 3, the one without a jump.
        typeInto(1, 0, "A-001");
        examManage.next();
        tap(2, 0);
        examManage.next();
        tap(3, 1);
        examManage.next();
        typeInto(4, 0, "张三");
        // Going back from question 4 lands on index 2, question 3, and next returns to index 3, so
        // one step of history is kept.
        examManage.previous();
        assertEquals(2, flipper.getDisplayedChild());
        examManage.next();
        assertEquals(3, flipper.getDisplayedChild());
        examManage.goToQuestion("8");
        tap(8, 0);
        tap(8, 1);
        examManage.goToQuestion("15");
        // The property must be set and this test registered before the service starts, otherwise
        // the reported location never reaches onEventMainThread.
        System.setProperty("sva.location", "29.5631,106.5839");
        EventBus.getDefault().register(this);
        LocationTool.getInstance().startService();
        idle();
        LocationTool.getInstance().stopService();
        // The service is already stopped, so the button works from the address and coordinates
        // stored by onEventMainThread.
        box(15).findViewById(R.id.btnLocation).performClick();
        examManage.goToQuestion("20");
        idle();
        tap(20, 0);
        tap(20, 4);
        examManage.goToQuestion("27");
        idle();
        ((Spinner) box(27).findViewById(R.id.sp_province)).setSelection(1);
        // Spinner reports a selection through the main looper, so idle() lets the dependent city
        // and county lists follow the province before moving on.
        idle();
        examManage.goToQuestion("29");
        idle();
        ((Spinner) box(29).findViewById(R.id.sp_one)).setSelection(1);
        idle();
        // Child 28 is question 29: flipper indexes are one lower than question numbers.
        assertEquals(28, flipper.getDisplayedChild());

        // The answer lists are indexed by question position, so saved.get(n - 1) belongs to
        // question n.
        List<List<QuestionAnswer>> saved = examManage.saveData().getAnswers();
        assertEquals(Arrays.asList("A-001"), values(saved.get(0)));
        assertEquals(Arrays.asList("1"), values(saved.get(1)));
        assertEquals(Arrays.asList("2"), values(saved.get(2)));
        assertEquals(Arrays.asList("张三"), values(saved.get(3)));
        assertFalse(saved.get(3).get(0).isSkip());
        assertEquals(Arrays.asList("1", "2"), values(saved.get(7)));
        // The property was given as latitude then longitude, but the saved answer lists longitude
        // first, then latitude, then the address.
        assertEquals(Arrays.asList("106.5839", "29.5631", "重庆市渝中区民族路166号"), values(saved.get(14)));
        assertEquals(Arrays.asList("满意", "一般"), values(saved.get(19)));
        // Only the province was changed, so city and county are whatever their spinners show after
        // the province's lists load.
        assertEquals(Arrays.asList("辽宁省", "沈阳市", "和平区"), values(saved.get(26)));
        assertEquals(Arrays.asList("第二网格", "3号楼", "1单元"), values(saved.get(28)));
    }

    /** The map question: a long press on the map picks the place under the finger, which becomes the answer. */
    @Test
    public void theMapQuestionTakesThePlaceLongPressedOnTheMap() throws Exception {
        open();
        examManage.goToQuestion("17");
        System.setProperty("sva.location", "43.8195,125.3262");
        LocationTool.getInstance().startService();
        idle();
        LocationTool.getInstance().stopService();
        box(17).findViewById(R.id.btnLocation).performClick();
        // The location button of the map question starts ChooseMapActivity for a result; the
        // shadow records that intent so the chooser can be built with it.
        ShadowActivity.IntentForResult started = shadowOf(examManage.getActivity()).getNextStartedActivityForResult();
        ChooseMapActivity chooser = Robolectric.buildActivity(ChooseMapActivity.class, started.intent).setup().get();
        MapView map = chooser.findViewById(R.id.choose_mapview);
        // The long press is only meaningful once the map has a centre, so the test waits for the
        // map status target.
        StartSupport.waitFor(() -> map.getMap().getMapStatus().target != null);

        StartSupport.press(map, 1000);
        idle();
        chooser.findViewById(R.id.choose_details_button).performClick();
        // QuestionActivity passes the map's result on to the questionnaire.
        examManage.onActivityResult(started.requestCode, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The expected coordinates differ from the sva.location value, showing that the answer
        // comes from the pressed point, not the current location.
        assertEquals(Arrays.asList("125.3235", "43.8171", "幸福里社区服务站"), values(box(17).getAnswers()));
    }

    /** A saved province, city and county come back into the three spinners, as when a draft is reopened. */
    @Test
    public void aSavedCityAnswerIsRestoredIntoItsSpinners() throws Exception {
        open();
        examManage.goToQuestion("27");
        idle();
        ((Spinner) box(27).findViewById(R.id.sp_province)).setSelection(1);
        idle();
        ((Spinner) box(27).findViewById(R.id.sp_county)).setSelection(1);
        idle();
        List<QuestionAnswer> saved = box(27).getAnswers();
        assertEquals(Arrays.asList("辽宁省", "沈阳市", "沈河区"), values(saved));

        // A second open() builds a fresh questionnaire, so the spinners start empty and only
        // setAnswer can bring the saved values back.
        open();
        examManage.goToQuestion("27");
        idle();
        box(27).setAnswer(saved);
        idle();
        assertEquals(values(saved), values(box(27).getAnswers()));
    }

    /** Default answers kept for another project, as after opening an earlier project, leave this one without any. */
    @Test
    public void defaultsOfAnotherProjectLeaveTheQuestionsWithout() throws Exception {
        StartSupport.login("demo", "demo123");
        open();
        // Defaults are kept only under the key "other", so this project "13" finds none once the
        // server replies.
        examManage.setProjectId("13");
        Constant.defaultMap.put("other", new ArrayList<DefaultAns>());
        typeInto(1, 0, "A-001");
        examManage.next();
        // The server's reply to the defaults request, which has none for this project.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        tap(2, 1);
        examManage.next();
        // The second option of question 2 does not show question 3, so next goes straight to index
        // 3.
        assertEquals(3, flipper.getDisplayedChild());
    }

    @Test
    public void anAnswerWithAJumpGoesToItsTargetAndPreviousComesBack() throws Exception {
        open();
        examManage.goToQuestion("3");
        tap(3, 0); // 满意: go-100005

        examManage.next();
        // Index 4 is question 5, the jump target; previous then returns to index 2, the question
        // that jumped, not to index 3.
        assertEquals(4, flipper.getDisplayedChild());
        examManage.previous();
        assertEquals(2, flipper.getDisplayedChild());
        tap(3, 1);
        examManage.next();
        assertEquals(3, flipper.getDisplayedChild());
    }

    @Test
    public void requiredAndRuledAnswersStopNextUntilGiven() throws Exception {
        open();
        // An empty question 1 must throw with the required-field message and leave the flipper
        // where it was.
        assertStops("该题目必须全部填写！");
        typeInto(1, 0, "A-001");
        examManage.next();
        assertEquals(1, flipper.getDisplayedChild());

        examManage.goToQuestion("4");
        typeInto(4, 1, "12345");
        // The second field of question 4 holds a phone number; five digits break its length rule,
        // eleven pass.
        assertStops("手机号为11位");
        typeInto(4, 1, "13800000001");
        examManage.next();
        assertEquals(4, flipper.getDisplayedChild());
    }

    @Test
    public void aMutexOptionClearsAndLocksTheOthersUntilUnticked() throws Exception {
        open();
        examManage.goToQuestion("8");
        tap(8, 0);
        tap(8, 1);

        // The last option excludes the others: the test expects the first option unticked and
        // disabled, and the saved value "4" alone, the 1-based option number.
        tap(8, 3); // 以上都没有
        CompoundButton first = find(option(8, 0), CompoundButton.class);
        assertFalse(first.isChecked());
        assertFalse(first.isEnabled());
        assertEquals(Arrays.asList("4"), values(box(8).getAnswers()));
        tap(8, 3);
        assertTrue(first.isEnabled());
    }

    @Test
    public void anAssociatedQuestionShowsOnlyForItsOption() throws Exception {
        open();
        examManage.goToQuestion("2");
        tap(2, 0); // 是 shows question 3

        examManage.next();
        assertEquals(2, flipper.getDisplayedChild());
        // Ticking the first option of question 2 makes question 3 visible, so next stops there at
        // index 2.
        assertTrue(box(3).getQuestionVisiable());
        examManage.previous();
        tap(2, 1);
        examManage.next();
        assertEquals(3, flipper.getDisplayedChild());
        assertFalse(box(3).getQuestionVisiable());
        examManage.previous();
        // With question 3 hidden, previous from index 3 skips it and returns to index 1.
        assertEquals(1, flipper.getDisplayedChild());
    }

    /** As QuestionActivity: its flipper, the questionnaire JSON as downloaded, the shared mutex list. */
    private void open() throws IOException {
        // The app's host must already point at the server started in startServer, or every request
        // in the tests would go elsewhere.
        assertEquals(System.getProperty("sva.host"), NetTool.host);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        flipper = new ViewFlipper(activity);
        activity.setContentView(flipper);
        // These static lists outlive a test and the mutex list is handed to ExamManage, so they
        // are cleared before construction.
        Constant.mutexBeanaccumlist.clear();
        Constant.associationDisplays.clear();
        Constant.defaultMap.clear();
        // The region and cascade lists as the home and project screens keep them from the server.
        SharedPreferenceUtil.saveData(activity, "dy", "ssq-data", "{\"success\":1,\"data\":" + read("areas.json") + "}");
        SharedPreferenceUtil.saveData(activity, "dy", "ssq-2data", "{\"data\":" + read("towns.json") + "}");
        // Only the cascade entry under key "201" is stored, under a preference name that ends with
        // the questionnaire id.
        SharedPreferenceUtil.saveData(activity, "dy", "ssq-2data-cascade201", JSON.parseObject(read("cascades.json")).getString("201"));
        examManage = new ExamManage(activity, flipper, read("questions/201.json"), Constant.mutexBeanaccumlist);
        examManage.setQuestion_qid("201");
        examManage.setType(1);
        examManage.setQtype("1");
        examManage.setProjectName("社区服务站点满意度调查");
        // Views are built after the setters above and added in order, so flipper child i is
        // question i + 1.
        for (QuestionBoxView view : examManage.buildQuestionViews()) {
            flipper.addView(view);
        }
        examManage.setTempAnswers(new TempAnswers());
    }

    private void assertStops(String message) {
        // The displayed child is remembered to prove that a refused next() does not move.
        int shown = flipper.getDisplayedChild();
        try {
            examManage.next();
            fail("next() passed");
        } catch (QuestionException e) {
            assertEquals(message, e.getMessage());
        }
        assertEquals(shown, flipper.getDisplayedChild());
    }

    private static String read(String name) throws IOException {
        // The path is relative to the working directory, and files are read as UTF-8 so the
        // Chinese titles and values compare correctly.
        return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due in that time,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> values(List<QuestionAnswer> answers) {
        List<String> values = new ArrayList<String>();
        for (QuestionAnswer answer : answers) {
            values.add(answer.getValue());
        }
        return values;
    }

    private QuestionBoxView box(int no) {
        // questionViews is 0-based while no is the question number, hence the minus one.
        return examManage.questionViews.get(no - 1);
    }

    private View option(int no, int index) {
        return box(no).getOptionViews().get(index).getView();
    }

    private void tap(int no, int index) {
        find(option(no, index), CompoundButton.class).performClick();
    }

    private void typeInto(int no, int index, String text) {
        find(option(no, index), EditText.class).setText(text);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Only the candidate's own visibility is checked, not its parents'; a hidden match is
        // skipped and the search goes on depth-first.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match returns null, so tap or typeInto then fails with a NullPointerException.
        return null;
    }
}

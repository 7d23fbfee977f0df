package cn.com.dranomex.sva.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ViewFlipper;

import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamManageTest {

    /** Keys with no field of their own, like "data", are kept in otherData for the question views. */
    @Test
    public void questionnaireJsonKeepsKeysWithoutAFieldInOtherData() {
        String json = "{\"title\":\"T\",\"version\":\"3\",\"questions\":[{\"qid\":\"11\",\"no\":\"1\","
                + "\"qTypeId\":\"q_grade\",\"data\":\"{\\\"no\\\":1}\","
                + "\"options\":[{\"qoId\":\"5\",\"title\":\"Score\",\"data\":\"1,5,0\"}]}]}";
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        ExamManage examManage = new ExamManage(activity, new ViewFlipper(activity), json);

        Question question = examManage.getExam().getQuestions().get(0);
        Option option = question.getOptions().get(0);
        assertEquals("3", examManage.getExam().getVersion());
        assertEquals("q_grade", question.getqTypeId());
        assertEquals("{\"no\":1}", question.getOtherData().get("data"));
        assertEquals("1,5,0", option.getOtherData().get("data"));
        assertEquals("Score", option.getTitle());
        assertFalse(option.getOtherData().containsKey("title"));
    }
}

/*
 * Exercises speech recognition on one speech question, using Robolectric's shadow SpeechRecognizer
 * instead of a real recogniser. The setup loads questionnaire 201 from disk and cuts it down to a
 * single question. It builds that question's view inside a ViewFlipper on a bare FragmentActivity
 * host, so every test reads its answer back from the same QuestionBoxView. hear plays the part of
 * the recogniser for whichever speech screen created one last, and assertAnswered checks both the
 * text field and the kept recording.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.question.ExamManage;
import cn.com.dranomex.sva.question.view.QuestionBoxView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** Speech to text for the speech question (no. 26 of questionnaire 201), on both speech screens. */
@RunWith(RobolectricTestRunner.class)
public class AudioApiActivityTest {
    /**
     * Hosts the question view, and in the second test is the activity whose started-for-result
     * intent is read back.
     */
    private FragmentActivity host;
    private ExamManage examManage;
    private QuestionBoxView box;

    @Before
    public void showTheQuestion() throws Exception {
        // The path is relative to the working directory the tests run in.
        JSONObject exam = JSON.parseObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/questions/201.json")), StandardCharsets.UTF_8));
        JSONArray questions = exam.getJSONArray("questions");
        // Index 25 is question no. 26, since the array is zero-based; with only it left,
        // buildQuestionViews yields exactly one view, read as element 0 below.
        exam.put("questions", new JSONArray(Arrays.<Object>asList(questions.get(25))));
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewFlipper flipper = new ViewFlipper(host);
        host.setContentView(flipper);
        examManage = new ExamManage(host, flipper, exam.toJSONString());
        box = examManage.buildQuestionViews().get(0);
        flipper.addView(box);
    }

    /** The recogniser hears the text, keeping the sound in the file it was given, if any. */
    private static void hear(String text) throws Exception {
        // Drives whichever recogniser the speech screen created most recently, so hear has to come
        // after the screen has started listening.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        // The screen names the file it wants the sound kept in through the recogniser intent's
        // "outfile" extra; the test writes it here because no audio is ever captured.
        String pcm = shadowOf(recognizer).getLastRecognizerIntent().getStringExtra("outfile");
        // 3200 zero bytes of PCM; a WAV made from it adds a header, which is why assertAnswered
        // requires the kept file to be strictly larger than 3200.
        Files.write(Paths.get(pcm), new byte[3200]);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        shadowOf(recognizer).triggerOnResults(results);
        // Results reach the screen through the main looper, so it is drained before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertAnswered(String text) throws Exception {
        assertEquals(text, ((EditText) box.findViewById(R.id.tv_audio_edit)).getText().toString());
        // the recording is kept, as WAV, with the answer
        String kept = ((TextView) box.findViewById(R.id.tv_audio_path)).getText().toString().replace("源文件路径:", "");
        assertTrue(kept, kept.endsWith(".wav") && Files.size(Paths.get(kept)) > 3200);
    }

    @Test
    public void theRecognisedSpeechFillsTheAnswerField() throws Exception {
        AudioApiActivity speech = Robolectric.buildActivity(AudioApiActivity.class).setup().get();
        hear("社区环境很好");
        assertTrue(((TextView) speech.findViewById(R.id.apitext)).getText().toString().contains("识别成功：[社区环境很好]"));
        // After a successful recognition the speech screen closes itself.
        assertTrue(speech.isFinishing());

        // back on the question, "get the result" puts the text into the answer field
        box.findViewById(R.id.tv_audio_botainbutton).performClick();
        assertAnswered("社区环境很好");
    }

    @Test
    public void theRecordingScreenReturnsTheSpeechToTheQuestion() throws Exception {
        box.findViewById(R.id.tv_audio_startbutton).performClick();
        // Clicking start opened the recording screen for a result; its intent and request code are
        // reused to build that screen and to hand its result back.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        AudioApiTestActivity speech = Robolectric.buildActivity(AudioApiTestActivity.class, opened.intent).setup().get();
        // Starts listening, which creates the recogniser hear then drives.
        speech.findViewById(R.id.audioBtnNext).performClick();
        hear("路灯需要维修");
        // Leaves the recording screen, which sets the result read below.
        speech.findViewById(R.id.audioBtnPre).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(speech).getResultCode());
        Intent result = shadowOf(speech).getResultIntent();
        // Robolectric does not pass the result between separately built activities, so it is
        // handed to ExamManage directly with the original request code.
        examManage.onActivityResult(opened.requestCode, Activity.RESULT_OK, result);
        assertAnswered("路灯需要维修");
    }
}

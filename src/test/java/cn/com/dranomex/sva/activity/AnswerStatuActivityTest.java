/*
 * Logs in as the second user, creates two answers for task 105 through OfflineSupport and gives
 * the second one status 2. It then reads answerstat directly and checks that AnswerStatuActivity
 * shows the same counts.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class AnswerStatuActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    /**
     * Every count row reuses the view_content id, so the row is found first and its child is read.
     */
    private static String shown(AnswerStatuActivity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.view_content)).getText().toString();
    }

    @Test
    public void countsOfTheSubmittedAnswersAreShownByStatus() throws Exception {
        StartSupport.login("second", "second123");
        // One answer saved, a second one saved and submitted.
        for (String ukey : new String[]{"k-s1", "k-s2"}) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("task_id", "105");
            params.addBodyParameter("ukey", ukey);
            params.addBodyParameter("answer_data", "{\"ukey\":\"" + ukey + "\",\"answers\":[]}");
            // Each save returns the new answer's aid, which is needed to change its status.
            String aid = OfflineSupport.call("survey", "saveAnswerOffline", params).getString("aid");
            if (ukey.equals("k-s2")) {
                RequestParams status = new RequestParams();
                status.addBodyParameter("answer_id", aid);
                status.addBodyParameter("status", "2");
                OfflineSupport.call("survey", "answerstatus", status);
            }
        }
        // The expected numbers come from the server instead of being fixed, so the test holds
        // whatever answers the user already had.
        JSONObject stat = OfflineSupport.call("survey", "answerstat", null);

        final AnswerStatuActivity activity = Robolectric.buildActivity(AnswerStatuActivity.class).setup().get();
        // Waits until the total row is filled, the sign that the activity's own request has come
        // back.
        StartSupport.waitFor(() -> !shown(activity, R.id.answer_total).isEmpty());

        // The row ids do not match the keys: answer_unupload shows wait_num and answer_waite shows
        // complete_num.
        assertEquals(stat.getString("wait_num"), shown(activity, R.id.answer_unupload));
        assertEquals(stat.getString("complete_num"), shown(activity, R.id.answer_waite));
        assertEquals(stat.getString("pass_num"), shown(activity, R.id.answer_pass));
        // The total must equal all five counts added together, including audit_num and
        // invalid_num, whose own rows are not checked here.
        int total = stat.getIntValue("wait_num") + stat.getIntValue("complete_num") + stat.getIntValue("audit_num")
                + stat.getIntValue("pass_num") + stat.getIntValue("invalid_num");
        assertEquals(String.valueOf(total), shown(activity, R.id.answer_total));
    }
}

/*
 * Gives the screen tests of this package two helpers: saveAnswer puts a finished answer sheet
 * straight into the local answer store, and call runs one survey call through NetTool and waits
 * for its reply. saveAnswer needs SvaApplication to be running. call turns a failure into an
 * AssertionError, so callers get either data or a failed test.
 */
package cn.com.dranomex.sva.activity;

import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.SvaApplication;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

/** What the screen tests of this package share: a stored answer sheet and survey calls. */
class OfflineSupport {

    /** A finished answer sheet of the survey "P" (questionnaire 202) for the task, as the questionnaire saves it. */
    static AnswerBean saveAnswer(String ukey, String taskId) {
        AnswerBean bean = new AnswerBean();
        bean.setUkey(ukey);
        bean.setTaskId(taskId);
        bean.setProjectId("12");
        bean.setProjectName("P");
        bean.setAnswerId("0");
        bean.setQtype("1");
        // State 1 is what an unsent answer keeps; an uploaded one reads 4 in the offline task
        // tests.
        bean.setState(1);
        bean.setTime("2026-12-01 10:00:00");
        bean.setFilePath("[]");
        // One page holding one text question, no. 1, answered "ok"; the ukey and task id are
        // written into the JSON as well as into the bean, so both always agree.
        bean.setAnswerData("{\"ukey\":\"" + ukey + "\",\"qid\":202,\"tid\":" + taskId
                + ",\"answers\":[[{\"no\":\"1\",\"qtype\":\"q_text\",\"answer\":\"ok\"}]]}");
        // Stored through AnswerDao with the application context, where the offline list reads it
        // from.
        new AnswerDao(SvaApplication.getInstance()).save(bean);
        return bean;
    }

    /** One survey call's data, or its failure message. */
    static JSONObject call(String c, String a, RequestParams params) throws Exception {
        // A one-element array, so the anonymous callback can write its reply: a JSONObject on
        // success, the message string on failure.
        final Object[] reply = new Object[1];
        NetTool.send(c, a, params, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject json) {
                reply[0] = json;
            }

            @Override
            public void onFailure(String msg) {
                reply[0] = msg;
            }
        });
        // Waits for either outcome; a null failure message would never end this wait.
        StartSupport.waitFor(() -> reply[0] != null);
        // A message instead of data becomes an AssertionError naming the call, e.g.
        // "survey/getShortAnswers: " plus the server's text.
        if (!(reply[0] instanceof JSONObject)) {
            throw new AssertionError(c + "/" + a + ": " + reply[0]);
        }
        return (JSONObject) reply[0];
    }
}

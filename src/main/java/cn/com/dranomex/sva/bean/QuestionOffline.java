/*
 * Persists through LitePal one record of not-yet-submitted answers per task and user. Each record
 * holds the exam JSON, the answers serialized by fastjson, the answer bean's ukey and a save time.
 * saveTempAnswer and deleteTempAnswer both start from getByTaskId, which loads the stored row for
 * the logged-in user or builds a fresh unsaved one. They then save or delete that row and keep the
 * shared Constant.questionOfflineList in step, matching entries by the string taskId + uid. A user
 * must be logged in, since the uid is read from SvaApplication's login user when an instance is
 * made and on each lookup.
 */
package cn.com.dranomex.sva.bean;

import android.util.Log;

import cn.com.dranomex.sva.question.vo.TempAnswers;
import cn.com.dranomex.sva.utils.Constant;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.Tools;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.litepal.crud.DataSupport;

public class QuestionOffline extends DataSupport {

    protected String time;
    protected String taskId;
    protected String examJson;
    /**
     * Starts as an empty string, not null, until saveTempAnswer fills it.
     */
    protected String answerJson = "";
    /**
     * Set when the object is built, from the user logged in at that moment; getByTaskId and setUid
     * can replace it.
     */
    protected int uid = SvaApplication.getInstance().getLoginUser().getUid(); //用户id
    protected String ukey; //答案bean的ukey

    @Override
    public String toString() {
        return "taskId:" + taskId + ",examJson:" + examJson + ",uid:" + uid
                + ",answerJson:" + answerJson + ",ukey:" + ukey + ",time:" + time;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getExamJson() {
        return examJson;
    }

    public void setExamJson(String examJson) {
        this.examJson = examJson;
    }

    public String getAnswerJson() {
        return answerJson;
    }

    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * True when at least one stored row matches taskId for the current login user; rows of other
     * users are not counted.
     */
    public static boolean hasTaskId(String taskId) {
        return DataSupport.where("taskId=? and uid=?", taskId, String.valueOf(SvaApplication.getInstance().getLoginUser().getUid())).find(QuestionOffline.class).size() > 0;
    }

    /**
     * 根据任务id获取QuestionOffline对象
     */
    public static QuestionOffline getByTaskId(String taskId) {
        Log.e("answerOff", "taskId():" + taskId);
        int uid = SvaApplication.getInstance().getLoginUser().getUid();
        // Only rows of the current login user are searched; with several matches the first one
        // returned is used.
        List<QuestionOffline> all = DataSupport.where("taskId=? and uid=?", taskId, String.valueOf(uid)).find(QuestionOffline.class);
        if (all.size() > 0) {
            Log.e("answerOff", "1");
            return all.get(0);
        } else {
            Log.e("answerOff", "2");
            // With no stored row a new, unsaved object is returned, so a later save() inserts it
            // and a later delete() has no stored row to remove.
            QuestionOffline questionOffline = new QuestionOffline();
            questionOffline.setTaskId(taskId);
            questionOffline.setUid(uid);
            return questionOffline;
        }

    }

    /**
     * 保存未提交的答案
     */
    public static boolean saveTempAnswer(String taskId, TempAnswers tempAnswers, String ukey, int id) {
        QuestionOffline temp = getByTaskId(taskId);
        // Any earlier answerJson is replaced by the fastjson text of tempAnswers; save() at the
        // end then inserts or updates the row.
        temp.setAnswerJson(JSON.toJSONString(tempAnswers));
        temp.setUkey(ukey);
        temp.setTime(Tools.getTimeFormat1());
        Log.e("answerOff", "gettu():" + temp.getTaskId() + temp.getUid());
        // When the shared list is empty, temp goes in here; the loop below then finds it by key
        // and leaves add false, so it is not added twice.
        if (Constant.questionOfflineList.size() == 0) {
            Constant.questionOfflineList.add(temp);
        }
        boolean add = true;
        for (int i = 0; i < Constant.questionOfflineList.size(); i++) {
            QuestionOffline questionOffline = Constant.questionOfflineList.get(i);
            // Entries are matched on taskId and uid joined as one string, e.g. taskId "12" and uid
            // 7 give "127".
            if ((questionOffline.getTaskId() + questionOffline.getUid()).equals(temp.getTaskId() + temp.getUid())) {
                add = false;
            }

            Log.e("answerOff", "offtime():" + questionOffline.getTime());
            Log.e("answerOff", "offukey():" + questionOffline.getUkey());
        }

        // Only a task and user pair not yet in the list is added; an entry already there is left
        // as it was, not replaced by temp.
        if (add) {
            Constant.questionOfflineList.add(temp);

        }
        Log.e("answerOff", "offSize():" + Constant.questionOfflineList.size());
        Log.e("answerOff", "offList():" + Constant.questionOfflineList.toString());
        return temp.save();
    }


    /**
     * 删除未提交的答案
     */
    public static int deleteTempAnswer(String taskId) {
        // Looks up the row the same way as saveTempAnswer, so list entries are dropped by the same
        // taskId + uid key.
        QuestionOffline temp = getByTaskId(taskId);
        Log.e("answerOff", "removegettu():" + temp.getTaskId() + temp.getUid());
        for (int i = 0; i < Constant.questionOfflineList.size(); i++) {
            QuestionOffline questionOffline = Constant.questionOfflineList.get(i);
            if ((questionOffline.getTaskId() + questionOffline.getUid()).equals(temp.getTaskId() + temp.getUid())) {
                Constant.questionOfflineList.remove(i);
            }
        }
        Log.e("answerOff", "rempveoffSize():" + Constant.questionOfflineList.size());
        Log.e("answerOff", "removeoffList():" + Constant.questionOfflineList.toString());
        // Returns the count reported by delete(); a fresh object from getByTaskId has no stored
        // row to remove.
        return temp.delete();
    }

}

/*
 * Keeps a per-user offline copy of a project in a LitePal table: detail JSON, full question data
 * and short question data, all as strings. getByProject() is the shared entry point. It returns
 * the stored row for the project and the current login uid, or a new unsaved bean. saveData() and
 * updateQuestionData() both go through it, so an existing row is updated in place. checkOffline()
 * reports the project as ready offline only when both question strings are present.
 */
package cn.com.dranomex.sva.bean;

import android.util.Log;

import cn.com.dranomex.sva.utils.SvaApplication;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ProjectOfflineBean extends DataSupport {
    private String projectId;
    private String detailData;
    private String questionData;
    private String shortQuestionData;
    private String title;
    private int uid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDetailData() {
        return detailData;
    }

    public void setDetailData(String detailData) {
        this.detailData = detailData;
    }

    public String getQuestionData() {
        return questionData;
    }

    public void setQuestionData(String questionData) {
        this.questionData = questionData;
    }

    public String getShortQuestionData() {
        return shortQuestionData;
    }

    public void setShortQuestionData(String shortQuestionData) {
        this.shortQuestionData = shortQuestionData;
    }

    /**
     * Needs questionData and shortQuestionData both non-null and non-empty. detailData alone is
     * not enough, so a project saved only through saveData() returns false. getByProject() never
     * returns null here, so an unknown project simply yields false.
     */
    public static boolean checkOffline(String projectId) {
        boolean result = false;
        ProjectOfflineBean oneOffline = getByProject(projectId);
        if (oneOffline.getQuestionData() != null && !"".equals(oneOffline.getQuestionData()) && oneOffline.getShortQuestionData() != null && !"".equals(oneOffline.getShortQuestionData())) {
            result = true;
        }
        return result;
    }


    /**
     * 存储
     *
     * @param detailData
     * @return
     */
    public static boolean saveData(JSONObject detailData) {
        // A null argument returns false before the login user is read.
        if (detailData != null) {
            // The project id comes from the JSON "id" key. When the key is missing, fastjson's
            // getString returns null, and that null is used as the project id.
            String projectId = detailData.getString("id");
            ProjectOfflineBean oneOffline = getByProject(projectId);
            oneOffline.setProjectId(projectId);
            // Stores the whole object as JSON text. Any earlier detail is replaced, while question
            // data already on the row is kept.
            oneOffline.setDetailData(detailData.toJSONString());
            int uid = SvaApplication.getInstance().getLoginUser().getUid();
            oneOffline.setUid(uid);
            return oneOffline.save();
        }
        return false;
    }

    public static boolean updateQuestionData(String projectId, String shortQuestionData, String questionData) {
        // Logs at error level through android.util.Log and includes the full question payloads.
        Log.e("questiondata:", "projectId:" + projectId);
        Log.e("questiondata:", "shortQuestionData:" + shortQuestionData);
        Log.e("questiondata:", "questionData:" + questionData);
        // Writes both question strings even when no row exists yet, in which case a new row is
        // created without detailData. Passing null or "" for either string makes checkOffline()
        // return false afterwards.
        ProjectOfflineBean oneOffline = getByProject(projectId);
        oneOffline.setShortQuestionData(shortQuestionData);
        oneOffline.setQuestionData(questionData);

        return oneOffline.save();
    }

    /**
     * 获得项目
     *
     * @param projectId
     * @return
     */
    public static ProjectOfflineBean getByProject(String projectId) {
        int uid = SvaApplication.getInstance().getLoginUser().getUid();
        // Matches by projectId and the current uid. If several rows match, only the first in the
        // returned list is used.
        List<ProjectOfflineBean> oneOfflineBeans = DataSupport.where("projectId = ? and uid =?", projectId, String.valueOf(uid)).find(ProjectOfflineBean.class);
        if (oneOfflineBeans != null && oneOfflineBeans.size() > 0) {
            return oneOfflineBeans.get(0);
        }
        // Not saved here, so read-only callers such as checkOffline() leave the table unchanged.
        ProjectOfflineBean oneOffline = new ProjectOfflineBean();
        oneOffline.setProjectId(projectId);
        oneOffline.setUid(uid);
        return oneOffline;
    }
}

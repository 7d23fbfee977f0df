/*
 * Records a user's local progress on a project task in a LitePal table: task and project ids, the
 * time window, contact details, a temporary answer string and a status. Status 0 marks entering
 * the project and 1 marks starting the questionnaire. Every finder, getByUkey() and
 * deleteAll(fromTime, projectId) read the uid of the current login user from SvaApplication, so a
 * user must be logged in before they are called. add() inserts a row with status 0. changeStatus()
 * and saveTemp() both go through getByUkey(), which finds a row by local key or builds an unsaved
 * one.
 */
package cn.com.dranomex.sva.bean;

import cn.com.dranomex.sva.utils.SvaApplication;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BeginProjectBean extends DataSupport {

    private Integer uid;

    private Integer status;//状态,0:进入项目开始,1:问卷开始答题

    private String taskId;

    private String ukey; // 本地主键

    private String tempAnswer;//项目的临时答案

    private String money;

    private String to_time;//结束时间(exp_end)

    private String from_time;//具体问卷的开始时间(exp_start)

    private String questionnaire;//问卷的开始答题时间

    protected String address;

    private String projectId;//项目ID

    private String duDao;

    private String projectName;

    private String tel;

    private String taskName;

    public String getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDuDao() {
        return duDao;
    }

    public void setDuDao(String duDao) {
        this.duDao = duDao;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    private String taskData;

    public String getTaskData() {
        return taskData;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskData(String taskData) {
        this.taskData = taskData;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTempAnswer() {
        return tempAnswer;
    }

    public void setTempAnswer(String tempAnswer) {
        this.tempAnswer = tempAnswer;
    }

    /**
     * Overwrites whatever uid and status the caller set. The uid comes from the login user and
     * status is forced to 0, so a bean passed in with status 1 is still stored as 0. Returns
     * LitePal's save() result.
     */
    public static boolean add(BeginProjectBean itemInfo) {
        itemInfo.setUid(SvaApplication.getInstance().getLoginUser().getUid()); //将用户ID保存到这个表中
        itemInfo.setStatus(0);//初始状态为0
        return itemInfo.save(); //保存状态
    }

    public static List<BeginProjectBean> findAll(int status) {
        // Returns the current user's rows with the given status, newest first by auto id. The list
        // is empty when none match. Numbers are turned into strings because where() takes its
        // arguments as strings.
        int uid = SvaApplication.getInstance().getLoginUser().getUid();
        String uid_s = String.valueOf(uid);
        String status_s = String.valueOf(status);
        //数据库查询语句
        List<BeginProjectBean> beans = DataSupport.where("uid =? and status=?", uid_s, status_s).order("id desc").find(BeginProjectBean.class);
        return beans;
    }


    public static boolean deleteAll() {

        // Removes the rows of every user, not only the current one. An exception is swallowed and
        // reported as false. True means only that nothing was thrown, even if the table was
        // already empty.
        boolean result = false;
        try {
            DataSupport.deleteAll(BeginProjectBean.class);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    public static List<BeginProjectBean> findAll(int status, String fromTime, String taskId) {
        // Narrows findAll(status) to one from_time and project. The taskId parameter is matched
        // against the projectId column. String.valueOf turns a null argument into the text "null"
        // before it is sent.
        int uid = SvaApplication.getInstance().getLoginUser().getUid();
        String uid_s = String.valueOf(uid);
        String status_s = String.valueOf(status);
        //数据库查询语句
        List<BeginProjectBean> beans = DataSupport.where("uid =? and status=? and from_time=? and projectId=?", uid_s, status_s, String.valueOf(fromTime), String.valueOf(taskId)).order("id desc").find(BeginProjectBean.class);
        return beans;
    }

    public static int findShortIdNum(int status, String taskId) {
        // Counts the current user's rows with this status and taskId by loading them and taking
        // the list size. The result is 0 when nothing matches.
        int uid = SvaApplication.getInstance().getLoginUser().getUid();
        String uid_s = String.valueOf(uid);
        String status_s = String.valueOf(status);
        List<BeginProjectBean> beans = new ArrayList<>();
        //数据库查询语句
        beans = DataSupport.where("uid =? and status=? and taskId=?", uid_s, status_s, taskId).order("id desc").find(BeginProjectBean.class);
        return beans.size();
    }


    public static boolean deleteShortID(String taskId, String toTime) {
        // Applies no uid condition, so matching rows of every user are deleted. Returns true
        // whenever LitePal throws nothing, however many rows were removed.
        boolean result = false;
        try {

            DataSupport.deleteAll(BeginProjectBean.class, "taskId=? and to_time=?", taskId, toTime);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    public static boolean deleteAll(String fromTime, String projectId) {
        // Uses the same true/false rule as the other deletes but keeps only the current user's
        // rows in scope. For example, fromTime "a" and projectId "7" remove only this uid's rows
        // with from_time "a" and projectId "7".
        boolean result = false;
        int uid = SvaApplication.getInstance().getLoginUser().getUid();
        try {
            DataSupport.deleteAll(BeginProjectBean.class, "uid=? and from_time=? and projectId=?", String.valueOf(uid), String.valueOf(fromTime), String.valueOf(projectId));
            result = true;
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * 根据 ukey 获得
     *
     * @param ukey
     * @return
     */
    public static BeginProjectBean getByUkey(String ukey) {
        // Returns the first stored row for this uid and ukey. If there is none, it returns a new
        // unsaved bean with only ukey and uid set. The return value alone does not show which case
        // happened, so callers that care check isSaved().
        int uid = SvaApplication.getInstance().getLoginUser().getUid();
        List<BeginProjectBean> oneBeginBeans = DataSupport.where("uid=? and ukey=?", String.valueOf(uid), ukey).find(BeginProjectBean.class);
        if (oneBeginBeans.size() > 0) {
            return oneBeginBeans.get(0);
        }
        //如果没有 则新建一个
        BeginProjectBean oneBeginBean = new BeginProjectBean();
        // The new bean is not saved here and its status stays null; persisting it is left to the
        // caller.
        oneBeginBean.setUkey(ukey);
        oneBeginBean.setUid(uid);
        return oneBeginBean;

    }


    /**
     * 保存状态
     *
     * @param id
     */
    public static boolean changeStatus(String id, int status) {
        // Updates only an existing row. When getByUkey() returns an unsaved new bean, isSaved() is
        // false and the method returns false without creating a row. The parameter named id is
        // used as the ukey.
        BeginProjectBean beginProjectBean = getByUkey(id);
        if (beginProjectBean.isSaved()) {
            beginProjectBean.setStatus(status);
            return beginProjectBean.save();
        }
        return false;
    }

    /**
     * 保存问题答题
     *
     * @param ukey
     * @param tempAnswer
     * @return
     */
    public static boolean saveTemp(String ukey, String tempAnswer) {
        // Unlike changeStatus(), this always saves. A ukey with no stored row therefore creates a
        // new row that holds only ukey, uid and the temp answer, with status null.
        BeginProjectBean oneBeginBean = getByUkey(ukey);
        oneBeginBean.setTempAnswer(tempAnswer);
        return oneBeginBean.save();
    }

}

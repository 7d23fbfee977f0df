/*
 * Stores each finished answer sheet as a LitePal row and also serves as the item model of the
 * answers list through the ItemView annotation. Its fields hold what was answered (project, task,
 * version, answer JSON, files) and where (coordinates, address). state, upload, progress and
 * questionInfo follow the sheet through upload, and selected marks rows picked in the list. Every
 * non-static field is a LitePal column, so the upload fields are stored too, but only when save
 * runs.
 */
package cn.com.dranomex.sva.bean;

import com.jkBindUtils.bindAdapter.ItemView;

import org.litepal.crud.DataSupport;

/**
 * LitePal row of one finished answer sheet of the logged-in user (uid). The list of answers
 * shows it through OfflineTaskItemView, whose setters match these properties.
 */
@ItemView(cn.com.dranomex.sva.view.OfflineTaskItemView.class)
public class AnswerBean extends DataSupport {
    /**
     * Primary key that LitePal gives the row on save; 0 before.
     */
    private int id;
    /**
     * User id of the owner, 0 until setUid runs.
     */
    private int uid;
    /**
     * Local key of the task run; AnswerDao.save keeps one row per ukey.
     */
    private String ukey;
    /**
     * projectId and taskId identify what the sheet answers, and projectName also serves as the
     * list title.
     */
    private String projectId;
    private String projectName;
    private String taskId;
    /**
     * "0" until the server has taken the answer data and given its id.
     */
    private String answerId;
    private String qtype;
    /**
     * Version of the questionnaire the answers were given on.
     */
    private String version;
    /**
     * Time as text, which nothing here parses.
     */
    private String time;
    private String site_name;
    /**
     * JSON array of the FileBean entries to upload with the answer.
     */
    private String filePath;
    /**
     * TempAnswers as JSON.
     */
    private String answerData;
    private String latitude;
    /**
     * Longitude, then "%" and the time of the location fix, e.g. "116.3%12:30".
     */
    private String longitude;
    private String address;
    private String location_describe;
    /**
     * -1 update failed, 0 upload failed, 1 not uploaded, 2 waiting, 3 uploading, 4 uploaded,
     * 5 deleted (kept as a row).
     */
    private int state;
    /**
     * True while an upload of this answer runs.
     */
    private boolean upload;
    /**
     * Upload progress in percent.
     */
    private int progress;
    private int position;
    /**
     * What is being uploaded: a question number, "no*option", "10000" for the
     * whole recording, or a message.
     */
    private String questionInfo;
    /**
     * The list's pick state, returned by both isSelected and isSelect.
     */
    private boolean selected;

    /**
     * 0 means the row was never saved, so callers can tell a new sheet from a stored one.
     */
    public int getId() {
        return id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUkey() {
        return ukey;
    }

    /**
     * Give each run its own ukey, because reusing one makes the later save replace the earlier
     * row.
     */
    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAnswerId() {
        return answerId;
    }

    /**
     * Replacing "0" with the server's id marks the data as sent, but the row keeps the old value
     * until it is saved again.
     */
    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getQtype() {
        return qtype;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Expects JSON array text of FileBean entries, even when there is only one file.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAnswerData() {
        return answerData;
    }

    /**
     * Expects the whole TempAnswers object as JSON, not a single answer.
     */
    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Readers must split on "%" and take the first part before parsing, since the whole text is
     * not a number.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation_describe() {
        return location_describe;
    }

    public void setLocation_describe(String location_describe) {
        this.location_describe = location_describe;
    }

    public int getState() {
        return state;
    }

    /**
     * Only the field changes, and the stored row keeps its old state until save is called.
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isUpload() {
        return upload;
    }

    /**
     * upload says whether a transfer is running now, while state says where the sheet stands
     * overall.
     */
    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Percent as a plain int, which nothing here clamps to 0 to 100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPosition() {
        return position;
    }

    public String getQuestionInfo() {
        return questionInfo;
    }

    /**
     * For example, "4*2" means option 2 of question 4, in the no*option form.
     */
    public void setQuestionInfo(String questionInfo) {
        this.questionInfo = questionInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The row's title (OfflineTaskItemView.setTitle) is the project name.
     */
    public String getTitle() {
        return projectName;
    }

    /**
     * The row's selection mark (OfflineTaskItemView.setSelect) follows selected.
     */
    public boolean isSelect() {
        return selected;
    }

    /**
     * Changes what both isSelected and isSelect return.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

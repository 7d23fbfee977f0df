/*
 * Mirrors most AnswerBean columns in a separate LitePal table: callers set each field, then save
 * the row, and LitePal maps every private field to a column. Its field names match AnswerBean's,
 * so values copy one to one. It lacks ukey, site_name and the upload-state fields.
 */
package cn.com.dranomex.sva.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal backup row of a finished answer, written next to AnswerBean when an answer is saved;
 * nothing here reads it back.
 */
public class AnswerBackBean extends DataSupport {
    /**
     * Owner's user id, a plain int column that is 0 if never set.
     */
    private int uid;
    private String projectId;
    private String taskId;
    private String answerId;
    private String projectName;
    private String qtype;
    private String version;
    /**
     * Time is stored as the text given, and nothing here parses it.
     */
    private String time;
    private String filePath;
    private String answerData;
    /**
     * Coordinates are kept as text, matching AnswerBean's columns, not as numbers.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String location_describe;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation_describe(String location_describe) {
        this.location_describe = location_describe;
    }
}

/*
 * Holds one task site entry: address, site name, coordinates, distance, completion and pass
 * counts, day count, the open time window, a question id and the task payload as a string. Only
 * lat, lng and distance are numbers (boxed Doubles); all other fields are strings. distancethis
 * holds a separate string form of the distance, and nothing here keeps it in step with distance.
 * The class does no computation, so distances and day counts must already be worked out by whoever
 * calls the setters.
 */
package cn.com.dranomex.sva.bean;

public class JPItem {
    private String address;
    private String complete_question;
    private String complete_short;
    private String days;
    /**
     * Boxed, so it is null until set. Unboxing a null into a double would throw
     * NullPointerException.
     */
    private Double distance;//距离
    private String distancethis;
    private String from_time;//开启时间
    /**
     * lat and lng are also boxed and null until set. They feed nothing inside this class and are
     * not printed by toString().
     */
    private Double lat;
    private Double lng;
    private String num;
    private String pass_num;
    private String question_id;
    private String site_name;
    private String taskData;
    private String taskId;
    private String to_time;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getDistancethis() {
        return distancethis;
    }

    public void setDistancethis(String distancethis) {
        this.distancethis = distancethis;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComplete_question() {
        return complete_question;
    }

    public void setComplete_question(String complete_question) {
        this.complete_question = complete_question;
    }

    public String getComplete_short() {
        return complete_short;
    }

    public void setComplete_short(String complete_short) {
        this.complete_short = complete_short;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPass_num() {
        return pass_num;
    }

    public void setPass_num(String pass_num) {
        this.pass_num = pass_num;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getTaskData() {
        return taskData;
    }

    public void setTaskData(String taskData) {
        this.taskData = taskData;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    @Override
    public String toString() {
        // Prints eleven of the sixteen fields and leaves out days, distancethis, lat, lng and
        // question_id. Two items that differ only in those fields therefore print the same.
        // distance is quoted like the strings, for example distance='1.5', or distance='null' when
        // unset.
        return "JPItem{" +
                "address='" + address + '\'' +
                ", complete_question='" + complete_question + '\'' +
                ", site_name='" + site_name + '\'' +
                ", pass_num='" + pass_num + '\'' +
                ", num='" + num + '\'' +
                ", distance='" + distance + '\'' +
                ", from_time='" + from_time + '\'' +
                ", to_time='" + to_time + '\'' +
                ", taskId='" + taskId + '\'' +
                ", complete_short='" + complete_short + '\'' +
                ", taskData='" + taskData + '\'' +
                '}';
    }
}

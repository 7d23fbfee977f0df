/*
 * Records a project name, coordinates and address as a LitePal row. uid and time are set after
 * construction and before the row is saved.
 */
package cn.com.dranomex.sva.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal row of one visit: where the user was when a survey page was finished.
 */
public class VisitBean extends DataSupport {
    private int uid;
    private String projectName;
    private double lat;
    private double lng;
    private String address;
    /**
     * Epoch milliseconds as text.
     */
    private String time;

    public VisitBean(String projectName, double lat, double lng, String address) {
        this.projectName = projectName;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * For example, String.valueOf(System.currentTimeMillis()).
     */
    public void setTime(String time) {
        this.time = time;
    }
}

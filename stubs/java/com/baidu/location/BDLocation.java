package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's BDLocation (no registry serves the SDK): one report of the
 * location device. Without a fix, latitude and longitude are Double.MIN_VALUE (4.9E-324), as the
 * SDK reports them.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String time;
    private String addrStr;
    private String city;

    public int getLocType() {
        return locType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    void setRadius(float radius) {
        this.radius = radius;
    }

    public String getTime() {
        return time;
    }

    void setTime(String time) {
        this.time = time;
    }

    public String getAddrStr() {
        return addrStr;
    }

    void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    /**
     * Speed, satellite count, direction and operator are always 0 here, unlike the SDK, which
     * fills them in from the fix.
     */
    public float getSpeed() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }
}

package com.baidu.trace.model;

/**
 * Stand-in for the Baidu Trace SDK's LatLng (no registry serves the SDK): a point in degrees.
 */
public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

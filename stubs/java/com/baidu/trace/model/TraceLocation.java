package com.baidu.trace.model;

/**
 * Stand-in for the Baidu Trace SDK's TraceLocation (no registry serves the SDK): an entity's
 * position as the trace service reports it; status 0 is success.
 */
public class TraceLocation {
    /**
     * Never set here, so every getter gives 0; the SDK fills these from the service.
     */
    private int status;
    private double latitude;
    private double longitude;

    public int getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

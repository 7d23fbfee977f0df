package com.baidu.trace.api.track;

/**
 * Stand-in for the Baidu Trace SDK's LatestPointResponse (no registry serves the SDK): status 0 and
 * the latest point, which is the location stand-in's position (com.baidu.location.LocationClient).
 */
public class LatestPointResponse {
    private final LatestPoint latestPoint = new LatestPoint();

    public int getStatus() {
        // Always 0 in this stub; the Baidu Trace SDK reports the trace service's actual status.
        return 0;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}

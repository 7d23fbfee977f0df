package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Stand-in for the Baidu Map SDK's RouteLine (no registry serves the SDK): a route, here the
 * straight line between its two ends, in metres and seconds at the given speed (m/s).
 */
public class RouteLine {
    private final LatLng starting;
    private final LatLng terminal;
    private final int distance;
    private final int duration;

    public RouteLine(LatLng starting, LatLng terminal, double speed) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = (int) Math.round(DistanceUtil.getDistance(starting, terminal));
        this.duration = (int) Math.round(distance / speed);
    }

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}

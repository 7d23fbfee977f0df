package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's Marker (no registry serves the SDK).
 */
public class Marker extends Overlay {
    private final LatLng position;
    private final String title;
    private final int period;

    Marker(BaiduMap map, LatLng position, String title, int period) {
        super(map);
        this.position = position;
        this.title = title;
        this.period = period;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getPeriod() {
        return period;
    }
}

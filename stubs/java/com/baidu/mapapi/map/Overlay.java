package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's Overlay (no registry serves the SDK): something put on a map.
 */
public abstract class Overlay {
    private final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}

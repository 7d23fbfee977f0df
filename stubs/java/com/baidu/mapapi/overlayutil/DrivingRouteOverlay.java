package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Stand-in for the DrivingRouteOverlay shipped with the Baidu Map SDK's samples (no registry serves the
 * SDK): see RouteOverlay.
 */
public class DrivingRouteOverlay extends RouteOverlay {
    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}

package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Stand-in for the WalkingRouteOverlay shipped with the Baidu Map SDK's samples (no registry serves the
 * SDK): see RouteOverlay.
 */
public class WalkingRouteOverlay extends RouteOverlay {
    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}

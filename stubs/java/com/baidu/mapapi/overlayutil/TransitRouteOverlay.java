package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Stand-in for the TransitRouteOverlay shipped with the Baidu Map SDK's samples (no registry serves the
 * SDK): see RouteOverlay.
 */
public class TransitRouteOverlay extends RouteOverlay {
    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}

package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-ins for the route overlays shipped with the Baidu Map SDK's samples (no registry
 * serves the SDK): a route is shown by markers at its start and its end.
 */
public class RouteOverlay extends OverlayManager {
    private RouteLine mRouteLine;

    public RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(RouteLine line) {
        mRouteLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (mRouteLine != null) {
            options.add(new MarkerOptions().position(mRouteLine.getStarting()).title("起点"));
            options.add(new MarkerOptions().position(mRouteLine.getTerminal()).title("终点"));
        }
        return options;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}

package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's RoutePlanSearch (no registry serves the SDK; the service is
 * Baidu's cloud). A transit route is one ride along the straight line between the two nodes at
 * 20 km/h, its step named by the places of the stand-ins' table nearest to each end.
 */
public class RoutePlanSearch {
    private static final double TRANSIT_SPEED = 20 / 3.6;
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            // The option's city is never read, and the route is a straight line at a fixed speed,
            // where the SDK plans real transit lines.
            TransitRouteLine line = new TransitRouteLine(option.from.location, option.to.location, TRANSIT_SPEED);
            PoiInfo start = Places.nearest(option.from.location);
            PoiInfo end = Places.nearest(option.to.location);
            line.getAllStep().add(new TransitRouteLine.TransitStep(
                    "从" + start.name + "附近乘车到" + end.name + "附近，约" + line.getDistance() + "米"));
            result.routeLines.add(line);
        }
        final OnGetRoutePlanResultListener target = listener;
        if (target != null) {
            Places.deliver(new Runnable() {
                @Override
                public void run() {
                    target.onGetTransitRouteResult(result);
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's DrivingRouteResult (no registry serves the SDK). The app asks only
 * for transit routes, so none is ever made.
 */
public class DrivingRouteResult extends SearchResult {
    /**
     * Always a new empty list here.
     */
    public List<RouteLine> getRouteLines() {
        return new ArrayList<RouteLine>();
    }
}

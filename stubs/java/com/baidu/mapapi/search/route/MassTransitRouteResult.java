package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's MassTransitRouteResult (no registry serves the SDK). The app asks only
 * for transit routes, so none is ever made.
 */
public class MassTransitRouteResult extends SearchResult {
}

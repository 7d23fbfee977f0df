package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's GeoCodeResult (no registry serves the SDK). The app starts no
 * forward geocoding, so none is ever made.
 */
public class GeoCodeResult extends SearchResult {
}

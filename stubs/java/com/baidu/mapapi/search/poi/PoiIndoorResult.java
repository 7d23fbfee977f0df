package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's PoiIndoorResult (no registry serves the SDK). The app starts no
 * indoor search.
 */
public class PoiIndoorResult extends SearchResult {
}

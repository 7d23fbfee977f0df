package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's PoiDetailSearchResult (no registry serves the SDK). The app reads
 * details from PoiDetailResult, which is what the stand-in delivers.
 */
public class PoiDetailSearchResult extends SearchResult {
}

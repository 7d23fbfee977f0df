package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu Map SDK's PoiDetailSearchOption (no registry serves the SDK).
 */
public class PoiDetailSearchOption {
    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}

package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's PoiInfo (no registry serves the SDK): a named place.
 */
public class PoiInfo {
    public String uid;
    public String name;
    public String city;
    public String address;
    public LatLng location;
}

package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu Map SDK's CityInfo (no registry serves the SDK): a city where a search
 * found results.
 */
public class CityInfo {
    public String city;
}

package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu Map SDK's PoiCitySearchOption (no registry serves the SDK): a keyword
 * search in a city; pageNum is the index of the page asked for, from 0, of 10 results each.
 */
public class PoiCitySearchOption {
    String city;
    String keyword;
    int pageNum;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}

/*
 * One level of the region tree: a city name with its counties under sub.
 */
package cn.com.dranomex.sva.bean.ssq;

import java.util.List;

/**
 * A city and its counties.
 */
public class City {
    private String name;
    private List<County> sub;

    public String getName() {
        return name;
    }

    public List<County> getSub() {
        return sub;
    }
}

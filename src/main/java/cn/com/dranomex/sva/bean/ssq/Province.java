/*
 * The top of the region tree: a province name with its cities under sub.
 */
package cn.com.dranomex.sva.bean.ssq;

import java.util.List;

/**
 * A province and its cities.
 */
public class Province {
    private String name;
    private List<City> sub;

    public String getName() {
        return name;
    }

    public List<City> getSub() {
        return sub;
    }
}

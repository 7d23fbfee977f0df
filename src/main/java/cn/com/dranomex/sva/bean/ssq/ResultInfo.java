/*
 * Root of the province tree: data lists the provinces, each with cities and counties below.
 */
package cn.com.dranomex.sva.bean.ssq;

import java.util.List;

/**
 * The province, city and county data (the "ssq-data" cache, from area.json or
 * survey/getAreaList).
 */
public class ResultInfo {
    private List<Province> data;

    public List<Province> getData() {
        return data;
    }
}

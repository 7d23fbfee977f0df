/*
 * Holds a list of County2 items under data, with a getter and setter.
 */
package cn.com.dranomex.sva.bean.ssq;

import java.util.List;

public class ResultTwoInfo {
    private List<County2> data;

    public List<County2> getData() {
        return data;
    }

    public void setData(List<County2> data) {
        this.data = data;
    }
}

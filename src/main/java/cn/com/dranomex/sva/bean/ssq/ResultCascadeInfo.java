/*
 * Root of a cascade tree, where each CascabeBean in list carries the deeper levels.
 */
package cn.com.dranomex.sva.bean.ssq;

import java.util.List;

/**
 * The first level of a cascade question's choices.
 */
public class ResultCascadeInfo {
    private List<CascabeBean> list;

    public List<CascabeBean> getList() {
        return list;
    }
}

/*
 * Nests choices to any depth: each choice has a name and its own list, which is null where the
 * JSON has none.
 */
package cn.com.dranomex.sva.bean.ssq;

import java.util.List;

/**
 * One choice of a cascade question and the choices of the next level under it.
 */
public class CascabeBean {
    private String name;
    private List<CascabeBean> list;

    public String getName() {
        return name;
    }

    public List<CascabeBean> getList() {
        return list;
    }
}

/*
 * Heads the second tree's lower levels: the county's qname, then its towns, whose villages form
 * the last level.
 */
package cn.com.dranomex.sva.bean.ssq;

import java.util.List;

/**
 * A county of the second region data (survey/getJiLinCity), with its towns.
 */
public class County2 {
    private String qname;
    private List<Towns> list;

    public String getQname() {
        return qname;
    }

    public List<Towns> getList() {
        return list;
    }
}

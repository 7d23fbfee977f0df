/*
 * Leaf of the second region tree, holding only cname.
 */
package cn.com.dranomex.sva.bean.ssq;

/**
 * A village.
 */
public class Village {
    private String cname;

    public String getCname() {
        return cname;
    }
}

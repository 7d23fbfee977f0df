/*
 * The last level of the province tree, holding only a name.
 */
package cn.com.dranomex.sva.bean.ssq;

/**
 * A county.
 */
public class County {
    private String name;

    public String getName() {
        return name;
    }
}

/*
 * Middle level of the second tree: a town's zname with its villages under list.
 */
package cn.com.dranomex.sva.bean.ssq;

import java.util.List;

/**
 * A town with its villages.
 */
public class Towns {
    private String zname;
    private List<Village> list;

    public String getZname() {
        return zname;
    }

    public List<Village> getList() {
        return list;
    }
}

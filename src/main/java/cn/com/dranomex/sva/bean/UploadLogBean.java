/*
 * Stores a path together with the source id it belongs to, so the id can be found again from the
 * same path.
 */
package cn.com.dranomex.sva.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal row that remembers which id (sourceid) a file being uploaded is bound to, by path.
 */
public class UploadLogBean extends DataSupport {
    private String sourceid;
    private String path;

    public UploadLogBean(String sourceid, String path) {
        this.sourceid = sourceid;
        this.path = path;
    }

    public String getSourceid() {
        return sourceid;
    }
}

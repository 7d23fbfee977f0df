/*
 * Caches one list response in a local LitePal table, per user. The request is identified by module
 * (_c), action (_a), parameters, page number and page size, and the returned data is kept in
 * _content. Every part of the request, including page number and size, is stored as a string, for
 * example "1" rather than 1. Extending DataSupport provides the save and query methods. The class
 * defines no lookup of its own.
 */
package cn.com.dranomex.sva.bean;

import org.litepal.crud.DataSupport;

public class ListCacheBean extends DataSupport {
    
    private int id;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id =id;
    }
    /**
     * A primitive int, so an unset uid is 0, not null.
     */
    private int uid;
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid =uid;
    }
    
    // ----------------------------------------------------------
    /**
     * 列表缓存主键，模块
     */
    private String _c;
    public String get_c() {
        return _c;
    }
    public void set_c(String value) {
        this._c = value;
    }
    
    // ----------------------------------------------------------
    /**
     * 列表缓存主键，操作
     */
    private String _a;
    public String get_a() {
        return _a;
    }
    public void set_a(String value) {
        this._a = value;
    }
    
    // ----------------------------------------------------------
    /**
     * 参数，如果为多个参数，则以分号(;)隔开
     */
    private String _param;
    public String get_param() {
        return _param;
    }
    public void set_param(String value) {
        this._param = value;
    }
    
    // ----------------------------------------------------------
    /**
     * 当前页
     */
    private String _pageNo;
    public String get_pageNo() {
        return _pageNo;
    }
    public void set_pageNo(String value) {
        this._pageNo = value;
    }
    
    // ----------------------------------------------------------
    /**
     * 页大小
     */
    private String _pageSize;
    public String get_pageSize() {
        return _pageSize;
    }
    public void set_pageSize(String value) {
        this._pageSize = value;
    }
    
    // ----------------------------------------------------------
    /**
     * 返回数据
     */
    private String _content;
    public String get_content() {
        return _content;
    }
    public void set_content(String value) {
        this._content = value;
    }

    
    @Override
    public String toString() {
        // Omits id but prints the whole _content, so the string grows with the size of the cached
        // response. Each string field is wrapped in single quotes, or shows null when unset.
        return "ListCacheBean{" +
                "uid=" + uid +
                ", _c='" + _c + '\'' +
                ", _a='" + _a + '\'' +
                ", _param='" + _param + '\'' +
                ", _pageNo='" + _pageNo + '\'' +
                ", _pageSize='" + _pageSize + '\'' +
                ", _content='" + _content + '\'' +
                '}';
    }
}

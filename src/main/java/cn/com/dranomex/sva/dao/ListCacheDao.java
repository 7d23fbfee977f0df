package cn.com.dranomex.sva.dao;

import cn.com.dranomex.sva.bean.ListCacheBean;

public class ListCacheDao {

    /**
     * 根据key获取缓存对象
     *
     * @param key
     * @param tableName
     * @param tableId
     * @return
     */
    public ListCacheBean get(String key, String tableName, String tableId) {
        // Always returns null, so callers must deal with a missing cache entry.
        return null;
    }
}

/*
 * Collects where conditions, order, offset and limit, then find runs them as one query on the
 * model's table and turns each row into an object.
 */
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal's ClusterQuery (org.litepal, not served by any registry): the query that
 * DataSupport.where(...) starts, with order, offset and limit, run by find(modelClass).
 */
public class ClusterQuery {

    private final String[] conditions;
    private String order;
    private int offset = -1;
    private int limit = -1;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** An ORDER BY clause such as "id desc". */
    public ClusterQuery order(String column) {
        this.order = column;
        return this;
    }

    public ClusterQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String limitClause = null;
        if (offset >= 0) {
            limitClause = offset + "," + (limit >= 0 ? limit : Integer.MAX_VALUE);
        } else if (limit >= 0) {
            limitClause = String.valueOf(limit);
        }
        Cursor c = DataSupport.db(modelClass).query(DataSupport.tableName(modelClass), null,
                DataSupport.clause(conditions), DataSupport.args(conditions), null, null, order, limitClause);
        List<T> list = new ArrayList<T>();
        try {
            while (c.moveToNext()) {
                list.add(DataSupport.read(modelClass, c));
            }
        } finally {
            c.close();
        }
        return list;
    }
}

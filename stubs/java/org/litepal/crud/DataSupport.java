/*
 * Maps each subclass to a SQLite table by reflection. db() opens the database named in litepal.xml
 * once per application context and creates a class's table before its first use. columns() picks
 * the stored fields, values() turns an object into column values for save and update, and read()
 * rebuilds an object from a cursor row. setId keeps baseObjId and any id field equal.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for LitePal's DataSupport (org.litepal, not served by any registry). Each subclass is a
 * table named after the class, one column per field of a simple type (numbers, boolean, char,
 * String, Date), plus the primary key "id"; a field named id mirrors that key. The database and
 * the classes to map come from assets/litepal.xml (dbname, version, list/mapping); tables are
 * created and missing columns added when the database is opened. Stored on Android's SQLite.
 */
public class DataSupport {

    private static final String TAG = "LitePal";

    long baseObjId;

    private static SQLiteDatabase sDb;
    private static Context sDbContext;
    private static final Set<Class<?>> sReady = new HashSet<Class<?>>();
    private static final Map<Class<?>, List<Field>> sColumns = new HashMap<Class<?>, List<Field>>();

    /** Inserts the row, or updates it when this object was saved or loaded before. */
    public boolean save() {
        try {
            SQLiteDatabase db = db(getClass());
            ContentValues values = values(this, false);
            if (isSaved()) {
                db.update(tableName(getClass()), values, "id=?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insertOrThrow(tableName(getClass()), null, values);
                setId(this, id);
            }
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "save failed", e);
            return false;
        }
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Deletes the saved row of this object; returns the number of rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = db(getClass()).delete(tableName(getClass()), "id=?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /** Writes the fields that do not hold their default value (null, 0, false) into row id. */
    public int update(long id) {
        return db(getClass()).update(tableName(getClass()), values(this, true), "id=?", new String[]{String.valueOf(id)});
    }

    /** conditions: a where clause with ? placeholders, then its arguments; none deletes every row. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    /**
     * Takes no ids, unlike LitePal's findAll(Class, long...), which can limit the result to the
     * given ids.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery(new String[0]).find(modelClass);
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = where("id=?", String.valueOf(id)).find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** sql[0] is the statement, the rest its ? arguments. Opens the database for the mapped classes. */
    public static Cursor findBySQL(String... sql) {
        return db(null).rawQuery(sql[0], args(sql));
    }

    // ---------------------------------------------------------------- storage

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The open database, with the table of modelClass (when given) created. */
    static synchronized SQLiteDatabase db(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (sDb == null || sDbContext != context) {
            open(context);
        }
        // Any model class gets its table here on first use, unlike LitePal, which creates tables
        // only for the classes listed under list/mapping in litepal.xml.
        if (modelClass != null && !sReady.contains(modelClass)) {
            createTable(sDb, modelClass);
            sReady.add(modelClass);
        }
        return sDb;
    }

    private static void open(Context context) {
        if (sDb != null && sDb.isOpen()) {
            sDb.close();
        }
        sReady.clear();
        // The dbname from litepal.xml is used as the file name as it stands, while LitePal appends
        // .db when it is missing.
        String name = "litepal";
        int version = 1;
        List<String> classes = new ArrayList<String>();
        try {
            InputStream in = context.getAssets().open("litepal.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("dbname".equals(parser.getName())) {
                        name = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    } else if ("mapping".equals(parser.getName())) {
                        classes.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Without a readable litepal.xml this stub goes on with the database litepal at
            // version 1, where LitePal throws instead.
            Log.e(TAG, "litepal.xml not read", e);
        }
        sDb = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        sDbContext = context;
        for (String className : classes) {
            try {
                Class<?> c = Class.forName(className);
                createTable(sDb, c);
                sReady.add(c);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "mapped class not found: " + className);
            }
        }
        // The version is only recorded here and no table change waits for it, unlike LitePal,
        // which changes tables only when the version in litepal.xml goes up.
        if (sDb.getVersion() != version) {
            sDb.setVersion(version);
        }
    }

    /** Creates the table, or adds the columns it lacks. */
    private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        StringBuilder sql = new StringBuilder("create table if not exists " + table
                + " (id integer primary key autoincrement");
        for (Field f : columns(modelClass)) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> have = new HashSet<String>();
        Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                have.add(c.getString(c.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            c.close();
        }
        // Missing columns are added on every open, and columns of removed fields stay, while a
        // LitePal upgrade also drops such columns.
        for (Field f : columns(modelClass)) {
            if (!have.contains(f.getName().toLowerCase())) {
                db.execSQL("alter table " + table + " add column " + f.getName() + " " + sqlType(f.getType()));
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        return "integer";
    }

    private static boolean isColumnType(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Date.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Boolean.class || t == Float.class
                || t == Double.class || t == Character.class;
    }

    /** The stored fields of the class and its superclasses below DataSupport, id left out. */
    static synchronized List<Field> columns(Class<?> modelClass) {
        List<Field> list = sColumns.get(modelClass);
        if (list == null) {
            list = new ArrayList<Field>();
            for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || !isColumnType(f.getType()) || "id".equalsIgnoreCase(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            sColumns.put(modelClass, list);
        }
        return list;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if ("id".equalsIgnoreCase(f.getName()) && !Modifier.isStatic(f.getModifiers())
                        && (t == int.class || t == long.class || t == Integer.class || t == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static void setId(DataSupport row, long id) {
        row.baseObjId = id;
        Field f = idField(row.getClass());
        if (f == null) {
            return;
        }
        try {
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) {
                f.set(row, Integer.valueOf((int) id));
            } else {
                f.set(row, Long.valueOf(id));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static ContentValues values(DataSupport row, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(row.getClass())) {
                Object v = f.get(row);
                if (skipDefaults && (v == null || v.equals(Boolean.FALSE) || v.equals('\0')
                        || (v instanceof Number && ((Number) v).doubleValue() == 0))) {
                    continue;
                }
                String name = f.getName();
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Date) {
                    values.put(name, ((Date) v).getTime());
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(name, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(name, ((Number) v).longValue());
                } else {
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** Builds an object of modelClass from the cursor's current row. */
    static <T> T read(Class<T> modelClass, Cursor c) {
        try {
            // The constructor with the fewest parameters, given default values; the fields are
            // set from the row afterwards.
            Constructor<?> constructor = null;
            for (Constructor<?> k : modelClass.getDeclaredConstructors()) {
                if (constructor == null || k.getParameterTypes().length < constructor.getParameterTypes().length) {
                    constructor = k;
                }
            }
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == boolean.class) {
                    args[i] = false;
                } else if (types[i] == char.class) {
                    args[i] = '\0';
                } else if (types[i].isPrimitive()) {
                    args[i] = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(types[i], 1), 0);
                }
            }
            constructor.setAccessible(true);
            T row = modelClass.cast(constructor.newInstance(args));
            for (Field f : columns(modelClass)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0) {
                    continue;
                }
                Class<?> t = f.getType();
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(row, null);
                    }
                } else if (t == String.class) {
                    f.set(row, c.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(row, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(row, c.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(row, c.getShort(i));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(row, (byte) c.getInt(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(row, c.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(row, c.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(row, c.getDouble(i));
                } else if (t == char.class || t == Character.class) {
                    String s = c.getString(i);
                    f.set(row, s.isEmpty() ? '\0' : s.charAt(0));
                } else if (t == Date.class) {
                    f.set(row, new Date(c.getLong(i)));
                }
            }
            setId((DataSupport) row, c.getLong(c.getColumnIndex("id")));
            return row;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

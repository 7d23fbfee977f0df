package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils, not served by any registry). The app only
 * creates it (its rows go through LitePal's DataSupport): create opens the default xUtils
 * database, "xUtils.db", on Android's SQLite, once per application context.
 */
public class DbUtils {

    private static DbUtils instance;

    private final Context context;
    private final SQLiteDatabase database;

    private DbUtils(Context context) {
        this.context = context;
        this.database = context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new DbUtils(app);
        }
        return instance;
    }
}

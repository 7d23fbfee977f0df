package com.lidroid.xutils;

import android.content.Context;

/**
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils, not served by any registry). The app only
 * creates it and calls nothing on it (its rows go through LitePal's DataSupport), so it holds
 * nothing.
 */
public class DbUtils {

    private DbUtils() {
    }

    public static DbUtils create(Context context) {
        // Opens no database here, unlike xUtils's create.
        return new DbUtils();
    }
}

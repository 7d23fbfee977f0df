package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for LitePal's LitePalApplication (org.litepal, not served by any registry): keeps the
 * application context that org.litepal.crud.DataSupport opens its database with.
 */
public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal: the application does not extend LitePalApplication");
        }
        return sContext;
    }
}

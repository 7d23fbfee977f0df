/*
 * init installs one eagerly created instance as the default handler for the whole process. On a
 * crash it writes the thread name and the stack trace through ErrorTools, then delegates.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;

/**
 * Records an uncaught exception with ErrorTools, then hands it on to the handler that was set
 * before, so the app still ends as it would without this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own successor.
        if (current != this) {
            // This is null when no handler was set before; in that case uncaughtException only
            // logs.
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Runs on the crashing thread, so both lines are written before control passes to the
        // earlier handler, which may end the process.
        ErrorTools.error("崩溃 " + thread.getName() + ":");
        ErrorTools.error(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}

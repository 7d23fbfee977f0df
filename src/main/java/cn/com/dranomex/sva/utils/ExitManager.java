/*
 * A lazily created singleton holding the activities that addActivity registers; exit finishes them
 * all at once and empties the list.
 */
package cn.com.dranomex.sva.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the activities that register themselves, so that exit can close them all together.
 */
public class ExitManager {
    private static ExitManager instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    private ExitManager() {
    }

    /**
     * synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized ExitManager getInstance() {
        if (instance == null) {
            instance = new ExitManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Registering the same activity twice keeps a single entry; contains scans the whole list.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Finishes every registered activity that is not finishing yet and forgets them all.
     */
    public void exit() {
        for (Activity activity : activityList) {
            // Skips activities that are already finishing, so finish is not called twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing after the loop rather than inside it avoids a ConcurrentModificationException
        // during the iteration.
        activityList.clear();
    }
}

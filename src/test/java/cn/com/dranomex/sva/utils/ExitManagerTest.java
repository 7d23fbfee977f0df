/*
 * Checks that ExitManager, a shared singleton that keeps the activities added to it, finishes
 * every one of them on exit. An activity that was never added stays running.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitManagerTest {

    @Test
    public void exitClosesEveryRegisteredActivityAndNoOther() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // This activity is built but never registered, so it shows that exit acts only on added
        // activities.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ExitManager.getInstance().addActivity(first);
        ExitManager.getInstance().addActivity(second);

        ExitManager.getInstance().exit();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(other.isFinishing());
    }
}

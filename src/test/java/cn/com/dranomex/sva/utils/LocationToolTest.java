/*
 * Checks that a started LocationTool posts a LocationEvent on the default EventBus carrying the
 * position and its address, and stores the latitude in LocationMapConstant. The test subscribes
 * itself through onEvent and supplies the position through the sva.location system property.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.dranomex.sva.event.LocationEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationToolTest {
    private LocationEvent received;

    /**
     * EventBus calls this subscriber method on delivery, and it keeps the event for the
     * assertions.
     */
    public void onEvent(LocationEvent event) {
        received = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The property is cleared so the fixed position does not leak into later tests.
        System.clearProperty("sva.location");
    }

    @Test
    public void startedToolPostsThePositionWithItsAddress() {
        System.setProperty("sva.location", "29.5631,106.5839");
        EventBus.getDefault().register(this);
        LocationTool tool = new LocationTool(RuntimeEnvironment.getApplication());

        tool.startService();
        // Runs the tasks posted to the main looper, so the event has been delivered before the
        // tool is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        tool.stopService();

        assertNotNull(received);
        assertEquals(29.5631, received.getLat(), 1e-9);
        assertEquals(106.5839, received.getLong(), 1e-9);
        assertEquals("重庆市渝中区民族路166号", received.getAddress());
        assertEquals(29.5631, LocationMapConstant.latitude, 1e-9);
    }
}

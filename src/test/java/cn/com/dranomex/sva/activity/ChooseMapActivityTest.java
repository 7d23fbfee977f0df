/*
 * Checks that a place search on the map screen leaves exactly one marker, titled as the place
 * searched for, with the device position given through the sva.location system property.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cn.com.dranomex.sva.R;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseMapActivityTest {

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the position is cleared after each test to keep it
        // out of later tests.
        System.clearProperty("sva.location");
    }

    @Test
    public void searchingANamedPlaceListsItOnTheMap() {
        // Set before the activity is built, because setup runs onCreate and onResume straight
        // away.
        System.setProperty("sva.location", "29.5631,106.5839");
        ChooseMapActivity activity = Robolectric.buildActivity(ChooseMapActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.et_search)).setText("洪崖洞");
        activity.findViewById(R.id.bt_search_go).performClick();
        // The search results arrive through the main looper, so it is drained before the overlays
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> titles = new ArrayList<String>();
        for (Overlay overlay : ((MapView) activity.findViewById(R.id.choose_mapview)).getMap().getOverlays()) {
            // Every overlay is cast to Marker, so any other kind of overlay fails the test as well
            // as a wrong title.
            titles.add(((Marker) overlay).getTitle());
        }
        assertEquals(Collections.singletonList("洪崖洞"), titles);
    }
}

/*
 * Checks that confirming the clear action on the trace map empties every stored visit.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.VisitBean;
import cn.com.dranomex.sva.dao.VisitDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void clearingTheTraceEmptiesTheVisits() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity map = controller.get();
        // The DAO uses the map screen's context, so it reads and writes the same visit store the
        // screen clears.
        VisitDao visits = new VisitDao(map);
        visits.add(new VisitBean("社区走访", 43.8171, 125.3235, "长春"));

        // The title-bar button only asks; the visits go once the confirm button of that dialog is
        // pressed.
        map.findViewById(R.id.title_bar_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        assertEquals(0, visits.findAll().size());
        // Destroyed so the map screen does not outlive the test.
        controller.destroy();
    }
}

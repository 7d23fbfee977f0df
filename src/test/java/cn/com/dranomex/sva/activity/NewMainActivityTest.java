/*
 * Checks the two-tab main screen and what happens to a session the server refuses. With a valid
 * session the pager has two pages, and the radio tabs and the pager follow each other in both
 * directions. With a session token the server does not know, the screen has to send the user back
 * to login and finish. That token is planted in NetTool's static field and restored in a finally
 * block.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.utils.NetTool;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    @Test
    public void aValidSnOpensTheTwoTabs() throws Exception {
        NewMainActivity main = StartSupport.openMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_menu);

        // Two pages, home and notices, with home checked at the start.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
        main.findViewById(R.id.tab_notice).performClick();
        // A tab click moves the pager.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // Paging back by hand checks the home tab again.
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void anSnTheServerDoesNotKnowGoesBackToLogin() throws Exception {
        StartSupport.login("demo", "demo123");
        // as after a start with a saved sn that the server no longer accepts
        Field sn = NetTool.class.getDeclaredField("sn");
        sn.setAccessible(true);
        Object saved = sn.get(null);
        // The login just made is left on the server, but every call now carries this token
        // instead.
        sn.set(null, "00000000000000000000000000000000");
        try {
            final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();

            StartSupport.started(main, LoginActivity.class);
            StartSupport.waitFor(() -> main.isFinishing());
        } finally {
            // The field is static and outlives the test, so the real token goes back even if an
            // assertion failed.
            sn.set(null, saved);
        }
    }
}

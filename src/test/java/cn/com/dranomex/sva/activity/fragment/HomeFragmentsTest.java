/*
 * Attaches each of the older home fragments to a bare FragmentActivity and checks what it shows
 * once the shared SurveyServer has answered. The server is started once for the whole class, and
 * every test logs in again before it runs, so each fragment sees the same demo user. The show
 * helper does the hosting. Each test then waits for the list or text that fills in asynchronously
 * before asserting anything, and a click is judged by the activity the host was asked to start.
 */
package cn.com.dranomex.sva.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.activity.PersonActivity;
import cn.com.dranomex.sva.activity.ProjectCentreActivity;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SurveyServer;

/** The older home pages, each shown alone in a plain host as a main screen would hold it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest {

    @BeforeClass
    public static void server() throws Exception {
        // One server serves every test in the class, so it is started once rather than before each
        // test.
        SurveyServer.startShared();
    }

    @Before
    public void login() throws Exception {
        // Logging in before each test gives every fragment a current user, whichever test ran
        // before.
        StartSupport.login("demo", "demo123");
    }

    private static FragmentActivity show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's views exist under
        // android.R.id.content when show returns and findViewById on the host can reach them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void theMainPageListsTheNoticesAndOpensAProjectType() throws Exception {
        FragmentActivity host = show(new HomeMainFragment());
        final ListView notices = (ListView) host.findViewById(R.id.main_lv);
        // The notice list fills only after the server replies, so the count of two is awaited
        // rather than read straight after show.
        StartSupport.waitFor(() -> notices.getCount() == 2);
        assertEquals(View.GONE, host.findViewById(R.id.no_data_view).getVisibility());

        host.findViewById(R.id.middle_ll3).performClick();
        // The third entry must start ProjectCentreActivity with type 3; the default of 0 passed to
        // getIntExtra makes a missing extra fail the check.
        assertEquals(3, StartSupport.started(host, ProjectCentreActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void theEPingPageOpensThePersonalPage() throws Exception {
        FragmentActivity host = show(new HomeMainEPingFragment());
        final ListView notices = (ListView) host.findViewById(R.id.main_lv);
        StartSupport.waitFor(() -> notices.getCount() == 2);

        host.findViewById(R.id.iv_bar_left).performClick();
        Intent person = StartSupport.started(host, PersonActivity.class);
        // The captured intent is used to build the real PersonActivity, so the test covers both
        // the click and that the page it leads to opens with its title bar visible.
        PersonActivity page = Robolectric.buildActivity(PersonActivity.class, person).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void thePersonPageShowsTheUser() throws Exception {
        FragmentActivity host = show(new HomePersonFragment());
        // Name and sex are checked at once, without waiting, so they must come from the login made
        // in the @Before step; the monthly task count arrives later and only has to become a run
        // of digits.
        assertEquals("演示调查员", ((TextView) host.findViewById(R.id.nickname)).getText().toString());
        assertEquals("男", ((TextView) host.findViewById(R.id.tv_sex)).getText().toString());
        final TextView month = (TextView) host.findViewById(R.id.task_num_month);
        StartSupport.waitFor(() -> month.getText().toString().matches("\\d+"));
    }

    @Test
    public void theNoticePageListsTheNoticesWithTheirTime() throws Exception {
        FragmentActivity host = show(new HomeNoticeFragment());
        // PullToRefreshListView wraps the ListView, so the rows are counted and read through
        // getRefreshableView.
        final ListView notices = ((PullToRefreshListView) host.findViewById(R.id.listview)).getRefreshableView();
        StartSupport.waitFor(() -> notices.getCount() == 2);
        JSONObject first = (JSONObject) notices.getItemAtPosition(0);
        assertEquals("年末走访安排", first.getString("title"));
        // Each row is a fastjson JSONObject, and the fragment is expected to have copied its
        // last_time value into lasttime.
        assertEquals(first.getString("last_time"), first.getString("lasttime"));
        // no notice has a logo, so the picture stays hidden
        assertEquals(View.GONE, host.findViewById(R.id.iv_notice).getVisibility());
    }
}

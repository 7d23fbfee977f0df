/*
 * Walks the tabs of MainActivity after a demo login: the notice list and the detail page it opens,
 * the person tab with the user's name and monthly task count, and the home icons that open the
 * project and site lists. Everything that comes from the server is waited for, since the replies
 * arrive after the screen is set up.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    @Test
    public void theTabsShowTheNoticesTheUserAndOpenTheProjects() throws Exception {
        StartSupport.login("demo", "demo123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // notice tab: the notices of kind 1, newest first
        final ListView notices = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
        // Only two notices qualify out of what the server holds.
        StartSupport.waitFor(() -> notices.getCount() == 2);
        notices.performItemClick(null, 0, notices.getItemIdAtPosition(0));
        // The first row is the newest notice; its title travels to the web page screen as the
        // "title" extra.
        assertEquals("年末走访安排", StartSupport.started(main, WebViewActivity.class).getStringExtra("title"));

        // person tab: the user and the month's task count
        ((android.widget.RadioButton) main.findViewById(R.id.tab_person)).setChecked(true);
        // Checking the person radio button moves the pager to page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("SV0001", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals("演示调查员", ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        final TextView month = (TextView) main.findViewById(R.id.task_num_month);
        // The pattern allows digits only, so the wait lasts until a number has been written into
        // the field.
        StartSupport.waitFor(() -> month.getText().toString().matches("\\d+"));

        // home tab: the task icon lists the projects
        main.findViewById(R.id.tab_iv_task).performClick();
        StartSupport.started(main, ProjectListActivity.class);
        main.findViewById(R.id.tab_iv_channel).performClick();
        StartSupport.started(main, ChannelActivity.class);
    }
}

/*
 * Logs in as the demo user against the shared SurveyServer, opens the sites list, narrows it with
 * a name search, and checks the details page of the site picked. Lists are read through the inner
 * ListView of each PullToRefreshListView, and every count is waited for because the rows come from
 * server replies.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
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
public class ChannelActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // One server for the whole class; startShared is also what the other screen tests call.
        SurveyServer.startShared();
    }

    /**
     * Each detail row is its own included layout found by the row id, with its value in the same
     * inner view_content TextView, so one helper reads any row.
     */
    private static String row(ChannelDetailsActivity page, int id) {
        return ((TextView) page.findViewById(id).findViewById(R.id.view_content)).getText().toString();
    }

    @Test
    public void searchesTheSitesByNameAndShowsOne() throws Exception {
        StartSupport.login("demo", "demo123");
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) channels.findViewById(R.id.listview)).getRefreshableView();
        // Three sites before the search, two once only the names containing the key are left.
        StartSupport.waitFor(() -> list.getCount() == 3);

        ((EditText) channels.findViewById(R.id.channel_key)).setText("社区");
        channels.findViewById(R.id.btn_channel_search).performClick();
        StartSupport.waitFor(() -> list.getCount() == 2);

        // The second of the two matches; performItemClick accepts a null view, and the item id
        // comes from the adapter so the click carries the id the list itself would.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        Intent details = StartSupport.started(channels, ChannelDetailsActivity.class);
        ChannelDetailsActivity page = Robolectric.buildActivity(ChannelDetailsActivity.class, details).setup().get();
        assertEquals("和平路社区服务站", row(page, R.id.channel_title));
        assertEquals("S002", row(page, R.id.channel_no));
        assertEquals("南关区", row(page, R.id.channel_town));
        assertEquals("演示调查公司", row(page, R.id.channel_from));
    }
}

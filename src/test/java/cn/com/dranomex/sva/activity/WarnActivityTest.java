/*
 * Opens the warnings screen as the demo user against the shared stub server. It waits for the list
 * to load, checks that exactly one notice is shown, and checks that tapping it opens a
 * WebViewActivity titled with that notice.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.com.dranomex.sva.StartSupport;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class WarnActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    @Test
    public void listsTheWarningsAndOpensOne() throws Exception {
        StartSupport.login("demo", "demo123");
        WarnActivity warn = Robolectric.buildActivity(WarnActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) warn.findViewById(cn.com.dranomex.sva.R.id.listview)).getRefreshableView();
        // Rows arrive asynchronously from the server, so the test waits for the first one before
        // counting.
        StartSupport.waitFor(() -> list.getCount() > 0);

        // only the notices of the warning kind (ntype 2)
        assertEquals(1, list.getCount());
        // The row's own adapter id is passed with the click, so the item handler sees the same id
        // a real tap gives.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        // StartSupport.started returns the intent the tap launched, which must target
        // WebViewActivity.
        Intent page = StartSupport.started(warn, WebViewActivity.class);
        assertEquals("系统维护通知", page.getStringExtra("title"));
    }
}

/*
 * Tests PullToRefreshUtils against pages saved in the local list cache. Each page is a
 * ListCacheBean keyed by user id, controller, action, parameter, page number and page size, and
 * the utility fills a row list shared with an ArrayAdapter. Before each test logIn sets user id 3
 * as the logged-in user, which matches the cached records.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

import cn.com.dranomex.sva.bean.ListCacheBean;
import cn.com.dranomex.sva.bean.UserBean;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SvaApplication.class)
public class PullToRefreshUtilsTest {

    @Before
    public void logIn() {
        UserBean user = new UserBean();
        user.setUid(3);
        SvaApplication.getInstance().setLoginUser(user);
    }

    @Test
    public void localLoadShowsTheCachedPageOfTheLoggedInUser() {
        SvaApplication app = SvaApplication.getInstance();
        // The first page is cached under key "0", yet loadLocal(1) is expected to show it: page
        // numbers map to a key one lower.
        cache("0", "{\"now_page\":1,\"total\":2,\"ls\":[{\"title\":\"a\"},{\"title\":\"b\"}]}");
        List<Object> rows = new ArrayList<Object>();
        PullToRefreshUtils utils = new PullToRefreshUtils(new PullToRefreshListView(app), rows,
                new ArrayAdapter<Object>(app, android.R.layout.simple_list_item_1, rows), "survey", "getnotices");

        utils.loadLocal(1);

        assertEquals(2, rows.size());
        assertEquals("b", ((JSONObject) rows.get(1)).getString("title"));
        // The page index follows the page that was loaded, which loadMore then builds on.
        assertEquals(1, utils.getPageIndex());
    }

    /** Pulled up, the next page comes below the rows shown; past the total nothing more is asked for. */
    @Test
    public void pullUpAddsTheNextPageBelowTheFirst() {
        SvaApplication app = SvaApplication.getInstance();
        cache("0", "{\"now_page\":1,\"total\":2,\"ls\":[{\"title\":\"a\"}]}");
        cache("1", "{\"now_page\":2,\"total\":2,\"ls\":[{\"title\":\"b\"}]}");
        // The third page's record has no rows; after two pulls the list still holds only the first
        // two pages, a and b.
        cache("2", "{\"now_page\":3,\"total\":2,\"ls\":[]}");
        List<Object> rows = new ArrayList<Object>();
        PullToRefreshUtils utils = new PullToRefreshUtils(new PullToRefreshListView(app), rows,
                new ArrayAdapter<Object>(app, android.R.layout.simple_list_item_1, rows), "survey", "getnotices");
        utils.loadLocal(1);

        utils.loadMore();
        utils.loadMore();

        assertEquals(2, rows.size());
        assertEquals("a", ((JSONObject) rows.get(0)).getString("title"));
        assertEquals("b", ((JSONObject) rows.get(1)).getString("title"));
    }

    private static void cache(String pageNo, String content) {
        ListCacheBean cache = new ListCacheBean();
        cache.setUid(3);
        cache.set_c("survey");
        cache.set_a("getnotices");
        // The parameter is stored as the text "null", the form the lookup is expected to match
        // when no parameters are given.
        cache.set_param("null");
        cache.set_pageNo(pageNo);
        cache.set_pageSize("100");
        cache.set_content(content);
        cache.save();
    }
}

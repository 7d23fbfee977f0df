/*
 * Checks the task list screen against the shared stub server. Its fourth pager page lists all of
 * the user's tasks, a state filter is applied by posting SetTaskSelectStateEvent on the default
 * EventBus, and the history tab's date picker narrows the list to one month. A fresh login and
 * activity are made before each test and destroyed after it.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.ListView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.activity.fragment.TaskListFragment;
import cn.com.dranomex.sva.adapter.MyFragmentPageAdapter;
import cn.com.dranomex.sva.event.SetTaskSelectStateEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {
    private ActivityController<TaskListActivity> controller;
    private TaskListActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    @Before
    public void open() throws Exception {
        StartSupport.login("demo", "demo123");
        controller = Robolectric.buildActivity(TaskListActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Moves the pager to item 3 and asks the adapter for the same page's fragment. It returns the
     * plain ListView inside that fragment's PullToRefreshListView.
     */
    private ListView history() {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        TaskListFragment page = (TaskListFragment) ((MyFragmentPageAdapter<?>) pager.getAdapter()).getItem(3);
        return ((PullToRefreshListView) page.getView().findViewById(R.id.lv_tasklist)).getRefreshableView();
    }

    /**
     * Joins the ids in adapter order, separated by single spaces.
     */
    private String ids(ListView list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.append(((JSONObject) list.getAdapter().getItem(i)).getString("id")).append(' ');
        }
        return ids.toString().trim();
    }

    /**
     * Sorting makes the comparison independent of list order. String order is enough because all
     * ids have three digits.
     */
    private static String sorted(String ids) {
        String[] all = ids.split(" ");
        java.util.Arrays.sort(all);
        return java.util.Arrays.toString(all);
    }

    @Test
    public void tasksAreListedByStateAndByMonth() throws Exception {
        final ListView list = history();
        // All of the user's tasks.
        StartSupport.waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("[101, 102, 103, 104, 106, 107, 108]", sorted(ids(list)));

        // Finished ones (104 is; 103 once its answers are all in).
        EventBus.getDefault().post(new SetTaskSelectStateEvent(2));
        // Waits for the filtered reload to drop below the full count. Every row left must then
        // have status 2.
        StartSupport.waitFor(() -> list.getAdapter().getCount() < 7);
        assertTrue(ids(list).endsWith("104"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(2, ((JSONObject) list.getAdapter().getItem(i)).getIntValue("status"));
        }

        // The filter goes back to 0 before a month is picked, so the month alone decides the
        // result.
        EventBus.getDefault().post(new SetTaskSelectStateEvent(0));
        activity.findViewById(R.id.tab_history).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2026, 5, 15);
        // DatePicker months are zero-based, so the picked index 5 shows as month 6 in the tab text
        // checked below.
        picker.findViewById(R.id.date_picker_ok).performClick();
        // Only task 104 falls in the picked month.
        StartSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("104", ids(list));
        assertEquals("2026-6", ((android.widget.TextView) activity.findViewById(R.id.tab_history)).getText().toString());
    }

    @Test
    public void tappedTaskOpensItsDetails() throws Exception {
        final ListView list = history();
        StartSupport.waitFor(() -> list.getAdapter().getCount() == 7);

        // The second row's id is read before the click, so the started intent can be matched
        // against it.
        String second = ((JSONObject) list.getAdapter().getItem(1)).getString("id");
        list.performItemClick(null, 1, 1);

        Intent intent = StartSupport.started(activity, TaskDetailsActivity.class);
        assertEquals(second, JSON.parseObject(intent.getStringExtra("data")).getString("id"));
    }
}

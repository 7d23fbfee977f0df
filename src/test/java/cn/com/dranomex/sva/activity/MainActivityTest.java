package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.utils.SvaApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StartSupport.startServer();
    }

    @Test
    public void theTabsShowTheNoticesTheUserAndOpenTheProjects() throws Exception {
        // as LoginActivity does: the app keeps the user it logged in
        JSONObject user = StartSupport.login("demo", "demo123");
        SvaApplication.getInstance().setLoginUser(JSON.parseObject(user.toJSONString(), UserBean.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // notice tab: the notices of kind 1, newest first
        final ListView notices = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
        StartSupport.waitFor(() -> notices.getCount() == 2);
        notices.performItemClick(null, 0, notices.getItemIdAtPosition(0));
        assertEquals("年末走访安排", StartSupport.started(main, WebViewActivity.class).getStringExtra("title"));

        // person tab: the user and the month's task count
        ((android.widget.RadioButton) main.findViewById(R.id.tab_person)).setChecked(true);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("SV0001", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals("演示调查员", ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        final TextView month = (TextView) main.findViewById(R.id.task_num_month);
        StartSupport.waitFor(() -> month.getText().toString().matches("\\d+"));

        // home tab: the task icon lists the projects
        main.findViewById(R.id.tab_iv_task).performClick();
        StartSupport.started(main, ProjectListActivity.class);
        main.findViewById(R.id.tab_iv_channel).performClick();
        StartSupport.started(main, ChannelActivity.class);
    }
}

/*
 * Hosts two fragment pages in a ViewPager switched by a RadioGroup, the first
 * ProjectsDetailFragment and the second ProjectsQuestionFragment. Views are filled by xUtils
 * injection, and the activity stays registered with EventBus from onCreate to onDestroy. A static
 * SvaApplication flag can send it to the second page on its next start.
 */
package cn.com.dranomex.sva.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.fragment.ProjectsDetailFragment;
import cn.com.dranomex.sva.activity.fragment.ProjectsQuestionFragment;
import cn.com.dranomex.sva.event.SetTaskSelectStateEvent;
import cn.com.dranomex.sva.utils.LocationTool;
import cn.com.dranomex.sva.utils.RadioTabUtil;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.view.TitleBarView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

public class ProjectListActivity extends BaseActivity {
    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;

    @ViewInject(R.id.tab_group)
    private RadioGroup radioGroup;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_list);

        // Must follow setContentView so the @ViewInject fields are filled before titleBarView is
        // used.
        ViewUtils.inject(this);
        titleBarView.setActivity(this);
        EventBus.getDefault().register(this);
        LocationTool.getInstance().startService();

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the value 1 moves the pager; resetting it to 0 stops later starts from jumping
        // again.
        if (SvaApplication.project_list_pager == 1) {
            viewPager.setCurrentItem(SvaApplication.project_list_pager);
            SvaApplication.project_list_pager = 0;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化相关控件
     */
    private void init() {
        RadioTabUtil radioTabUtil = new RadioTabUtil(radioGroup, viewPager, getSupportFragmentManager());

        // The tab ids and the fragments are given in matching order.
        radioTabUtil.init(new Integer[]{R.id.tab_project_wait, R.id.tab_project_begin},
                new Fragment[]{new ProjectsDetailFragment(), new ProjectsQuestionFragment()});
    }


    /**
     * Receives SetTaskSelectStateEvent on the main thread and does nothing with it.
     */
    public void onEventMainThread(SetTaskSelectStateEvent event) {

    }

}

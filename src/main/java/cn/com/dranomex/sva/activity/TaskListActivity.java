/*
 * Hosts four task-list pages in a ViewPager that stays in step with a RadioGroup of tabs, one
 * TaskListFragment each for today, week, month and a picked history month. The fragments and rbids
 * lists run in parallel: index i of one matches index i of the other, so selecting a page checks
 * its tab and checking a tab selects its page. The history tab opens a date picker that narrows
 * the last fragment to one calendar month and reloads it. The filter dialog shows the visible
 * page's status, and a SetTaskSelectStateEvent received through EventBus writes a status back to
 * that page.
 */
package cn.com.dranomex.sva.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.fragment.TaskListFragment;
import cn.com.dranomex.sva.adapter.MyFragmentPageAdapter;
import cn.com.dranomex.sva.event.SetTaskSelectStateEvent;
import cn.com.dranomex.sva.view.DatePickerDialog;
import cn.com.dranomex.sva.view.TaskSelectDialog;
import cn.com.dranomex.sva.view.TitleBarView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskListActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;
    @ViewInject(R.id.tab_group)
    private RadioGroup radioGroup;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.tab_history)
    private RadioButton rbHistory;

    /**
     * Page fragments in tab order. Position i must match position i of rbids.
     */
    private List<TaskListFragment> fragments;
    /**
     * Tab radio-button ids in the same order as fragments. indexOf on this list turns a checked id
     * back into a page index.
     */
    private List<Integer> rbids;

    /**
     * Built on the first filter click and then reused, so its window gravity and animation are set
     * only once.
     */
    private TaskSelectDialog taskSelectDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        // Injection must run before titleBarView or any other injected field is used, since they
        // stay null until then.
        ViewUtils.inject(this);
        titleBarView.setActivity(this);
        // Registration lets onEventMainThread receive events. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        init();

    }


    private void init(){
        fragments = new ArrayList<>();
        fragments.add(new TaskListFragment(TaskListFragment.FromTime.today));
        fragments.add(new TaskListFragment(TaskListFragment.FromTime.week));
        fragments.add(new TaskListFragment(TaskListFragment.FromTime.month));
        fragments.add(new TaskListFragment(TaskListFragment.FromTime.no));
        rbids = new ArrayList<>();
        rbids.add(R.id.tab_today);
        rbids.add(R.id.tab_week);
        rbids.add(R.id.tab_month);
        rbids.add(R.id.tab_history);

        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page alive, so switching tabs keeps each
        // fragment's loaded list and status.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the tab triggers tabChange, which asks for the page that is already
                // shown.
                radioGroup.check(rbids.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Checks the first tab at startup, which moves the pager to page 0 through tabChange.
        radioGroup.check(rbids.get(0));
    }


    @OnRadioGroupCheckedChange(R.id.tab_group)
    public void tabChange(RadioGroup group,int checkId){
        // Converts the checked id to a page index through the shared order, e.g. R.id.tab_month
        // gives 2.
        viewPager.setCurrentItem(rbids.indexOf(checkId));// 跳到相应的ViewPager
    }

    @OnClick(R.id.tab_history)
    public void onHistoryClick(View view){
        DatePickerDialog datePickerDialog = new DatePickerDialog(this);
        datePickerDialog.setOnOkClickListener(new DatePickerDialog.OnOkClickListener() {
            @Override
            public void onClick(Calendar init) {
                // The history fragment is the last one in the list (index 3).
                TaskListFragment historyFragment = fragments.get(fragments.size() - 1);
                // Moves the picked date to day 1 with hour, minute and millisecond set to zero.
                // This becomes the start of the window.
                init.set(Calendar.DAY_OF_MONTH,1);
                init.set(Calendar.HOUR_OF_DAY,0);
                init.set(Calendar.MINUTE,0);
                init.set(Calendar.MILLISECOND,0);
                // Divides by 1000 because the fragment takes times in seconds, not milliseconds.
                historyFragment.setFromTime(init.getTimeInMillis() / 1000);
                Log.d("history","from" +  init.getTimeInMillis());

                // Calendar months are 0-based. Month and year are read before the calendar moves
                // ahead, so the label shows the picked month.
                int month = init.get(Calendar.MONTH);
                int year = init.get(Calendar.YEAR);
                // December (11) rolls over by hand to January of the next year. For December of
                // year Y, the end becomes January of Y+1 and the label reads "Y-12".
                if (month == 11){
                    init.set(Calendar.YEAR,init.get(Calendar.YEAR) + 1);
                    init.set(Calendar.MONTH, 0);
                }else {
                    init.set(Calendar.MONTH,  month+1);
                }
                rbHistory.setText(year + "-" + (month+1));

                // The end is the first of the next month, so the window covers exactly the chosen
                // month.
                historyFragment.setToTime(init.getTimeInMillis() / 1000);
                Log.d("history","to" +  init.getTimeInMillis());
                historyFragment.firstLoad();
            }
        });
        datePickerDialog.show();
    }

    @OnClick(R.id.title_bar_ivfilter)
    public void showSelectDialog(View view){
        if (taskSelectDialog == null){
            taskSelectDialog = new TaskSelectDialog(this);
            Window window = taskSelectDialog.getWindow();
            window.setGravity(Gravity.RIGHT);
            taskSelectDialog.setCanceledOnTouchOutside(true);
            window.setWindowAnimations(R.style.popwin_anim_style);
        }

        int currentItem = viewPager.getCurrentItem();
        TaskListFragment fragment = fragments.get(currentItem);
        // Shows the status of the page currently visible, so each page keeps its own filter.
        taskSelectDialog.setSelectedState(fragment.getStatus());
        taskSelectDialog.show();
    }



    /**
     * Runs on the main thread. Only the visible page gets the new status and is reloaded; the
     * other pages keep theirs.
     */
    public void onEventMainThread(SetTaskSelectStateEvent event){
        int currentItem = viewPager.getCurrentItem();
        TaskListFragment fragment = fragments.get(currentItem);
        fragment.setStatus(event.getState());
        fragment.firstLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
    }
}

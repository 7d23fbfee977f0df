/*
 * Hosts four ProjectQuesListFragment instances, for today, week, month and an open history range,
 * and swaps one at a time into linearlayout from the radio tabs. Picking a month from the history
 * tab's date dialog gives the history fragment a from/to range in seconds and reloads it. A
 * FinishShortQuestionEvent from EventBus shows and checks the history tab, then reloads it, with
 * flag stopping the group listener from repeating the swap. Registration lasts from onViewCreated
 * to onDestroyView.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.event.FinishShortQuestionEvent;
import cn.com.dranomex.sva.view.DatePickerDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProjectsQuestionFragment extends BaseFragment {
	@ViewInject(R.id.tab_group)
	private RadioGroup group;
	@ViewInject(R.id.tab_history)
	private RadioButton rbHistory;
	private ProjectQuesListFragment fragment1;
	private ProjectQuesListFragment fragment2;
	private ProjectQuesListFragment fragment3;
	private ProjectQuesListFragment fragment4;

	private Activity activity;
	private List<ProjectQuesListFragment> fragments;
	
	private FragmentManager fragmentManager;
	/**
	 * This is 1 only while onEventMainThread swaps and checks tabs itself, and 0 the rest of the
	 * time.
	 */
	private int flag = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_projects_list, container,
				false);
		ViewUtils.inject(this, view);
		return view;
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered when the view is created and unregistered in onDestroyView, so a recreated
		// view registers only once.
		EventBus.getDefault().register(this);
		initFragment();
		
		// The manager is kept in a field because onEventMainThread also swaps fragments with it.
		fragmentManager = getFragmentManager();
		FragmentTransaction ftTransaction = fragmentManager.beginTransaction();
		ftTransaction.replace(R.id.linearlayout, fragment1, "tag1");
		ftTransaction.commit();

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Week and month always swap. Today and history swap only while flag is 0, so a
				// check made from the event handler does not queue a second replace.
				switch (checkedId) {
				case R.id.tab_today:
					if(flag==0){
						FragmentTransaction fTransactionToday = fragmentManager
								.beginTransaction();
						fTransactionToday.replace(R.id.linearlayout, fragment1, "tag1");
						fTransactionToday.commit();
					}
					
					break;

				case R.id.tab_week:
					FragmentTransaction fTransactionWeek = fragmentManager
							.beginTransaction();
					fTransactionWeek.replace(R.id.linearlayout, fragment2, "tag2");
					fTransactionWeek.commit();
					break;

				case R.id.tab_month:
					FragmentTransaction fTransactionMonth = fragmentManager
							.beginTransaction();
					fTransactionMonth.replace(R.id.linearlayout, fragment3, "tag3");
					fTransactionMonth.commit();
					break;
				case R.id.tab_history:
					if(flag==0){
						FragmentTransaction fTransactionHistory = fragmentManager
								.beginTransaction();
						fTransactionHistory.replace(R.id.linearlayout, fragment4, "tag4");
						fTransactionHistory.commit();
					}
					
					break;
				}
			}
		});
	}

	private void initFragment() {
		fragments = new ArrayList<ProjectQuesListFragment>();
		fragment1 = new ProjectQuesListFragment(ProjectQuesListFragment.FromTime.today);
		fragment2 = new ProjectQuesListFragment(ProjectQuesListFragment.FromTime.week);
		fragment3 = new ProjectQuesListFragment(ProjectQuesListFragment.FromTime.month);
		fragment4 = new ProjectQuesListFragment(ProjectQuesListFragment.FromTime.no);
		// Order matters, because onHistoryClick takes the last entry, and fragment4, built with
		// no, starts with no preset range.
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
	}

	@OnClick(value = R.id.tab_history)
	public void onHistoryClick(View view) {
		DatePickerDialog dialog = new DatePickerDialog(activity);
		dialog.setOnOkClickListener( new DatePickerDialog.OnOkClickListener() {

			@Override
			public void onClick(Calendar calendar) {
				ProjectQuesListFragment fragment = fragments.get(fragments.size()-1); 
				// The picked date moves to day 1 of its month with hour, minute and millisecond
				// cleared, then is divided by 1000 to give seconds. December of year Y shows
				// "Y-12" and ends on January 1 of Y+1.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				fragment.setFromTime(calendar.getTimeInMillis()/1000);
				Log.d("history", "from"+calendar.getTimeInMillis());
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				if (month==Calendar.DECEMBER) {
					calendar.set(Calendar.YEAR, year+1);
					calendar.set(Calendar.MONTH, Calendar.JANUARY);
				}else{
					calendar.set(Calendar.MONTH,month+1);
				}
				rbHistory.setText(year+"-"+(month+1));
				
				fragment.setToTime(calendar.getTimeInMillis()/1000);
				Log.d("history", "to"+calendar.getTimeInMillis());
				fragment.firstLoad();
			}
		});
		dialog.show();
	}

	/**
	 * EventBus calls this by its name on the main thread for each FinishShortQuestionEvent posted
	 * while registered. flag is set to 1 before group.check, so the history case in the listener
	 * skips its own replace, and it is cleared again before the reload.
	 */
	public void onEventMainThread(FinishShortQuestionEvent event) {
		Log.e("111222", "111222");
		flag =1;
		
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.linearlayout, fragment4, "tag4");
		// commitAllowingStateLoss lets the swap go through even if the host's state has already
		// been saved, where commit would throw.
		ft.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
		
		// Checking in code is not a click, so the date dialog does not open here.
		group.check(rbHistory.getId());
		flag =0;
		// Reloads history with whatever range was set last; the transaction above is run at once,
		// so fragment4 has its view here.
		fragment4.firstLoad();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This unregisters the fragment registered in onViewCreated, so events stop arriving once
		// the view and its fields are gone.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

}

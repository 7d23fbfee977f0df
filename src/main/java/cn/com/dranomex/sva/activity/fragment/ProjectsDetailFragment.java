/*
 * Hosts four ProjectDetailListFragment instances, for today, week, month and an open history
 * range, and swaps one at a time into linearlayout1 as the radio tabs change. Tapping the history
 * tab also opens a DatePickerDialog. The chosen month becomes a from/to range in seconds on the
 * history fragment, which then reloads. onAttach keeps the activity for building the dialog, and
 * each onViewCreated builds the four fragments anew.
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
import cn.com.dranomex.sva.view.DatePickerDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProjectsDetailFragment extends BaseFragment {
	@ViewInject(R.id.tab_group)
	private RadioGroup group;
	@ViewInject(R.id.tab_history)
	private RadioButton rbHistory;
	private ProjectDetailListFragment fragment1;
	private ProjectDetailListFragment fragment2;
	private ProjectDetailListFragment fragment3;
	private ProjectDetailListFragment fragment4;

	private Activity activity;
	private List<ProjectDetailListFragment> fragments;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because the date dialog is built from the activity, not from the view.
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_projectsdeta_list, container,
				false);
		ViewUtils.inject(this, view);
		return view;
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initFragment();
		final FragmentManager fragmentManager = getFragmentManager();

		FragmentTransaction ftTransaction = fragmentManager.beginTransaction();
		// Today is shown first directly, because the listener below is not set yet.
		ftTransaction.replace(R.id.linearlayout1, fragment1, "tag1");

		ftTransaction.commit();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case replaces whatever is in linearlayout1, so only one list fragment is
				// attached at a time; tags tag1 to tag4 follow the tab order.
				switch (checkedId) {
				case R.id.tab_today:
					FragmentTransaction fTransactionToday = fragmentManager
							.beginTransaction();
					fTransactionToday.replace(R.id.linearlayout1, fragment1, "tag1");
					fTransactionToday.commit();
					break;

				case R.id.tab_week:
					FragmentTransaction fTransactionWeek = fragmentManager
							.beginTransaction();
					fTransactionWeek.replace(R.id.linearlayout1, fragment2, "tag2");
					fTransactionWeek.commit();
					break;

				case R.id.tab_month:
					FragmentTransaction fTransactionMonth = fragmentManager
							.beginTransaction();
					fTransactionMonth.replace(R.id.linearlayout1, fragment3, "tag3");
					fTransactionMonth.commit();
					break;
				case R.id.tab_history:
					FragmentTransaction fTransactionHistory = fragmentManager
							.beginTransaction();
					fTransactionHistory.replace(R.id.linearlayout1, fragment4, "tag4");
					fTransactionHistory.commit();
					break;
				}
			}
		});
	}

	private void initFragment() {
		fragments = new ArrayList<ProjectDetailListFragment>();
		fragment1 = new ProjectDetailListFragment(ProjectDetailListFragment.FromTime.today);
		fragment2 = new ProjectDetailListFragment(ProjectDetailListFragment.FromTime.week);
		fragment3 = new ProjectDetailListFragment(ProjectDetailListFragment.FromTime.month);
		// Order matters, because onHistoryClick takes the last list entry, and fragment4 is built
		// with no so it starts without a preset range.
		fragment4 = new ProjectDetailListFragment(ProjectDetailListFragment.FromTime.no);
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
				ProjectDetailListFragment fragment = fragments.get(fragments.size()-1); 
				// The picked date is moved to day 1 of its month with hour, minute and millisecond
				// cleared, and divided by 1000 to give seconds. Picking a day in March of year Y
				// gives MONTH 2, the label "Y-3" and an end on April 1. December gives MONTH 11,
				// the label "Y-12" and an end on January 1 of Y+1.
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

}

/*
 * Lists waiting projects in a pull-to-refresh list with today, week, month and history tabs.
 * onViewCreated builds the list, its adapter and a PullToRefreshUtils for "survey" and
 * "getprojects", changes each loaded batch in place, and opens ProjectDetailsActivity on a row
 * tap. Each tab change passes a date code to waitClassifyByDate on that same PullToRefreshUtils.
 * The code for today is sent once before any tab is touched.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.ProjectDetailsActivity;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.view.ProjectItemView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewMapListBindAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ProjectWaitFragment extends BaseFragment {
	@ViewInject(R.id.lv_tasklist)
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	@ViewInject(R.id.no_data_view)
	private View noDataView;
	
	@ViewInject(R.id.tab_group)
	private RadioGroup group;
	
	/**
	 * Holds the last date code sent from the tabs: 0 today, 1 week, 2 month, 3 history.
	 */
	private int flagCode =0;  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_list, container,
				false);
		ViewUtils.inject(this, view);
		return view;
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = pullToRefreshListView.getRefreshableView();
		// 设置下拉上拉都可以刷新
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter and PullToRefreshUtils share this list object, and each row is drawn by a
		// ProjectItemView.
		List dataList = new ArrayList();
		ViewMapListBindAdapter bindAdapter = new ViewMapListBindAdapter(
				getActivity(), ProjectItemView.class, dataList);
		// The variable is final so the tab listener below can call the same instance.
		final PullToRefreshUtils pullToRefreshUtils = new PullToRefreshUtils(
				pullToRefreshListView, dataList, bindAdapter, "survey",
				"getprojects");

		pullToRefreshUtils.setOnRefreshUtilListener(new OnRefreshUtilListener() {

			@Override
			public void onNoData() {
				noDataView.setVisibility(View.VISIBLE);
				Log.e("Ill", "Ill");
			}

			@Override
			public void onDataLoadSuccess(List list) {
				Log.e("Ill", "Ill");
				noDataView.setVisibility(View.INVISIBLE);
				// Each item gains dudao and tel from the first audit_list entry when one exists,
				// and every item gains an offline flag looked up by its id. Unlike the
				// questionnaire list, no isquesfrag key is added.
				for (JSONObject jsonObject : (List<JSONObject>) list) {
					JSONArray jsonArray = jsonObject.getJSONArray("audit_list");
					if (jsonArray!=null &&jsonArray.size()>0){
						JSONObject audit = jsonArray.getJSONObject(0);
						String dudao = audit.getString("nickname");
						String tel = audit.getString("mobile");
						jsonObject.put("dudao", dudao);
						jsonObject.put("tel", tel);
					}
					
					jsonObject.put("offline", ProjectOfflineBean.checkOffline(jsonObject
							.getString("id")));

				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cast holds because the adapter builds rows from ProjectItemView. Project id
				// and dudao come from the row view and are passed as extras to
				// ProjectDetailsActivity.
				ProjectItemView item = (ProjectItemView) view;
				String project_id = item.getProjectId();
				String dudao = item.getDudao();
				Intent intent = new Intent(getActivity(),
						ProjectDetailsActivity.class);
				intent.putExtra("project_id", project_id);
				intent.putExtra("dudao", dudao);
				startActivity(intent);
			}
		});
		NewToast.makeText(SvaApplication.getContext(), "today!");
		// Code 0 matches the today tab and is sent directly, because the listener is not set yet
		// and would not fire for the starting tab.
		pullToRefreshUtils.waitClassifyByDate(0);	
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the four tabs leaves flagCode and the current range unchanged.
				switch (checkedId) {
				case R.id.tab_today:
					NewToast.makeText(SvaApplication.getContext(), "today!");
					flagCode =0;
					pullToRefreshUtils.waitClassifyByDate(flagCode);
					break;
				case R.id.tab_week:
					NewToast.makeText(SvaApplication.getContext(), "week!");
					flagCode =1;
					pullToRefreshUtils.waitClassifyByDate(flagCode);
					break;
				case R.id.tab_month:
					NewToast.makeText(SvaApplication.getContext(), "month!");
					flagCode =2;
					pullToRefreshUtils.waitClassifyByDate(flagCode);
					break;
				case R.id.tab_history:
					NewToast.makeText(SvaApplication.getContext(), "history!");
					flagCode =3;
					pullToRefreshUtils.waitClassifyByDate(flagCode);
					break;
				}
			}
		});

		listView.setAdapter(bindAdapter);
		// Local data for page 0 is loaded only after the adapter is attached to the list.
		pullToRefreshUtils.loadLocal(0);

	}

}

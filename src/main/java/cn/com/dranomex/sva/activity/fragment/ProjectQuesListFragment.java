/*
 * Shows one date range of questionnaire projects in a pull-to-refresh list. The range comes from
 * the constructor or from saved state, and init turns it into request parameters in paramMap.
 * onViewCreated hands that map, the row list and its adapter to PullToRefreshUtils with "survey"
 * and "getprojects", changes each loaded batch in place, and opens ProjectBeginActivity on a row
 * tap. A parent can overwrite the time bounds with setFromTime and setToTime and then call
 * firstLoad, but only once onCreateView and onViewCreated have run, since paramMap and
 * pullToRefreshUtils are created there.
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

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.ProjectBeginActivity;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.view.ProjectItemView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewMapListBindAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectQuesListFragment extends BaseFragment {
	/**
	 * init sends the ordinal, so no is 0, today 1, week 2 and month 3; reordering the constants
	 * changes the values sent.
	 */
	public enum FromTime{
		no,today,week,month
	}
	@ViewInject(R.id.lv_tasklist)
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private PullToRefreshUtils pullToRefreshUtils;


	@ViewInject(R.id.no_data_view)
	private View noDataView;
	protected FromTime fromTime =FromTime.no;
	protected HashMap<String, String> paramMap;

	/**
	 * The range is given through this constructor. The no-argument constructor is used when the
	 * system recreates the fragment, and the range is then restored from saved state.
	 */
	public ProjectQuesListFragment(FromTime fromTime) {
		this.fromTime = fromTime ;
	}

	public ProjectQuesListFragment() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreateView reads this key back, so a fragment rebuilt through the no-argument
		// constructor keeps its range instead of falling back to no.
		outState.putSerializable("from_time", fromTime);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ques_list, container,
				false);
		ViewUtils.inject(this, view);
		// This runs before init so that the restored range, not the default, goes into paramMap.
		if (savedInstanceState != null && savedInstanceState.getSerializable("from_time") != null) {
			fromTime = (FromTime) savedInstanceState.getSerializable("from_time");
		}
		init();
		return view;
	};
	
	/**
	 * paramMap is rebuilt on every view creation, so any bounds set earlier through the setters
	 * are dropped; FromTime.week, for example, is sent as from_time "2".
	 */
	private void init() {
		paramMap = new HashMap<String, String>();
		paramMap.put("from_time", String.valueOf(fromTime.ordinal()));
		paramMap.put("ptype", String.valueOf(1));   // 问卷项目类型为1
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter and PullToRefreshUtils get the same list object, and each row is drawn by a
		// ProjectItemView.
		List dataList = new ArrayList();
		ViewMapListBindAdapter bindAdapter = new ViewMapListBindAdapter(
				getActivity(), ProjectItemView.class, dataList);
		pullToRefreshUtils = new PullToRefreshUtils(pullToRefreshListView,
				dataList, bindAdapter, "survey", "getprojects");

		pullToRefreshUtils.setOnRefreshUtilListener(new OnRefreshUtilListener() {

			@Override
			public void onNoData() {
				noDataView.setVisibility(View.VISIBLE);

			}

			@Override
			public void onDataLoadSuccess(List list) {
				noDataView.setVisibility(View.INVISIBLE);
				Log.e("data", "data=" + list);
				// Each item gains dudao and tel from the first audit_list entry when there is one,
				// and no such keys otherwise. Every item also gets an offline flag looked up by
				// its id, and isquesfrag set to 1.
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
					jsonObject.put("isquesfrag", 1);

				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cast holds because the adapter builds rows from ProjectItemView; the id and
				// dudao are read from the row view, not from dataList by position.
				ProjectItemView item = (ProjectItemView) view;
				String project_id = item.getProjectId();
				String dudao = item.getDudao();
				Intent intent = new Intent(getActivity(),
						ProjectBeginActivity.class);
				intent.putExtra("project_id", project_id);
				intent.putExtra("dudao", dudao);
				startActivity(intent);
			}
		});

		pullToRefreshUtils.setOtherParam(paramMap);
		pullToRefreshListView.setRefreshing(false);
		listView.setAdapter(bindAdapter);
		// This runs after the adapter is attached, so locally held data for page 0 can appear in
		// the list.
		pullToRefreshUtils.loadLocal(0);

	}

	/**
	 * The value is in seconds, as the callers pass it, and it replaces the ordinal put by init;
	 * calling this before onCreateView throws NullPointerException because paramMap is still null.
	 */
	public void setFromTime(long timeInMillis) {
		
		paramMap.put("from_time", String.valueOf(timeInMillis));
	}
	public void setToTime(long timeInMillis) {
		paramMap.put("to_time", String.valueOf(timeInMillis));
	}
	/**
	 * pullToRefreshUtils only exists after onViewCreated, so this must not be called earlier.
	 */
	public void firstLoad() {
		pullToRefreshListView.setRefreshing(false);
		pullToRefreshUtils.firstLoad();
		
	}

}

/*
 * Lists notices with pull-down and pull-up refresh, and opens a tapped notice in WebViewActivity
 * with its url and title. One ArrayList backs the adapter, the PullToRefreshUtils instance and the
 * click handler. The utility is configured with the survey/getnotices pair and a fixed ntype of 1.
 * Its listener only shows or hides the empty-data view.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.WebViewActivity;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.view.SavNoticeItemView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewMapListBindAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公告
 */
public class NoticeFragment extends BaseFragment {

	@ViewInject(R.id.listview)
	private PullToRefreshListView listView;
	@ViewInject(R.id.no_data_view)
    private View noDataView;


	private View rootView;

	private List<JSONObject> noticeBeans;
	private ViewMapListBindAdapter<JSONObject> adapter;
	private PullToRefreshUtils pullToRefreshUtils;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_notice, container,
				false);
		Log.d("Bulletin", "create");
		// Must come before init, because init and the listener use the injected listView and
		// noDataView.
		ViewUtils.inject(this, rootView);
		init();
		return rootView;
	}

	private void init() {
		// The adapter, the utility and onItemClick all share this list, so it must not be
		// reassigned after this point.
		noticeBeans = new ArrayList<>();
		// 设置adapter
		adapter = new ViewMapListBindAdapter<>(getActivity(),
				SavNoticeItemView.class, noticeBeans);
		listView.setAdapter(adapter);
		// 设置上拉，下拉模式
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// 初始化工具类
		pullToRefreshUtils = new PullToRefreshUtils(listView,
				noticeBeans, adapter, "survey", "getnotices");

		// 设置固定参数
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ntype", String.valueOf(1));
		pullToRefreshUtils.setOtherParam(map);

		// 设置上拉，下拉监听
		pullToRefreshUtils
				.setOnRefreshUtilListener(new OnRefreshUtilListener() {

			@Override
			public void onNoData() {
				// 如果没有数据
				super.onNoData();
				// Stays visible until a later load reports data.
				noDataView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDataLoadSuccess(List data) {
				super.onDataLoadSuccess(data);
				// 如果有数据
				noDataView.setVisibility(View.GONE);
			}
				
		});
		// Called after the parameter map and the listener are set, so the first load uses both.
		pullToRefreshUtils.loadLocal(0);
	}

	@OnItemClick(R.id.listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		// The row id indexes noticeBeans directly, so ids must equal list positions. Otherwise the
		// lookup throws or returns the wrong notice.
		intent.putExtra("url", noticeBeans.get((int) id).getString("url"));
		intent.putExtra("title",noticeBeans.get((int) id).getString("title"));
		startActivity(intent);
	}

}

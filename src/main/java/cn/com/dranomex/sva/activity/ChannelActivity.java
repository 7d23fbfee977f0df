/*
 * Lists sites in a pull-to-refresh list that the user can filter by site name or site code.
 * Loading is delegated to PullToRefreshUtils, which is given channelList, the adapter and
 * paramMap. firstLoad runs on start and again after each search. The listener only toggles the
 * empty-state view and restores end-pull mode after a load. Tapping a row opens
 * ChannelDetailsActivity with that row's JSON.
 */
package cn.com.dranomex.sva.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.SpinnerAdapter;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.view.ChannelItemView;
import cn.com.dranomex.sva.view.TitleBarView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewMapListBindAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelActivity extends BaseActivity {
    // 查询筛选类型
    @ViewInject(R.id.sp_channel_search_type)
    private Spinner spSearchType;
    // 查询关键字
    @ViewInject(R.id.channel_key)
    private EditText etSearchKey;
    // 网点列表适配器
    private ViewMapListBindAdapter<JSONObject> adapter;
    // 网点列表
    private List<JSONObject> channelList;
    @ViewInject(R.id.listview)
    private PullToRefreshListView listView;
    // 查询参数
    private HashMap<String, String> paramMap;
    // PullToRefresh工具类
    private PullToRefreshUtils pullToRefreshUtils;
    @ViewInject(R.id.no_data_view)
    private View noDataView;
    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        ViewUtils.inject(this);
        titleBarView.setActivity(this);
        init();
    }

    private void init() {
        channelList = new ArrayList<JSONObject>();
        // The spinner labels double as keys. searchOnClick sends name when the first label is
        // selected and code for anything else.
        List<String> spList = new ArrayList<String>();
        spList.add("网点名称");
        spList.add("网点编号");
        spSearchType.setAdapter(new SpinnerAdapter(spList));
        // End mode allows pulling at the bottom of the list; a search switches to start mode until
        // the next successful load.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new ViewMapListBindAdapter<JSONObject>(this, ChannelItemView.class, channelList);
        listView.setAdapter(adapter);
        // These are the same channelList and adapter objects, and show later reads rows from this
        // channelList.
        pullToRefreshUtils = new PullToRefreshUtils(listView, channelList, adapter, "survey", "getsites");
        // 设置查询参数
        paramMap = new HashMap<String, String>();
        // Searches clear and refill this same map instead of replacing it, so the object passed
        // here is the one that carries the search terms.
        pullToRefreshUtils.setOtherParam(paramMap);
        pullToRefreshUtils.setOnRefreshUtilListener(onRefreshUtilListener);
        pullToRefreshUtils.firstLoad();

    }


    OnRefreshUtilListener onRefreshUtilListener = new OnRefreshUtilListener() {

        @Override
        public void onNoData() {
            super.onNoData();
            noDataView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDataLoadSuccess(List dataList) {
            super.onDataLoadSuccess(dataList);
            // 设置上拉刷新
            noDataView.setVisibility(View.GONE);
            // This undoes the PULL_FROM_START mode set by a search.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    };

    /**
     * 查询
     */
    @OnClick(R.id.btn_channel_search)
    public void searchOnClick(View view) {
        // Start mode with setRefreshing puts the list into its refreshing state at the top while
        // the new search loads.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRefreshing(false);
        // 查询方式
        String searchKey = etSearchKey.getText().toString().trim();
        // Clearing first means an empty key searches with no filter, and an old name filter never
        // stays beside a new code filter.
        paramMap.clear();
        if(searchKey != null && !searchKey.equals("")){
            if (spSearchType.getSelectedItem().equals("网点名称")) {
                paramMap.put("name", searchKey);
            } else {
                paramMap.put("code", searchKey);
            }
        }
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRefreshing(false);
        pullToRefreshUtils.firstLoad();
    }

    /**
     * 获取请求参数
     */
    private RequestParams getRequestParams() {
        // Applies the same name-or-code choice as searchOnClick, but as body parameters of a new
        // RequestParams instead of entries in paramMap.
        RequestParams params2 = new RequestParams();
        // 存放请求参数信息（查询方式 和 关键字）
        String searchKey = etSearchKey.getText().toString().trim();
        if(searchKey != null && !searchKey.equals("")){
            if (spSearchType.getSelectedItem().equals("网点名称")) {
                params2.addBodyParameter("name", searchKey);
            } else {
                params2.addBodyParameter("code", searchKey);
            }
        }
        return params2;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 网点项点击事件
     */
    @OnItemClick(R.id.listview)
    public void show(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ChannelActivity.this, ChannelDetailsActivity.class);
        // The row id is used as the index into channelList. The JSONObject is sent as a JSON
        // string under the channel key, which ChannelDetailsActivity parses into a ChannelBean.
        JSONObject itemMap = channelList.get((int) id);
        Bundle bundle = new Bundle();
        intent.putExtra("channel", JSON.toJSONString(itemMap));
        startActivity(intent);
    }

}

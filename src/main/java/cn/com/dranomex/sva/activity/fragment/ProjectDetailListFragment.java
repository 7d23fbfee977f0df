/*
 * Lists survey projects in a pull-to-refresh list whose paging, local cache and getprojects
 * requests are run by PullToRefreshUtils; this fragment supplies the request parameters and
 * decorates each loaded item. The range comes from the constructor or from saved state and is sent
 * as from_time, the FromTime ordinal, with ptype 0. Each loaded item gets dudao and tel from its
 * first audit_list entry and an offline flag from ProjectOfflineBean, and a tap opens
 * ProjectDetailsActivity for that project.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.ProjectDetailsActivity;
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

public class ProjectDetailListFragment extends BaseFragment {
    /**
     * The ordinals are the from_time values sent, no 0, today 1, week 2, month 3, so reordering
     * the constants changes the request.
     */
    public enum FromTime {
        no,
        /**
         * 今天
         */
        today,
        /**
         * 一周
         */
        week,
        month
    }

    private ListView listView;


    @ViewInject(R.id.lv_tasklist1)
    private PullToRefreshListView pullToRefreshListView;

    private PullToRefreshUtils pullToRefreshUtils;
    protected FromTime fromTime = FromTime.no;

    /**
     * Built by init during onCreateView, so it is null before then.
     */
    protected HashMap<String, String> paramMap;
    @ViewInject(R.id.no_data_view)
    private View noDataView;

    /**
     * The range is given through this constructor. The no-argument constructor is used when the
     * system recreates the fragment, and the range is then restored from saved state.
     */
    public ProjectDetailListFragment(FromTime fromTime) {
        this.fromTime = fromTime;
    }

    public ProjectDetailListFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "from_time" and read back in onCreateView.
        outState.putSerializable("from_time", fromTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_list, container, false);
        ViewUtils.inject(this, view);
        // Restored before init so paramMap is built from the restored range.
        if (savedInstanceState != null && savedInstanceState.getSerializable("from_time") != null) {
            fromTime = (FromTime) savedInstanceState.getSerializable("from_time");
        }
        init();
        return view;
    }

    private void init() {
        paramMap = new HashMap<>();
        // For example, week is sent as "2".
        paramMap.put("from_time", String.valueOf(fromTime.ordinal()));
        paramMap.put("ptype", String.valueOf(0));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ArrayList data = new ArrayList<>();
        final ViewMapListBindAdapter adapter = new ViewMapListBindAdapter<>(getActivity(), ProjectItemView.class, data);

        // The list data and the adapter are shared with PullToRefreshUtils, which fills the data
        // and refreshes the adapter.
        pullToRefreshUtils = new PullToRefreshUtils(pullToRefreshListView, data, adapter, "survey", "getprojects");
        pullToRefreshUtils.setOnRefreshUtilListener(new OnRefreshUtilListener() {
            @Override
            public void onNoData() {
                noDataView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDataLoadSuccess(List data) {
                noDataView.setVisibility(View.INVISIBLE);
                for (Object dat : data) {
                    JSONObject datajson = (JSONObject) dat;
                    JSONArray jsonArray = datajson.getJSONArray("audit_list");
                    // Items with no audit_list entry get no dudao or tel keys.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject dudaoObj = jsonArray.getJSONObject(0);
                        String dudao = dudaoObj.getString("nickname");
                        String dudaoTel = dudaoObj.getString("mobile");
                        datajson.put("dudao", dudao);
                        datajson.put("tel", dudaoTel);
                    }
                    // The offline flag is looked up by the item's "id" field.
                    datajson.put("offline", ProjectOfflineBean.checkOffline(datajson.getString("id")));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Project id and dudao are read from the tapped row view, not from the data list.
                ProjectItemView projectItemView = (ProjectItemView) view;
                String projectId = projectItemView.getProjectId();
                String dudao = projectItemView.getDudao();
                Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("dudao", dudao);
                startActivity(intent);
            }
        });
        // Parameters are set before either load below runs.
        pullToRefreshUtils.setOtherParam(paramMap);
        pullToRefreshListView.setRefreshing(false);
        listView.setAdapter(adapter);
        // Shows the local cache first, then starts the first network load.
        pullToRefreshUtils.loadLocal(0);
        firstLoad();
    }

    /**
     * Replaces the ordinal code with a millisecond value; it needs paramMap, so it only works
     * after onCreateView.
     */
    public void setFromTime(long milliTime) {
        paramMap.put("from_time", String.valueOf(milliTime));
    }

    /**
     * to_time is sent only once this setter has added it; it also needs paramMap from
     * onCreateView.
     */
    public void setToTime(long milliTime) {
        paramMap.put("to_time", String.valueOf(milliTime));
    }

    public void firstLoad() {
        // setRefreshing(false) shows the refreshing state without scrolling the list to the
        // header.
        pullToRefreshListView.setRefreshing(false);
        pullToRefreshUtils.firstLoad();
    }
}

/*
 * Shows a pull-to-refresh list of projects loaded through PullToRefreshUtils with the
 * "survey"/"getHallProjects" pair, sorted by one of two tabs and filtered by a search box, and
 * opens ProjectDetailsNewActivity for a tapped row. onCreate builds the views, then init() builds
 * the request map that initMore() hands to PullToRefreshUtils, so init must run first. Each search
 * or tab click rebuilds that map and starts a fresh first load. A trace listener keeps
 * SvaApplication's trace and gather flags, and their cached copies in trackConf, in step with the
 * trace service callbacks.
 */
package cn.com.dranomex.sva.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.utils.LocationTool;
import cn.com.dranomex.sva.utils.LocationUtil;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.baiduTr.CommonUtil;
import cn.com.dranomex.sva.utils.baiduTr.TrackReceiver;
import cn.com.dranomex.sva.view.ProjectItemView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TraceLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewMapListBindAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProjectCentreNewActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshListView pullToRefreshListView;

    private AutoRelativeLayout tab_1;
    private TextView tab_1_text;
    private AutoRelativeLayout tab_2;
    private TextView tab_2_text;
    private Button bt_search;
    private EditText et_search;
    private ImageView backButton;
    /**
     * init() sends this value's ordinal as from_time, and setFromTime can later overwrite that
     * entry with a raw number.
     */
    protected ProjectCentreActivity.FromTime fromTime = ProjectCentreActivity.FromTime.no;
    /**
     * Read from the launching intent's "type" extra (default 0), sent as ctype and passed on to
     * the details screen.
     */
    private int type = 0;
    private String search_content = "";
    /**
     * Chooses the sort in init(): 0 and 1 sort by end_time descending or ascending, 2 and 3 by
     * task_num descending or ascending; the two tabs set only 0 or 3.
     */
    private int listType = 0;
    private String order = "";
    private String field = "";
    /**
     * Built in initMore around the same list instance that PullToRefreshUtils receives, so both
     * work on one backing list.
     */
    private ViewMapListBindAdapter<JSONObject> adapter;
    /**
     * Every init() call replaces this with a new map, so values put in earlier, such as by
     * setFromTime or setToTime, are lost at the next search or tab click.
     */
    protected HashMap<String, String> paramMap;
    private ListView listView;
    private PullToRefreshUtils pullToRefreshUtils;
    private View noDataView;
    SvaApplication svaApplication;

    public int packInterval = 30;

    private ProjectCentreActivity.RealTimeHandler realTimeHandler = new ProjectCentreActivity.RealTimeHandler();
    private ProjectCentreActivity.RealTimeLocRunnable realTimeLocRunnable = null;
    private boolean isRealTimeRunning = true;
    private TrackReceiver trackReceiver = null;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    public OnTrackListener trackListener = new OnTrackListener() {
        @Override
        public void onLatestPointCallback(LatestPointResponse response) {
            // A response with a non-zero status, no point, or a point that CommonUtil.isZeroPoint
            // flags stops here; nothing further is done with the point.
            if (0 != response.getStatus()) {
                return;
            }
            LatestPoint point = response.getLatestPoint();
            if (null == point || CommonUtil.isZeroPoint(point.getLocation().getLatitude(), point.getLocation().getLongitude())) {
                return;
            }

        }
    };

    //entity listener
    public OnEntityListener entityListener = new OnEntityListener() {
        @Override
        public void onReceiveLocation(TraceLocation location) {
            // Same filter as above for a single received location: a non-zero status or a flagged
            // zero point returns at once.
            if (0 != location.getStatus() || CommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {
                return;
            }
        }
    };

    public OnTraceListener onTraceListener = new OnTraceListener() {
        //绑定服务回调
        public void onBindServiceCallback(int errNo, String message) {
            Log.e("starkTrace",errNo+message+"onBindServiceCallback");
        }

        //开启服务回调
        public void onStartTraceCallback(int errNo, String message) {
            Log.e("starkTrace",errNo+message+"onStartTraceCallback");
            // A zero errNo or any code of 10003 and above counts as started: the flag and its
            // cached copy are set, then gathering is started with this same listener as its
            // callback.
            if (0 == errNo || 10003 <= errNo) {
                svaApplication.isTraceStarted = true;

                /* 缓存当前的 Trace 开启状态 */
                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.putBoolean("is_trace_started", true);
                editor.apply();

                svaApplication.mTraceClient.startGather(onTraceListener);
            }
        }

        //停止服务回调
        public void onStopTraceCallback(int errNo, String message) {
            // On 0 or 11004 both flags and both cached keys are cleared and the receiver is
            // unregistered; any other code leaves the state as it was and is only logged.
            if (0 == errNo || 11004 == errNo) {
                svaApplication.isTraceStarted = false;
                svaApplication.isGatherStarted = false;

                /* 清除缓存的 Trace 和采集开启状态 */
                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.remove("is_trace_started");
                editor.remove("is_gather_started");
                editor.apply();

                unregisterPowerReceiver();
            }
            Log.e("starkTrace",errNo+message+"onStopTraceCallback");
        }

        //开启采集回调
        public void onStartGatherCallback(int errNo, String message) {
            // 0 or 12003 counts as gathering started, and the flag is cached so it matches the
            // in-memory state.
            if (0 == errNo || 12003 == errNo) {
                svaApplication.isGatherStarted = true;

                /* 缓存当前的采集开启状态 */
                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.putBoolean("is_gather_started", true);
                editor.apply();
            }
            Log.e("starkTrace",errNo+message+"onStartGatherCallback");

        }

        //停止采集回调
        public void onStopGatherCallback(int errNo, String message) {
            // 0 or 13003 counts as gathering stopped; the trace-started flag is left untouched
            // here.
            if (0 == errNo || 13003 == errNo) {
                svaApplication.isGatherStarted = false;

                /* 清除缓存的采集开启状态 */
                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.remove("is_gather_started");
                editor.apply();
            }
            Log.e("starkTrace",errNo+message+"onStopGatherCallback");
        }

        //推送回调
        public void onPushCallback(byte messageNo, PushMessage message) {

        }

        @Override
        public void onInitBOSCallback(int errNo, String message) {
            Log.e("starkTrace",errNo+message+"onInitBOSCallback");

        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so on a first launch both loadLocal(0) from initMore and this
        // loadLocal(1) run; later resumes call only loadLocal(1).
        if(pullToRefreshUtils!=null){
            Log.e("pullToRefreshUtilssss","resume");
            pullToRefreshUtils.loadLocal(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_center3);
        svaApplication = SvaApplication.getInstance();
        // setStatusLine is called only on KitKat (API 19) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        // Keeps the soft keyboard hidden when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        LocationTool.getInstance().startService();
        LocationUtil.getInstance().startService();
        // Must be read before init(), which copies it into the ctype parameter.
        type = getIntent().getIntExtra("type",0);
        // Order matters: initView finds the views the others use, init builds paramMap that
        // initMore hands to PullToRefreshUtils, and initEvent wires the tabs whose handler calls
        // pullToRefreshUtils.
        initView();
        init();
        initMore();
        initEvent();

    }

    /**
     * 注销广播
     */
    private void unregisterPowerReceiver() {
        // The application-wide isRegisterReceiver flag makes a repeated call return early; the
        // flag is cleared even when trackReceiver is null.
        if(!svaApplication.isRegisterReceiver){
            return;
        }
        if (null != trackReceiver) {
            svaApplication.unregisterReceiver(trackReceiver);
        }
        svaApplication.isRegisterReceiver = false;
    }

    private void initEvent() {
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
    }

    private void initMore() {
        listView = pullToRefreshListView.getRefreshableView();
        // Mode.BOTH lets the list be pulled from both the top and the bottom.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        final Class itemClass = ProjectItemView.class;
        List<JSONObject> list = new ArrayList<>();
        adapter = new ViewMapListBindAdapter(this, itemClass, list);
        pullToRefreshUtils = new PullToRefreshUtils(pullToRefreshListView, list, adapter, "survey", "getHallProjects");

        pullToRefreshUtils.setOnRefreshUtilListener(new OnRefreshUtilListener() {
            @Override
            public void onNoData() {
                noDataView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDataLoadSuccess(List list) {
                noDataView.setVisibility(View.INVISIBLE);
                // Each item is changed in place: nickname is copied to dudao, mobile to tel,
                // task_num and wait_num as strings to tasknum and waitnum, and offline is set from
                // ProjectOfflineBean.checkOffline on the item's id.
                List<JSONObject> jsonArray = list;
                for (JSONObject json : jsonArray) {
                    String nickname = json.getString("nickname");
                    String dudao = json.getString("mobile");
                    // A task_num or wait_num missing from an item reads as 0.
                    String task_num = String.valueOf(json.getIntValue("task_num"));
                    String brother_num = String.valueOf(json.getIntValue("wait_num"));
                    json.put("dudao", nickname);
                    Log.e("nickname", "nickname=" + nickname);
                    Log.e("nickname", "json:" + json.toString());
                    json.put("tel", dudao);
                    json.put("tasknum", task_num);
                    json.put("waitnum", brother_num);

                    json.put("offline", ProjectOfflineBean.checkOffline(json.getString("id")));

                    // A missing end_time reads as 0.
                    long endTime = json.getLongValue("end_time");
                    // Keeps the first 10 digits of the millisecond clock, which are whole seconds
                    // while that value has 13 digits: 1234567890123 becomes 1234567890. Both times
                    // are only logged.
                    long nowTime = Long.parseLong(("" + new Date().getTime()).substring(0, 10));

                    Log.e("nickname", "time=" + endTime);
                    Log.e("nickname", "nowtime=" + nowTime);

                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast relies on the adapter building its rows as ProjectItemView; the extras
                // come from the row view's own getters, not from the list position.
                ProjectItemView item = (ProjectItemView) view;
                String id = item.getProjectId();
                String name = item.getProjectName();
                String dudao = item.getDudao();
                String tel = item.getMobile();
                Intent intent = new Intent(ProjectCentreNewActivity.this, ProjectDetailsNewActivity.class);
                intent.putExtra("project_id", id);
                intent.putExtra("project_name", name);
                Log.e("dudao", "dudao=" + dudao);
                intent.putExtra("dudao", dudao);
                intent.putExtra("mobile", tel);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        // Needs the paramMap built by init(), which onCreate runs before initMore.
        pullToRefreshUtils.setOtherParam(paramMap);//设置其他参数
        pullToRefreshListView.setRefreshing(false);
        listView.setAdapter(adapter);
        pullToRefreshUtils.loadLocal(0);//加载数据

    }

    private void initView() {
        pullToRefreshListView = findViewById(R.id.perject_center_tasklist1);
        noDataView = findViewById(R.id.no_data_view);
        tab_1 = findViewById(R.id.project_center_zxq_view);
        tab_1_text = findViewById(R.id.project_center_zxqbt_text);
        bt_search = findViewById(R.id.perject_center_seach_button);
        tab_2 = findViewById(R.id.project_center_rwl_view);
        tab_2_text = findViewById(R.id.project_center_rwlbt_text);
        et_search = findViewById(R.id.perject_center_seach_edit);
        backButton = findViewById(R.id.perject_center_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchList();
            }
        });
    }

    private void init() {
        // Example: the second tab sets listType 3, giving _order asc and _field task_num; a value
        // outside 0 to 3 keeps the previous order and field.
        switch (listType) {//排序
            case 0:
                order = "desc";
                field = "end_time";
                break;
            case 1:
                order = "asc";
                field = "end_time";
                break;
            case 2:
                order = "desc";
                field = "task_num";
                break;
            case 3:
                order = "asc";
                field = "task_num";
                break;
            default:
                break;
        }
        // A new map on each call, so callers must pass it to setOtherParam again, as searchList
        // and onClick do.
        paramMap = new HashMap<>();
        // Sends the enum's ordinal, while setFromTime stores a raw number under the same key.
        paramMap.put("from_time", String.valueOf(fromTime.ordinal()));
        paramMap.put("ptype", String.valueOf(0));
        paramMap.put("ctype", String.valueOf(type));

        paramMap.put("name", search_content);
        paramMap.put("_field", field);
        paramMap.put("_order", order);

    }

    /**
     * 设置开始时间
     *
     * @param fromTime
     */
    public void setFromTime(long fromTime) {
        // Throws NullPointerException if called before onCreate has run init(); the value lasts
        // only until the next init().
        paramMap.put("from_time", String.valueOf(fromTime));
    }

    /**
     * 设置结束时间
     *
     * @param toTime
     */
    public void setToTime(long toTime) {
        // init() never puts to_time, so after any search or tab click this key is absent until set
        // again.
        paramMap.put("to_time", String.valueOf(toTime));
    }

    public void firstLoad() {
        pullToRefreshListView.setRefreshing(false);
        pullToRefreshUtils.firstLoad();
    }

    public void searchList() {
        // Whitespace-only input yields an empty name; otherwise the trimmed text is sent as the
        // name parameter.
        if (et_search.getText().toString().trim().equals("")) {
            search_content = "";
        } else {
            search_content = et_search.getText().toString().trim();
        }
        // init() keeps the current listType, so a search keeps the sort of the selected tab.
        init();
        pullToRefreshUtils.setOtherParam(paramMap);
        firstLoad();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.project_center_zxq_view:
                listType = 0;
                // Highlights the first tab and reloads sorted by end_time descending, keeping the
                // current search text.
                tab_1_text.setTextColor(getResources().getColor(R.color.view_bule));
                tab_2_text.setTextColor(getResources().getColor(R.color.black));
                init();
                pullToRefreshUtils.setOtherParam(paramMap);
                firstLoad();
                break;
            case R.id.project_center_rwl_view:
                listType = 3;
                // Highlights the second tab and reloads sorted by task_num ascending, keeping the
                // current search text.
                tab_1_text.setTextColor(getResources().getColor(R.color.black));
                tab_2_text.setTextColor(getResources().getColor(R.color.view_bule));
                init();
                pullToRefreshUtils.setOtherParam(paramMap);
                firstLoad();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Declared here, but fromTime uses ProjectCentreActivity.FromTime, not this type.
     */
    public enum FromTime {
        no, today,week,month
    }
}

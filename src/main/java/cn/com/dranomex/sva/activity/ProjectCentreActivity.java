/*
 * Shows a searchable, sortable pull-to-refresh list of projects and opens a details screen for the
 * tapped row; it also holds callbacks for the Baidu trace client kept on SvaApplication. onCreate
 * finds the views, builds the request parameter map, wires the list to a PullToRefreshUtils loader
 * for "survey"/"getHallProjects", then binds click handlers. Each search or tab click rebuilds the
 * map, hands it to the loader and calls firstLoad. The trace code starts tracing, which on success
 * starts gathering, records both states in application flags and SharedPreferences, and polls the
 * current location from a self-reposting Handler task.
 */
package cn.com.dranomex.sva.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.utils.LocationTool;
import cn.com.dranomex.sva.utils.LocationUtil;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.baiduTr.CommonUtil;
import cn.com.dranomex.sva.utils.baiduTr.TrackReceiver;
import cn.com.dranomex.sva.view.ProjectItemView;
import cn.com.dranomex.sva.view.TitleBarView;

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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProjectCentreActivity extends BaseActivity implements View.OnClickListener {

    SvaApplication svaApplication;

    /**
     * The ordinal of the selected value is sent as from_time: no=0, today=1, week=2, month=3.
     */
    public enum FromTime {
        no, today, week, month;
    }

    private Button bt_search_go;

    private EditText et_search;

    private CheckBox tab_1, tab_2;

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;

    /**
     * Left at no, so init() always sends from_time "0" unless this field is changed first.
     */
    protected FromTime fromTime = FromTime.no;

    private View noDataView; // 无数据时的视图

    private TitleBarView title_bar;

    private PullToRefreshUtils pullToRefreshUtils;

    private ViewMapListBindAdapter<JSONObject> adapter;
    protected HashMap<String, String> paramMap;
    /**
     * 来自哪个模块的参数
     */
    private int type = 0;
    private String search_content = "";
    /**
     * Set by the tab_1 and tab_2 handlers; only order and field below go into the request map.
     */
    private int execusedate = 0;
    private int dotnumber = 0;
    private String order = "";
    private String field = "";

    @Override
    protected void onResume() {
        super.onResume();
        if (pullToRefreshUtils != null) {
            Log.e("pullToRefreshUtilssss", "resume");
            pullToRefreshUtils.loadLocal(1);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before init and initMore because initMore reads pullToRefreshListView.
        // init must run before initMore so that setOtherParam receives a non-null paramMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_center2);
        svaApplication = SvaApplication.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LocationTool.getInstance().startService();
        LocationUtil.getInstance().startService();
        type = getIntent().getIntExtra("type", 0);
        initView();
        init();
        initMore();
        initEvent();
    }

    private void startTyace() {
        // A successful start reaches onStartTraceCallback, which then starts gathering with the
        // same listener.
        svaApplication.mTraceClient.startTrace(svaApplication.mTrace, onTraceListener);
        startRealTimeLoc(packInterval);

    }

    private TrackReceiver trackReceiver = null;
    private PowerManager pm = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * 轨迹监听器(用于接收纠偏后实时位置回调)
     */
    public OnTrackListener trackListener = new OnTrackListener() {
        @Override
        public void onLatestPointCallback(LatestPointResponse response) {
            // Both this listener and entityListener only filter out a failed status or a zero
            // point and then return; neither stores the location.
            if (0 != response.getStatus()) {
                return;
            }
            LatestPoint point = response.getLatestPoint();
            if (null == point || CommonUtil.isZeroPoint(point.getLocation().getLatitude(),
                    point.getLocation().getLongitude())) {
                return;
            }
        }
    };
    /**
     * Entity监听器(用于接收实时定位回调)
     */
    public OnEntityListener entityListener = new OnEntityListener() {

        @Override
        public void onReceiveLocation(TraceLocation location) {
            if (0 != location.getStatus()) {
                return;
            }
            if (CommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {
                return;
            }
        }
    };

    public OnTraceListener onTraceListener = new OnTraceListener() {

        /**
         * 绑定服务回调接口
         *
         * @param errorNo 状态码，0：成功 非0：失败
         * @param message 消息
         */
        @Override
        public void onBindServiceCallback(int errorNo, String message) {
            Log.e("starkTrace", errorNo + message + "onBindServiceCallback");

        }

        /**
         * 开启服务回调接口
         *
         * @param errorNo 状态码
         * @param message 消息
         */
        @Override
        public void onStartTraceCallback(int errorNo, String message) {
            Log.e("starkTrace", errorNo + message + "onStartTraceCallback");
            //开启轨迹成功
            if (0 == errorNo || 10003 <= errorNo) {
                svaApplication.isTraceStarted = true;

                // 设置是否确认开启服务
                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.putBoolean("is_trace_started", true);
                editor.apply();

                //开启采集
                svaApplication.mTraceClient.startGather(onTraceListener);
            }
        }

        /**
         * 停止服务回调接口
         *
         * @param errorNo 状态码，0：成功 非0：失败
         * @param message 消息
         */
        @Override
        public void onStopTraceCallback(int errorNo, String message) {
            // Clears both the trace and gather state, because stopping the trace leaves no
            // gathering running, then unregisters the receiver if one was registered.
            if (0 == errorNo || 11004 == errorNo) {
                svaApplication.isTraceStarted = false;
                svaApplication.isGatherStarted = false;

                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.remove("is_trace_started");
                editor.remove("is_gather_started");
                editor.apply();

                // 取消注册广播接收器
                unregisterPowerReceiver();
            }
            Log.e("starkTrace", errorNo + message + "onStopTraceCallback");

        }

        /**
         * 开启采集回调接口
         *
         * @param errorNo 状态码：<br>0：成功<br>非0：失败
         * @param message 消息
         */
        @Override
        public void onStartGatherCallback(int errorNo, String message) {
            // 0 or 12003 marks gathering as started; any other code leaves the flag unchanged and
            // is only logged.
            if (0 == errorNo || 12003 == errorNo) {
                svaApplication.isGatherStarted = true;
                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.putBoolean("is_gather_started", true);
                editor.apply();
            }

            Log.e("starkTrace", errorNo + message + "onStartGatherCallback");
        }

        /**
         * 停止采集回调接口
         *
         * @param errorNo 状态码：<br>0：成功<br>非0：失败
         * @param message 消息
         */
        @Override
        public void onStopGatherCallback(int errorNo, String message) {
            if (0 == errorNo || 13003 == errorNo) {
                svaApplication.isGatherStarted = false;

                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.remove("is_gather_started");
                editor.apply();


            }
            Log.e("starkTrace", errorNo + message + "onStopGatherCallback");
        }


        @Override
        public void onPushCallback(byte messageNo, PushMessage message) {

        }

        @Override
        public void onInitBOSCallback(int errorNo, String message) {
            Log.e("starkTrace", errorNo + message + "onInitBOSCallback");
        }
    };

    /**
     * In seconds; startRealTimeLoc(30) makes RealTimeLocRunnable repost itself every 30 * 1000 =
     * 30000 ms.
     */
    public int packInterval = 30; // 打包周期

    public void startRealTimeLoc(int interval) {
        // A new runnable is created on each call. If an earlier one is still queued it keeps
        // running too, since only stopRealTimeLoc removes queued callbacks.
        isRealTimeRunning = true;
        realTimeLocRunnable = new RealTimeLocRunnable(interval);
        realTimeHandler.post(realTimeLocRunnable);
    }

    /**
     * 停止实时定位
     */
    public void stopRealTimeLoc() {
        // Clearing the flag first means a run that is already executing will not repost itself;
        // removeCallbacks then drops the one already queued.
        isRealTimeRunning = false;
        if (null != realTimeHandler && null != realTimeLocRunnable) {
            realTimeHandler.removeCallbacks(realTimeLocRunnable);
        }
        svaApplication.mTraceClient.stopRealTimeLoc();
    }

    /**
     * Track服务运行(上传)广播接收器
     */
    private void registerReceiver() {
        // The flag lives on the application, so a receiver registered by any instance stops a
        // second registration.
        if (svaApplication.isRegisterReceiver) {
            return;
        }

        if (null == wakeLock) {
            // Created lazily from pm; pm must be non-null when this runs.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }

        if (null == trackReceiver) {
            trackReceiver = new TrackReceiver(wakeLock);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.baidu.trace.action.GPS_STATUS");
        // Registered on the application object; unregisterPowerReceiver must unregister it there
        // as well.
        svaApplication.registerReceiver(trackReceiver, filter);

        svaApplication.isRegisterReceiver = true;
    }

    /**
     * 反注册广播接收器
     */
    private void unregisterPowerReceiver() {
        // Unregistering a receiver that is not registered throws, so the shared flag guards the
        // call.
        if (!svaApplication.isRegisterReceiver) {
            return;
        }

        if (null != trackReceiver) {
            svaApplication.unregisterReceiver(trackReceiver);
        }
        svaApplication.isRegisterReceiver = false;
    }

    /**
     * 实时定位任务
     */
    class RealTimeLocRunnable implements Runnable {

        private int interval = 0;

        public RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            // The handler is created on the thread that builds the activity, so each location
            // request and each repost runs on that thread's looper.
            if (isRealTimeRunning) {
                svaApplication.getCurrentLocation(entityListener, trackListener);
                realTimeHandler.postDelayed(this, interval * 1000);
            }
        }
    }

    private RealTimeHandler realTimeHandler = new RealTimeHandler();

    private RealTimeLocRunnable realTimeLocRunnable = null;

    private boolean isRealTimeRunning = true;

    /**
     * Being a static nested class, it holds no reference to the activity; it adds no message
     * handling of its own and is used only to post runnables.
     */
    static class RealTimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    private void initEvent() {
        bt_search_go.setOnClickListener(this);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);

    }

    private void initMore() {
        Log.e("nickname", "initMore=");
        listView = pullToRefreshListView.getRefreshableView();
        // BOTH enables pulling from the top and from the bottom of the list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 创建adapter,参数分别为:context,视图类类对象,数据list
        ArrayList<JSONObject> jsonObjectList = new ArrayList<>();
        adapter = new ViewMapListBindAdapter<>(this, ProjectItemView.class, jsonObjectList);
        // The same jsonObjectList instance goes to both the adapter and the loader, so rows the
        // loader puts in it are what the adapter shows.
        pullToRefreshUtils = new PullToRefreshUtils(pullToRefreshListView, jsonObjectList, adapter, "survey", "getHallProjects");
        pullToRefreshUtils.setOnRefreshUtilListener(new OnRefreshUtilListener() {
            @Override
            public void onNoData() {
                noDataView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDataLoadSuccess(List list) {
                noDataView.setVisibility(View.INVISIBLE);
                // Copies fields into the keys the item view reads (dudao, tel, tasknum, waitnum,
                // offline). A row that lacks task_num, wait_num or end_time reads it as 0.
                List<JSONObject> array = list;
                // The JSONObjects are changed in place, so the added keys are present on the same
                // objects the list holds.
                for (JSONObject json : array) {
                    String nickname = json.getString("nickname");
                    String mobile = json.getString("mobile");
                    String task_num = String.valueOf(json.getIntValue("task_num"));
                    String wait_num = String.valueOf(json.getIntValue("wait_num"));
                    json.put("dudao", nickname);
                    Log.e("nickname", "nickname=" + nickname);
                    Log.e("nickname", "json:" + json.toString());
                    json.put("tel", mobile);
                    json.put("tasknum", task_num);
                    json.put("waitnum", wait_num);
                    // Stored as whatever ProjectOfflineBean.checkOffline returns for the row's id.
                    json.put("offline", ProjectOfflineBean.checkOffline(json.getString("id")));
                    long time = json.getLongValue("end_time");
                    Log.e("nickname", "time=" + time);
                    // Cutting a 13-digit millisecond time to its first 10 digits gives seconds,
                    // e.g. 1234567890123 becomes 1234567890, the same unit the log compares with
                    // end_time.
                    Log.e("nickname", "nowtime=" + Long.parseLong((new Date().getTime() + "").substring(0, 10)));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                Intent it;
                // The cast holds because the adapter builds each row as a ProjectItemView; the
                // extras come from the row view, not from the list by position.
                ProjectItemView itemView = (ProjectItemView) view;
                String projectId = itemView.getProjectId();
                String projectName = itemView.getProjectName();
                String dudao = itemView.getDudao();
                String tel = itemView.getMobile();
                it = new Intent(ProjectCentreActivity.this, ProjectDetailsActivity.class);
                it.putExtra("project_id", projectId);
                it.putExtra("project_name", projectName);
                Log.e("dudao", "dudao=" + dudao);
                it.putExtra("dudao", dudao);
                it.putExtra("mobile", tel);
                // Passes on the module type received in onCreate, so the details screen sees the
                // same value.
                it.putExtra("type", type);
                startActivity(it);
            }
        });
        pullToRefreshUtils.setOtherParam(paramMap);
        pullToRefreshListView.setRefreshing(false);
        listView.setAdapter(adapter);
        pullToRefreshUtils.loadLocal(0);// 加载本地信息
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_tasklist1);
        noDataView = findViewById(R.id.no_data_view);
        bt_search_go = (Button) findViewById(R.id.bt_search_go);
        tab_1 = (CheckBox) findViewById(R.id.tab_1);
        tab_2 = (CheckBox) findViewById(R.id.tab_2);
        et_search = (EditText) findViewById(R.id.et_search);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        title_bar.setActivity(this);
    }

    private void init() {
        // A new map is built each time, so from_time and to_time set through setFromTime or
        // setToTime are lost, and from_time returns to the enum ordinal. Callers must pass the new
        // map to setOtherParam again.
        paramMap = new HashMap<>();
        paramMap.put("from_time", fromTime.ordinal() + "");
        // ptype is always 0, and ctype is the type extra read in onCreate (default 0).
        paramMap.put("ptype", String.valueOf(0));
        paramMap.put("ctype", String.valueOf(type));
        paramMap.put("name", search_content);
        paramMap.put("_field", field);
        paramMap.put("_order", order);
    }

    public void setFromTime(long l) {
        // Writes into the current map only; the next init() call discards this value.
        paramMap.put("from_time", String.valueOf(l));
    }

    public void setToTime(long l) {
        paramMap.put("to_time", String.valueOf(l));
    }

    /**
     * 首次加载
     */
    public void firstLoad() {
        pullToRefreshListView.setRefreshing(false);
        pullToRefreshUtils.firstLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search_go:
                // An empty or all-blank query shows a toast but still reloads, with name set to ""
                // so the search filter is cleared.
                if (et_search.getText().toString().trim().equals("")) {
                    NewToast.makeText("请输入关键字！");
                    search_content = "";
                } else {
                    search_content = et_search.getText().toString().trim();
                }
                // init rebuilds the map with the new search_content, and setOtherParam hands the
                // new map to the loader before firstLoad.
                init();
                pullToRefreshUtils.setOtherParam(paramMap);
                firstLoad();
                break;
            case R.id.tab_1:
                // Checked sorts by end_time descending and unchecked by end_time ascending; the
                // field chosen replaces any sort set by tab_2.
                if (tab_1.isChecked()) {
                    execusedate = 1;
                    order = "desc";
                    field = "end_time";
                } else {
                    execusedate = 0;
                    order = "asc";
                    field = "end_time";
                }
                init();
                pullToRefreshUtils.setOtherParam(paramMap);
                firstLoad();
                break;
            case R.id.tab_2:
                // Same as tab_1 but sorting by task_num, so the last tab clicked decides the
                // _field and _order that are sent.
                if (tab_2.isChecked()) {
                    dotnumber = 1;
                    order = "desc";
                    field = "task_num";
                } else {
                    dotnumber = 0;
                    order = "asc";
                    field = "task_num";
                }
                init();
                pullToRefreshUtils.setOtherParam(paramMap);
                firstLoad();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Shows a pull-to-refresh list of survey tasks, loaded through PullToRefreshUtils with the
 * "survey"/"gettasks" pair and a filter map of status, time range and descending last_time order.
 * onCreateView injects the views and calls init, which binds taskBeanList to the adapter, builds
 * the parameters and loads local page 0. When a page arrives, the listener gives each task offline
 * and localNum flags, fills them in on an IO thread from QuestionOffline and AnswerDao, and
 * toggles the empty view. The instance is registered on the default EventBus from construction
 * until onDestroy, and an UpdateTaskListEvent reloads the local page.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.TaskDetailsActivity;
import cn.com.dranomex.sva.bean.QuestionOffline;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.SetTaskSelectStateEvent;
import cn.com.dranomex.sva.event.UpdateTaskListEvent;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.view.TaskItemView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewMapListBindAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

//获取任务列表碎片
public class TaskListFragment extends BaseFragment {

    /**
     * Registering here rather than in onCreateView ties the subscription to the instance's whole
     * life; onDestroy is the only place it is undone.
     */
    public TaskListFragment() {
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * Created in onCreateView; used from the IO thread in onDataLoadSuccess to count local answers
     * per task.
     */
    private AnswerDao answerDao;

    public enum FromTime {no, today, week, month}

    /**
     * Its ordinal becomes the initial from_time value, so reordering the constants changes the
     * filter sent.
     */
    protected FromTime fromTime = FromTime.no;
    public TaskListFragment(FromTime fromTime) {
        this.fromTime = fromTime;
        EventBus.getDefault().register(this);
    }


    protected PullToRefreshUtils pullToRefreshUtils;
    protected ViewMapListBindAdapter<JSONObject> adapter;
    protected View rootView;
    /**
     * The same list object is shared by the adapter and PullToRefreshUtils, so rows filled by the
     * loader are what the adapter draws.
     */
    protected List<JSONObject> taskBeanList = new ArrayList<JSONObject>();

    /**
     * Built in init, so it is null until onCreateView has run; the setters and getters below fail
     * with a NullPointerException before that.
     */
    protected HashMap<String, String> paramMap;

    @ViewInject(R.id.lv_tasklist)
    protected PullToRefreshListView pullToRefreshListView;


    //  无数据View
    @ViewInject(R.id.no_data_view)
    protected View noDataView;

    //创建视图，注入控件，初始化Adapter并加载本地数据
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject below fills the @ViewInject fields and binds showDetails, so nothing
        // may touch pullToRefreshListView or noDataView before it.
        rootView = inflater.inflate(R.layout.fragment_task_list, container, false);
        //注入视图
        ViewUtils.inject(this, rootView);
        //上下均可刷新
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Must exist before init, because init may already start a load whose success handler uses
        // answerDao.
        answerDao=new AnswerDao();
        init();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //初始化Adapter，加载本地数据
    private void init() {

        //设置Adapter并设置到ListView中
        adapter = new ViewMapListBindAdapter<JSONObject>(getActivity(), TaskItemView.class, taskBeanList);
        // The adapter is created before PullToRefreshUtils because the utility is handed both it
        // and taskBeanList.
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshUtils = new PullToRefreshUtils(pullToRefreshListView, taskBeanList, adapter, "survey", "gettasks");
        paramMap = new HashMap<>();
        paramMap.put("status", String.valueOf(0));
        paramMap.put("from_time", String.valueOf(fromTime.ordinal()));//0为所有，1为当天，2为一周内，3为一月内
        paramMap.put("_order", "desc");//降序排列
        paramMap.put("_field", "last_time");//排序字段
        // The listener and parameters are handed over before the first load so that its results
        // already use them.
        pullToRefreshUtils.setOnRefreshUtilListener(onRefreshUtilListener);
        pullToRefreshUtils.setOtherParam(paramMap);
        pullToRefreshListView.setRefreshing(false);
        // Shows locally stored data first, starting at page 0.
        pullToRefreshUtils.loadLocal(0);
    }

    //设置起止时间
    public void setFromTime(long fromTime) {
        // Replaces the ordinal code set in init with the raw value given, e.g. setFromTime(5)
        // makes from_time "5".
        paramMap.put("from_time", String.valueOf(fromTime));
    }

    /**
     * Adds a to_time bound; init never sets one, so it is only sent after this call.
     */
    public void setToTime(long toTime) {
        paramMap.put("to_time", String.valueOf(toTime));
    }

    /**
     * init hands the current listener to pullToRefreshUtils, so a replacement only takes effect if
     * set before onCreateView.
     */
    public void setOnRefreshUtilListener(OnRefreshUtilListener onRefreshUtilListener) {
        this.onRefreshUtilListener = onRefreshUtilListener;
    }

    private OnRefreshUtilListener onRefreshUtilListener = new OnRefreshUtilListener() {

        @Override
        public void onNoData() {
            super.onNoData();
            noDataView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDataLoadSuccess(List data) {
            super.onDataLoadSuccess(data);

            // Defaults are set synchronously so rows have both keys before the background lookups
            // finish.
            for (JSONObject json : (List<JSONObject>) data) {
                json.put("offline", false);
                json.put("localNum",0);
            }
            // 查询本地是否有相应任务的离线问卷及本地答卷数
            Observable.from(data)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Object, JSONObject>() {
                        @Override
                        public JSONObject call(Object o) {
                            JSONObject json = (JSONObject) o;
                            String url = json.getString("question_url");
                            int taskId = json.getIntValue("id");
                            // Each task is looked up by its id as a string in QuestionOffline and
                            // counted in AnswerDao; the JSON objects are updated in place and
                            // returned unchanged.
                            json.put("offline", QuestionOffline.hasTaskId(String.valueOf(taskId)));
                            json.put("localNum",answerDao.countTask(taskId));
                            return json;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            // Runs on the main thread once per emitted task, so a page of n tasks
                            // triggers n redraws as results arrive.
                            adapter.notifyDataSetChanged();
                        }
                    });

            //有数据时隐藏无数据View
            noDataView.setVisibility(View.GONE);
        }
    };

    //点击条目跳转到任务详情
    @OnItemClick(R.id.lv_tasklist)
    public void showDetails(AdapterView<?> parent, View view, int position, long id) {
        Intent detailsIntent = new Intent(getActivity(), TaskDetailsActivity.class);
        // The row id is used as the index into taskBeanList, and the whole task is passed to
        // TaskDetailsActivity as a JSON string under "data".
        detailsIntent.putExtra("data", JSON.toJSONString(taskBeanList.get((int) id)));
        startActivity(detailsIntent);
    }

    //获取Mapparam
    public HashMap<String, String> getParamMap() {
        return paramMap;
    }

    //获取status
    public int getStatus() {
        // Parses the stored string, which init sets to "0"; a missing or non-numeric value throws.
        return Integer.parseInt(paramMap.get("status"));
    }

    //设置status
    public void setStatus(int status) {
        paramMap.put("status", String.valueOf(status));
    }



    //添加反注册
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //选择task后重新加载本地列表
    public void onEventMainThread(UpdateTaskListEvent event) {
        // Called on the main thread because loadLocal updates the list and adapter.
        pullToRefreshUtils.loadLocal(0);
    }
    public void onEventBackgroundThread(SetTaskSelectStateEvent event) {

    }

    //首次加载
    public void firstLoad() {
        // Refreshing state is set before the load starts; firstLoad itself is delegated to
        // PullToRefreshUtils.
        pullToRefreshListView.setRefreshing(false);
        pullToRefreshUtils.firstLoad();
    }
}

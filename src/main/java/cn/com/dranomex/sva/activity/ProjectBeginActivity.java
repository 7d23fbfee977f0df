/*
 * Shows the short-answer survey tasks of one project as a pull-to-refresh list, filtered by a time
 * tab, and opens the questionnaire for a tapped task. Each fetch posts to the survey service's
 * getShortAnswers action and replaces or adds the matching rows in the local BeginProjectBean
 * store. loadData then rebuilds the shared dataLists from that store, never straight from the
 * response, so the network paths and the event handler all end up showing the same stored,
 * filtered and capped view. flagCode and page_index are shared by every request and by loadData,
 * so a tab change or a page change affects all later fetches and reloads.
 */
package cn.com.dranomex.sva.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.BeginProjectBean;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.FinishShortQuestionEvent;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.TimeUtils;
import cn.com.dranomex.sva.view.ProjectBeginItemView;
import cn.com.dranomex.sva.view.TitleBarView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewPropertyBindAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so FinishShortQuestionEvent
 * reloads reach it only while it is alive.
 */
public class ProjectBeginActivity extends BaseActivity{
    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;
    @ViewInject(R.id.lv_tasklist)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Inner list taken from the pull-to-refresh wrapper; the adapter and the item listeners are
     * attached to this view.
     */
    private ListView listView;
    /**
     * Binds each BeginProjectBean to a ProjectBeginItemView row; it holds dataLists itself, so
     * every change to that list needs notifyDataSetChanged to show.
     */
    private ViewPropertyBindAdapter<BeginProjectBean> adapter;
    /**
     * The single list the adapter reads; loadData clears and refills it in place so the adapter's
     * reference stays valid.
     */
    private ArrayList<BeginProjectBean> dataLists;
    @ViewInject(R.id.tab_group)
    private RadioGroup group;
    @ViewInject(R.id.no_data_view)
    private View noDataView;
    @ViewInject(R.id.no_data_tv)
    private TextView noDataTv;
    /**
     * Supplies answers not yet uploaded, which loadData removes from the shown list.
     */
    AnswerDao answerDao;
    /**
     * True from a long press until its confirm dialog is confirmed or dismissed; while set, item
     * taps are ignored.
     */
    private boolean islong=false;
    //页数
    private int page_index=1;
    //每页展示数据条数
    private int page_size=100;
    /**
     * Time filter code sent as from_time and stored on each bean; the tab_today, tab_week,
     * tab_month and tab_history radio ids set it to "1", "2", "3" and "0".
     */
    private String flagCode="1";
    /**
     * Read from the launching intent; stays null if no intent is present, and is then sent and
     * queried as null.
     */
    private String project_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_begin_list);
        // Must run before any field marked @ViewInject is used, since it fills those views from
        // the layout set just above.
        ViewUtils.inject(this);
        final Intent intent = getIntent();
        if(intent!=null) {
            project_id = intent.getStringExtra("project_id");
        }
        titleBarView.setActivity(ProjectBeginActivity.this);
        EventBus.getDefault().register(this);
        listView = pullToRefreshListView.getRefreshableView();
        answerDao = new AnswerDao(this);
        // BOTH enables pull-down (reload page 1) and pull-up (next page) on the same list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        dataLists = new ArrayList<>();
        adapter = new ViewPropertyBindAdapter<>(this,ProjectBeginItemView.class,dataLists);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts paging, so loadData afterwards caps the list at
                // page_size rows.
                page_index =1;
                RequestParams params=new RequestParams();
                params.addBodyParameter("from_time",String.valueOf(flagCode));
                params.addBodyParameter("to_time",String.valueOf(new Date().getTime()));
                Log.e("to_time1","getTime="+String.valueOf(new Date().getTime()));
                params.addBodyParameter("page_index",String.valueOf(page_index));
                params.addBodyParameter("project_id", project_id);
                params.addBodyParameter("page_size",String.valueOf(page_size));
                // Remembers the tab this request was made for; if the user switches tabs before
                // the reply, the reply is dropped so it cannot overwrite the new tab's rows.
                final String requestCode = flagCode;
                NetTool.send("survey", "getShortAnswers", params, new NetToolCallBack() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        if (!requestCode.equals(flagCode)) {
                            pullToRefreshListView.onRefreshComplete();
                            return;
                        }
                        jsonObject.getIntValue("now_page");
                        jsonObject.getIntValue("total");
                        Log.e("data","数据解析1"+jsonObject.toJSONString());
                        final JSONArray jsonArray = jsonObject.getJSONArray("ls");
                        // Stored rows for this tab and project are deleted before the fresh page
                        // is inserted, so rows the server no longer returns disappear.
                        BeginProjectBean.deleteAll(flagCode, project_id);
                        //一次性清空
                        dataLists.clear();
                        // Walks the reply's ls array from last to first, so the last element is
                        // inserted first; each element must carry an auditor object or the nested
                        // getString calls throw.
                        for(int i = jsonArray.size()-1;i>-1;i--) {
                            BeginProjectBean beginProjectBean = new BeginProjectBean();
                            beginProjectBean.setProjectName(((JSONObject) jsonArray.get(i)).getString("project_name"));
                            beginProjectBean.setUkey(((JSONObject) jsonArray.get(i)).getString("ukey"));
                            beginProjectBean.setProjectId(((JSONObject) jsonArray.get(i)).getString("project_id"));
                            beginProjectBean.setTaskName(((JSONObject) jsonArray.get(i)).getString("site_name"));
                            beginProjectBean.setAddress(((JSONObject) jsonArray.get(i)).getString("site_address"));
                            beginProjectBean.setTel(((JSONObject) jsonArray.get(i)).getJSONObject("auditor").getString("mobile"));
                            beginProjectBean.setDuDao(((JSONObject) jsonArray.get(i)).getJSONObject("auditor").getString("nickname"));
                            beginProjectBean.setMoney(((JSONObject) jsonArray.get(i)).getString("bonus"));
                            beginProjectBean.setQuestionnaire(((JSONObject) jsonArray.get(i)).getString("question_title"));
                            beginProjectBean.setFrom_time(flagCode);
                            beginProjectBean.setTo_time(((JSONObject) jsonArray.get(i)).getString("create_time"));
                            Log.e("to_time2","getTime="+((JSONObject) jsonArray.get(i)).getString("create_time"));
                            // Logging only, but substring(0,10) throws if create_time has fewer
                            // than 10 characters, which would abort the whole reply.
                            Log.e("to_time2","getTime="+ TimeUtils.dataOne(((JSONObject) jsonArray.get(i)).getString("create_time").substring(0,10)+"-00-00-00"));
                            beginProjectBean.setTaskId(((JSONObject) jsonArray.get(i)).getString("task_id"));
                            Log.e("task_id","task_id="+((JSONObject) jsonArray.get(i)).getString("task_id"));
                            beginProjectBean.setTaskData(((JSONObject) jsonArray.get(i)).toJSONString());
                            // A failed insert throws inside the callback rather than showing a
                            // partial list.
                            if (!BeginProjectBean.add(beginProjectBean)) {
                                throw new RuntimeException("保存失败");
                            }
                        }
                        // Rebuilds dataLists from the store; loadData also calls
                        // onRefreshComplete, which ends the pull animation.
                        loadData(1,flagCode,project_id);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // On a failed request paging falls back to page 1 and the list keeps
                        // whatever rows it already had.
                        page_index=1;
                        pullToRefreshListView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                });
                Log.e("dataLists","dataLists=" + String.valueOf(dataLists));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page only when a full page is already shown; with page_size
                // 100, 100 shown rows on page 1 request page 2, while 60 rows re-request page 1.
                if(dataLists.size()>=page_size) {
                    page_index = page_index + 1;
                }
                Log.e("onPullUpToRefresh","onPullUpToRefresh=" + String.valueOf(page_index));
                RequestParams params=new RequestParams();
                params.addBodyParameter("from_time",String.valueOf(flagCode));
                params.addBodyParameter("to_time",String.valueOf(new Date().getTime()));
                params.addBodyParameter("page_index",String.valueOf(page_index));
                params.addBodyParameter("page_size",String.valueOf(page_size));
                params.addBodyParameter("project_id", project_id);
                final String requestCode = flagCode;
                NetTool.send("survey", "getShortAnswers", params, new NetToolCallBack() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        // Same stale-tab check as the pull-down path; no rows are deleted here, so
                        // a page-up only adds to the store.
                        if (!requestCode.equals(flagCode)) {
                            pullToRefreshListView.onRefreshComplete();
                            return;
                        }
                        int now_page=jsonObject.getIntValue("now_page");
                        jsonObject.getIntValue("total");
                        Log.e("data","数据解析1"+jsonObject.toJSONString());
                        final JSONArray jsonArray = jsonObject.getJSONArray("ls");
                        for(int i = jsonArray.size()-1;i>-1;i--) {
                            BeginProjectBean beginProjectBean = new BeginProjectBean();
                            beginProjectBean.setProjectName(((JSONObject) jsonArray.get(i)).getString("project_name"));
                            beginProjectBean.setUkey(((JSONObject) jsonArray.get(i)).getString("ukey"));
                            beginProjectBean.setProjectId(((JSONObject) jsonArray.get(i)).getString("project_id"));
                            beginProjectBean.setTaskName(((JSONObject) jsonArray.get(i)).getString("site_name"));
                            beginProjectBean.setAddress(((JSONObject) jsonArray.get(i)).getString("site_address"));
                            beginProjectBean.setTel(((JSONObject) jsonArray.get(i)).getJSONObject("auditor").getString("mobile"));
                            beginProjectBean.setDuDao(((JSONObject) jsonArray.get(i)).getJSONObject("auditor").getString("nickname"));
                            beginProjectBean.setMoney(((JSONObject) jsonArray.get(i)).getString("bonus"));
                            beginProjectBean.setQuestionnaire(((JSONObject) jsonArray.get(i)).getString("question_title"));
                            beginProjectBean.setFrom_time(flagCode);
                            beginProjectBean.setTo_time(((JSONObject) jsonArray.get(i)).getString("create_time"));
                            Log.e("to_time3","getTime="+((JSONObject) jsonArray.get(i)).getString("create_time"));
                            beginProjectBean.setTaskId(((JSONObject) jsonArray.get(i)).getString("task_id"));
                            Log.e("task_id","task_id="+((JSONObject) jsonArray.get(i)).getString("task_id"));
                            beginProjectBean.setTaskData(((JSONObject) jsonArray.get(i)).toJSONString());
                            //解决重复数据插入
                            int size=0;
                            for(int j=0;j<dataLists.size();j++){
                                if(dataLists.get(j).getUkey().equals(beginProjectBean.getUkey())){
                                    size++;
                                }
                            }
                            if(size==0) {
                                if (!BeginProjectBean.add(beginProjectBean)) {
                                    throw new RuntimeException("保存失败");
                                }
                            }
                        }
                        // The shown row count follows page_index, so after page 2 loadData lets up
                        // to 200 rows through.
                        loadData(now_page,flagCode,project_id);
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onFailure(String errMsg) {
                        page_index=1;
                        pullToRefreshListView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Shows the cached rows for the default tab at once, before any network reply arrives.
        loadData(0,flagCode,project_id);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                //长按后再点击不起作用
                if (islong) {
                    return;
                }
                // Indexes dataLists by the adapter row id rather than by position.
                final BeginProjectBean beginProjectBean = dataLists.get((int) id);
                Log.e("dataLists","dataLists=" + dataLists.size()+(int) id);
                boolean projectOfflineBean = ProjectOfflineBean.checkOffline(beginProjectBean.getProjectId());
                Log.e("projectOfflineBean","projectOfflineBean"+projectOfflineBean);
                //如果已经下载，那么可以直接进行调查，否则将下载问卷
                if (projectOfflineBean) {
                    Intent intent = new Intent(ProjectBeginActivity.this, QuestionActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("task_id",beginProjectBean.getTaskId());
                    intent.putExtra("title", beginProjectBean.getProjectName());
                    intent.putExtra("jsonData", beginProjectBean.getTaskData());
                    intent.putExtra("ukey", beginProjectBean.getUkey());
                    intent.putExtra("qtype", "1");
                    // Parses the stored task JSON again to pull question_id; the task data must be
                    // valid JSON with that key.
                    intent.putExtra("questionid", JSONObject.parseObject(beginProjectBean.getTaskData()).getString("question_id"));
                    startActivity(intent);
                } else {
                    // One-slot array so the first reply can be kept from inside the flatMap
                    // callback and read later in onNext.
                    final JSONObject[] questionData = new JSONObject[1];
                    final SweetAlertDialog loadQuestionDialog = new SweetAlertDialog(ProjectBeginActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("下载问卷中");
                    loadQuestionDialog.setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Cancel only closes the dialog; the download keeps running, and the
                            // later callbacks check isShowing before touching it.
                            sDialog.dismiss();
                        }
                    });
                    loadQuestionDialog.show();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("project_id", beginProjectBean.getProjectId());
                    params.addBodyParameter("flag", "0");
                    // Fetches the questionnaire twice, with flag 0 and then flag 1; flatMap starts
                    // the second request only after the first reply, so both are in hand before
                    // anything is stored.
                    NetTool.sendRx("survey", "getQuestion", params)
                            .flatMap(new Func1<JSONObject, Observable<JSONObject>>() {

                                @Override
                                public Observable<JSONObject> call(JSONObject jsonObject) {
                                    questionData[0] = jsonObject;
                                    final RequestParams params = new RequestParams();
                                    params.addBodyParameter("project_id", beginProjectBean.getProjectId());
                                    params.addBodyParameter("flag", "1");
                                    return NetTool.sendRx("survey", "getQuestion", params);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<JSONObject>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(final Throwable e) {
                                    // If the dialog was cancelled, the error is not shown
                                    // anywhere.
                                    if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                        loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        loadQuestionDialog.setTitleText("下载失败").setContentText(e.getMessage()).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        }).showCancelButton(false);
                                    }

                                }
                                @Override
                                public void onNext(JSONObject jsonObject) {
                                    // Stores the flag 1 reply and the flag 0 reply for the
                                    // project; this runs even if the dialog was cancelled, so the
                                    // project can still count as downloaded on the next tap.
                                    if (jsonObject == null || questionData[0] == null || !ProjectOfflineBean.updateQuestionData(beginProjectBean.getProjectId(), jsonObject.toJSONString(),
                                            questionData[0].toJSONString())) {
                                        // Thrown from onNext, this error is passed by RxJava's
                                        // subscriber wrapper to onError, which turns the dialog
                                        // into the failure message.
                                        throw new RuntimeException("问卷下载失败");
                                    } else {
                                        if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                            loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            loadQuestionDialog.setTitleText("下载成功").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    // The questionnaire opens only after the user
                                                    // confirms the success dialog; the extras match
                                                    // those of the already-downloaded path.
                                                    sDialog.dismiss();
                                                    Intent intent = new Intent(ProjectBeginActivity.this, QuestionActivity.class);
                                                    intent.putExtra("type", 1);
                                                    intent.putExtra("task_id",beginProjectBean.getTaskId());
                                                    Log.e("task_id","task_id="+beginProjectBean.getTaskId());
                                                    intent.putExtra("title", beginProjectBean.getProjectName());
                                                    intent.putExtra("jsonData", beginProjectBean.getTaskData());
                                                    intent.putExtra("ukey", beginProjectBean.getUkey());
                                                    intent.putExtra("qtype", "1");
                                                    intent.putExtra("questionid", JSONObject.parseObject(beginProjectBean.getTaskData()).getString("question_id"));
                                                    startActivity(intent);
                                                }
                                            }).showCancelButton(false);
                                        }

                                    }
                                }
                            });
                }
            }
        });
        /*
        长按删除
         */
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
                final SweetAlertDialog dialog= new SweetAlertDialog(ProjectBeginActivity.this,SweetAlertDialog.NORMAL_TYPE);
                // Set before the dialog is shown so a click that arrives while the dialog is open
                // is ignored.
                islong=true;
                dialog.setTitleText("您确认要删除吗?").setCancelText("否").setConfirmText("是").show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        islong=false;
                        sweetAlertDialog.dismiss();
                        // Looks the row up by adapter id, the same way the click handler does.
                        BeginProjectBean log=dataLists.get((int)id);
                        // Deletes by task id together with to_time, which holds the reply's
                        // create_time, so other entries of the same task are left alone; on
                        // success the list is rebuilt from the store.
                        if(BeginProjectBean.deleteShortID(log.getTaskId(),log.getTo_time())){
                            SweetAlertDialog suretask=  new SweetAlertDialog(ProjectBeginActivity.this,SweetAlertDialog.SUCCESS_TYPE).setTitleText("删除成功").setConfirmText("确定");
                            suretask.show();
                            loadData(0,flagCode,project_id);
                        }else{
                            SweetAlertDialog failtask= new SweetAlertDialog(ProjectBeginActivity.this,SweetAlertDialog.ERROR_TYPE).setTitleText("删除失败").setConfirmText("确定");
                            failtask.show();
                        }
                    }
                });
                // Fires on any close of the dialog, Yes, No or back, and clears the long-press
                // flag so taps work again.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        islong=false;
                        dialogInterface.dismiss();
                    }
                });
                // Returning false leaves the long press unconsumed, which is why the click guard
                // above is needed.
                return false;
            }
        });
        // Shows the cached rows again and then fetches page 1 of the current tab from the server.
        loadData(0,flagCode,project_id);
        firstLoad();
        //标签切换
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each tab sets its code and then refetches and reloads; the cached rows for the
                // new tab show at once, and the fetch replaces them when its reply arrives.
                switch (i){
                    case R.id.tab_today:
                        flagCode="1";
                        firstLoad();
                        loadData(0,flagCode,project_id);
                        break;
                    case R.id.tab_week:
                        flagCode="2";
                        firstLoad();
                        loadData(0,flagCode,project_id);
                        break;
                    case R.id.tab_month:
                        flagCode="3";
                        firstLoad();
                        loadData(0, flagCode, project_id);
                        break;
                    case R.id.tab_history:
                        flagCode="0";
                        firstLoad();
                        loadData(0,flagCode,project_id);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only the tab code, the project id and the page_index field decide the result; dataLists is
     * cleared first, so any early throw leaves an empty list.
     */
    private void loadData(final int index,String checkview,String task_id) {
        dataLists.clear();
        // Reads every stored row for this tab and project; the list that comes back is changed in
        // place below.
        List<BeginProjectBean> all = BeginProjectBean.findAll(0,checkview,task_id);
        Log.e("all","all="+all.size());
        List<BeginProjectBean> inAnswer=new ArrayList<>();
        List<AnswerBean> answers = answerDao.findAllUnUpload();
        // Collects each stored row whose ukey matches an answer still waiting to be uploaded; a
        // row can be collected more than once if several answers share its ukey.
        if(answers!=null&&answers.size()>0) {
            for (AnswerBean answer : answers) {
                for (BeginProjectBean tmp : all) {
                    if (answer.getUkey().equals(tmp.getUkey())) {
                        inAnswer.add(tmp);
                    }
                }
            }
        }
        //过滤掉已作答但未上传的数据
        if(inAnswer.size()>0){
            for (BeginProjectBean bean : inAnswer) {
                // The contains check lets a row collected twice be removed safely, once only.
                if(all.contains(bean)){//去除过滤项
                    all.remove(bean);
                }
            }
        }
        // Caps the list at loaded pages times page size; with page_size 100 and page_index 2, a
        // store of 250 rows shows its first 200.
        int countNumber = all.size();//列表条数不超过已加载页数 × 每页条数
        if(countNumber>page_size*page_index){
            all=all.subList(0,page_size*page_index);
        }
        if(all.size()>0){
            dataLists.addAll(all);
            noDataView.setVisibility(View.INVISIBLE);
        }else{
            // Only the tab with code "0" gets a different message, which sends the user to the
            // offline list to upload answered questionnaires.
            if(checkview.equals("0"))
                noDataTv.setText("问卷已做，但未上传！请在离线列表中上传");
            else
                noDataTv.setText("暂无数据");
            noDataView.setVisibility(View.VISIBLE);
        }
        Log.e("dataLists","dataLists=" + dataLists);
        adapter.notifyDataSetChanged();
        // Ends any running pull animation, so the success paths that reach this call need not end
        // it themselves.
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * EventBus calls this on the main thread when a short questionnaire is finished; reloading
     * from the store hides the answered task, since its answer is now pending upload.
     */
    public void onEventMainThread(FinishShortQuestionEvent event){
        loadData(0,flagCode,project_id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads page 1 of the current tab from the server and replaces the stored rows, like a
     * pull-down but started by code; it runs at startup and on every tab change.
     */
    public void firstLoad(){
        page_index =1;
        RequestParams params=new RequestParams();
        params.addBodyParameter("from_time",String.valueOf(flagCode));
        params.addBodyParameter("to_time",String.valueOf(new Date().getTime()));
        params.addBodyParameter("page_index",String.valueOf(page_index));
        params.addBodyParameter("project_id", project_id);
        params.addBodyParameter("page_size",String.valueOf(page_size));
        final String requestCode = flagCode;
        NetTool.send("survey", "getShortAnswers", params, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // A reply for a tab that is no longer selected is dropped without ending the pull
                // animation, since no pull started this request.
                if (!requestCode.equals(flagCode)) {
                    return;
                }
                jsonObject.getIntValue("now_page");
                jsonObject.getIntValue("total");
                Log.e("data","数据解析1"+jsonObject.toJSONString());
                final JSONArray jsonArray = jsonObject.getJSONArray("ls");
                // Clears stored rows for the tab before inserting the fresh page, so the store
                // holds just the latest page 1 for it.
                BeginProjectBean.deleteAll(flagCode, project_id);
                //一次性清空
                dataLists.clear();
                for(int i = jsonArray.size()-1;i>-1;i--) {
                    BeginProjectBean beginProjectBean = new BeginProjectBean();
                    beginProjectBean.setProjectName(((JSONObject) jsonArray.get(i)).getString("project_name"));
                    beginProjectBean.setUkey(((JSONObject) jsonArray.get(i)).getString("ukey"));
                    beginProjectBean.setProjectId(((JSONObject) jsonArray.get(i)).getString("project_id"));
                    beginProjectBean.setTaskName(((JSONObject) jsonArray.get(i)).getString("site_name"));
                    beginProjectBean.setAddress(((JSONObject) jsonArray.get(i)).getString("site_address"));
                    beginProjectBean.setTel(((JSONObject) jsonArray.get(i)).getJSONObject("auditor").getString("mobile"));
                    beginProjectBean.setDuDao(((JSONObject) jsonArray.get(i)).getJSONObject("auditor").getString("nickname"));
                    beginProjectBean.setMoney(((JSONObject) jsonArray.get(i)).getString("bonus"));
                    beginProjectBean.setQuestionnaire(((JSONObject) jsonArray.get(i)).getString("question_title"));
                    beginProjectBean.setFrom_time(flagCode);
                    beginProjectBean.setTo_time(((JSONObject) jsonArray.get(i)).getString("create_time"));
                    Log.e("to_time","getTime="+((JSONObject) jsonArray.get(i)).getString("create_time"));
                    beginProjectBean.setTaskId(((JSONObject) jsonArray.get(i)).getString("task_id"));
                    Log.e("task_id","task_id="+((JSONObject) jsonArray.get(i)).getString("task_id"));
                    beginProjectBean.setTaskData(((JSONObject) jsonArray.get(i)).toJSONString());
                    if (!BeginProjectBean.add(beginProjectBean)) {
                        throw new RuntimeException("保存失败");
                    }
                }
                // The list is rebuilt from the store, not from the reply, so the filtering of
                // unuploaded answers and the page cap still apply.
                loadData(1,flagCode,project_id);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(String errMsg) {
                // On failure the list keeps its cached rows and paging returns to page 1.
                page_index=1;
                pullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        });
    }
}

/*
 * Shows the survey tasks held in the local BeginProjectBean store, leaving out any task whose ukey
 * still has an answer in AnswerDao's un-uploaded list. Pull-down asks the survey service's
 * getShortAnswers with the tab's range code, replaces the whole local store with the reply and
 * rebuilds the list through loadData. Pull-up asks with range 0 and stores only rows whose ukey is
 * not already shown. A tap opens QuestionActivity, first downloading the questionnaire in two
 * getQuestion calls when the project has no offline copy, and a long press deletes a task.
 * dataLists is the adapter's own backing list, and loadData is where it is refilled and the
 * adapter notified.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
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
import cn.com.dranomex.sva.activity.QuestionActivity;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.bean.BeginProjectBean;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.FinishShortQuestionEvent;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.view.ProjectBeginItemView;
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

public class ProjectBeginFragment extends BaseFragment {
    private ListView listView;
    /**
     * Set while the long-press delete dialog is open, so a tap delivered after the long press does
     * not also open the questionnaire; the long-click handler returns false, which leaves the
     * click free to fire.
     */
    private boolean islong = false;
    private ViewPropertyBindAdapter<BeginProjectBean> adapter;
    /**
     * Backing list handed to the adapter; loadData clears and refills it, and the click and delete
     * handlers look up their bean in it.
     */
    private ArrayList<BeginProjectBean> dataLists;
    @ViewInject(R.id.lv_tasklist)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.no_data_view)
    private View noDataView;
    /**
     * Together with page_size this caps how many stored rows loadData shows, page_size *
     * page_index, which is 10000 while page_index is 1; every failed request puts it back to 1.
     */
    private int page_index = 1;
    private int page_size = 10000;
    Activity activity;
    @ViewInject(R.id.tab_group)
    private RadioGroup group;
    /**
     * Range code sent as from_time on pull-down and set by the tab group: 0 history, 1 today, 2
     * week, 3 month; it starts at 1, today.
     */
    private int flagCode =1;
    AnswerDao answerDao;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building AnswerDao and the download dialogs, since onAttach runs before
        // onViewCreated needs it.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        ViewUtils.inject(this, view);
        // The register here is paired with unregister in onDestroy, not onDestroyView, so a new
        // view of this fragment registers only when it is not registered yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = pullToRefreshListView.getRefreshableView();
        // Must exist before the first loadData call below, which queries it for un-uploaded
        // answers.
        answerDao = new AnswerDao(activity);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        dataLists = new ArrayList<>();
        // The adapter binds each BeginProjectBean to a ProjectBeginItemView straight from
        // dataLists, so changes to the list appear only after notifyDataSetChanged.
        adapter = new ViewPropertyBindAdapter<>(getActivity(), ProjectBeginItemView.class, dataLists);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always starts over from the first page.
                page_index = 1;
                RequestParams params = new RequestParams();
                // from_time carries the tab's range code rather than a time, while to_time is the
                // current epoch time in milliseconds.
                params.addBodyParameter("from_time", String.valueOf(flagCode));
                params.addBodyParameter("to_time", String.valueOf(new Date().getTime()));
                params.addBodyParameter("page_index", String.valueOf(page_index));
                params.addBodyParameter("page_size", String.valueOf(page_size));
                NetTool.send("survey", "getShortAnswers", params, new NetToolCallBack() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        jsonObject.getIntValue("now_page");
                        jsonObject.getIntValue("total");
                        Log.e("data", "数据解析1" + jsonObject.toJSONString());
                        JSONArray ls = jsonObject.getJSONArray("ls");
                        // The reply replaces the local store: all stored rows are deleted before
                        // the new ones are added, so a task missing from the reply disappears;
                        // dataLists is cleared too so it holds no beans from the old store until
                        // loadData refills it.
                        BeginProjectBean.deleteAll();
                        Log.e("deleteall", "deleteall=" + BeginProjectBean.deleteAll());
                        dataLists.clear();
                        // Walks the reply from last to first, so a reply of A, B, C is saved as C,
                        // B, A; each item must carry an auditor object, since mobile and nickname
                        // are read from it.
                        for (int i = ls.size() - 1; i > -1; i--) {
                            BeginProjectBean beginProjectBean = new BeginProjectBean();
                            beginProjectBean.setProjectName((( JSONObject) ls.get(i)).getString("project_name"));
                            beginProjectBean.setUkey(((JSONObject) ls.get(i)).getString("ukey"));
                            beginProjectBean.setProjectId(((JSONObject) ls.get(i)).getString("project_id"));
                            beginProjectBean.setTaskName(((JSONObject) ls.get(i)).getString("site_name"));
                            beginProjectBean.setAddress(((JSONObject) ls.get(i)).getString("site_address"));
                            beginProjectBean.setTel((((JSONObject) ls.get(i)).getJSONObject("auditor")).getString("mobile"));
                            beginProjectBean.setDuDao((((JSONObject) ls.get(i)).getJSONObject("auditor")).getString("nickname"));
                            beginProjectBean.setMoney(((JSONObject) ls.get(i)).getString("bonus"));
                            beginProjectBean.setQuestionnaire(((JSONObject) ls.get(i)).getString("question_title"));
                            // Pull-down stores the range code as the bean's from_time, while
                            // pull-up stores create_time there; to_time is create_time in both,
                            // and the delete path matches on it.
                            beginProjectBean.setFrom_time(String.valueOf(flagCode));
                            beginProjectBean.setTo_time(((JSONObject) ls.get(i)).getString("create_time"));
                            beginProjectBean.setTaskId(((JSONObject) ls.get(i)).getString("task_id"));
                            Log.e("task_id", "task_id=" + (((JSONObject) ls.get(i)).getString("task_id")));
                            // The whole item JSON is kept so the click handler can later parse
                            // question_id from it and pass it to QuestionActivity.
                            beginProjectBean.setTaskData(((JSONObject) ls.get(i)).toJSONString());
                            boolean b = BeginProjectBean.add(beginProjectBean);
                            // A failed save throws out of the callback, so the rest of the batch
                            // is not stored and loadData is not reached.
                            if (!b) {
                                throw new RuntimeException("保存失败");
                            }
                        }
                        // Rebuilds the shown list from the store just written.
                        loadData(1);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure the page resets and the spinner stops; the list keeps
                        // whatever it showed, since it is only cleared on success.
                        page_index = 1;
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
                Log.e("dataLists", "dataLists=" + dataLists);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The page advances only when a full page is already shown; with 30 rows shown, 30
                // < 10000, so page 1 is asked for again.
                if (dataLists.size() >= page_size)
                    page_index++;
                Log.e("onPullUpToRefresh", "onPullUpToRefresh=" + page_index);
                RequestParams params = new RequestParams();
                // Pull-up always asks with range 0, whatever tab is selected.
                params.addBodyParameter("from_time", String.valueOf(0));
                params.addBodyParameter("to_time", String.valueOf(new Date().getTime()));
                params.addBodyParameter("page_index", String.valueOf(page_index));
                params.addBodyParameter("page_size", String.valueOf(page_size));
                NetTool.send("survey", "getShortAnswers", params, new NetToolCallBack() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        int now_page = jsonObject.getIntValue("now_page");
                        jsonObject.getIntValue("total");
                        Log.e("data", "数据解析1" + jsonObject.toJSONString());
                        JSONArray ls = jsonObject.getJSONArray("ls");

                        for (int i = ls.size() - 1; i > -1; i--) {
                            BeginProjectBean beginProjectBean = new BeginProjectBean();
                            beginProjectBean.setProjectName((( JSONObject) ls.get(i)).getString("project_name"));
                            beginProjectBean.setUkey(((JSONObject) ls.get(i)).getString("ukey"));
                            beginProjectBean.setProjectId(((JSONObject) ls.get(i)).getString("project_id"));
                            beginProjectBean.setTaskName(((JSONObject) ls.get(i)).getString("site_name"));
                            beginProjectBean.setAddress(((JSONObject) ls.get(i)).getString("site_address"));
                            beginProjectBean.setTel((((JSONObject) ls.get(i)).getJSONObject("auditor")).getString("mobile"));
                            beginProjectBean.setDuDao((((JSONObject) ls.get(i)).getJSONObject("auditor")).getString("nickname"));
                            beginProjectBean.setMoney(((JSONObject) ls.get(i)).getString("bonus"));
                            beginProjectBean.setQuestionnaire(((JSONObject) ls.get(i)).getString("question_title"));
                            beginProjectBean.setFrom_time(((JSONObject) ls.get(i)).getString("create_time"));
                            beginProjectBean.setTo_time(((JSONObject) ls.get(i)).getString("create_time"));
                            beginProjectBean.setTaskId(((JSONObject) ls.get(i)).getString("task_id"));
                            Log.e("task_id", "task_id=" + (((JSONObject) ls.get(i)).getString("task_id")));
                            beginProjectBean.setTaskData(((JSONObject) ls.get(i)).toJSONString());
                            // Counts shown beans with the same ukey and saves the row only when
                            // there are none; a ukey already in dataLists gives a = 1 and is
                            // skipped. The check runs against the shown list, not the whole store.
                            int a = 0;
                            for (int j = 0; j<dataLists.size(); j++){
                                if (dataLists.get(j).getUkey().equals(beginProjectBean.getUkey())) {
                                    a += 1;
                                }
                            }
                            if (a==0){
                                boolean b = BeginProjectBean.add(beginProjectBean);
                                if (!b) {
                                    throw new RuntimeException("保存失败");
                                }
                            }
                        }
                        // Passes the page number reported by the reply.
                        loadData(now_page);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        page_index = 1;
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
            }
        });
        listView.setAdapter(adapter);
        // Fills the list from the local store before any network request.
        loadData(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Ignores taps while the long-press dialog is open.
                if (islong) {
                    return;
                }
                // The bean is picked by the row id l, not by position.
                BeginProjectBean beginProjectBean = dataLists.get((int) l);
                // Tells whether this project's questionnaire is already stored locally; if so the
                // activity opens at once, otherwise it is downloaded first.
                boolean projectOfflineBean = ProjectOfflineBean.checkOffline(beginProjectBean.getProjectId());
                Log.e("projectOfflineBean", "projectOfflineBean" + projectOfflineBean);
                if (projectOfflineBean) {
                    // Extras are type 1, qtype "1", task id, title, the full task JSON, ukey and
                    // the question_id parsed from that JSON; the download-success path below
                    // builds the same intent.
                    Intent intent = new Intent(getActivity(), QuestionActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("task_id", beginProjectBean.getTaskId());
                    intent.putExtra("title", beginProjectBean.getProjectName());
                    intent.putExtra("jsonData", beginProjectBean.getTaskData());
                    intent.putExtra("ukey", beginProjectBean.getUkey());
                    intent.putExtra("qtype", "1");
                    intent.putExtra("questionid", JSONObject.parseObject(beginProjectBean.getTaskData()).getString("question_id"));
                    startActivity(intent);
                } else {
                    // Cancel only dismisses the dialog; the request keeps running, and the later
                    // callbacks check isShowing, so once it is dismissed no result is shown and no
                    // activity starts.
                    final SweetAlertDialog loadQuestionDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("下载问卷中");
                    loadQuestionDialog.setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                    loadQuestionDialog.show();
                    // A one-element array lets the inner Func1 hand the first reply to the
                    // subscriber, because anonymous classes can only capture final locals.
                    final JSONObject[] questionData = new JSONObject[1];
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("project_id", beginProjectBean.getProjectId());
                    params.addBodyParameter("flag", "0");
                    // Two getQuestion calls run in sequence for the same project, flag 0 then flag
                    // 1; flatMap starts the second only after the first emits, and onNext receives
                    // the second reply.
                    NetTool.sendRx("survey", "getQuestion", params).flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                        @Override
                        public Observable<JSONObject> call(JSONObject jsonObject) {
                            questionData[0] = jsonObject;
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("project_id", beginProjectBean.getProjectId());
                            params.addBodyParameter("flag", "1");
                            return NetTool.sendRx("survey", "getQuestion", params);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(final Throwable throwable) {
                            // Reached on network errors and also when onNext throws, since
                            // RxJava's subscribe wraps the subscriber so exceptions from onNext
                            // are routed to onError; the exception message becomes the dialog
                            // content.
                            if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                loadQuestionDialog.setTitleText("下载失败").setContentText(throwable.getMessage()).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).showCancelButton(false);
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // updateQuestionData gets the flag-1 reply first and the flag-0 reply
                            // second; a null reply or a failed save throws, which ends in the
                            // failure dialog.
                            if (jsonObject == null || questionData[0] == null || !ProjectOfflineBean.updateQuestionData(beginProjectBean.getProjectId(), jsonObject.toJSONString(), questionData[0].toJSONString())) {
                                throw new RuntimeException("问卷下载失败");
                            } else {
                                if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                    loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    // QuestionActivity starts only after the user confirms the
                                    // success dialog.
                                    loadQuestionDialog.setTitleText("下载成功").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            Intent intent = new Intent(getActivity(), QuestionActivity.class);
                                            intent.putExtra("type", 1);
                                            intent.putExtra("task_id", beginProjectBean.getTaskId());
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

        //长按删除
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, final long l) {
                final SweetAlertDialog build = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                // Set before the dialog shows; cleared on confirm and on any dismissal.
                islong = true;
                build.setTitleText("您确认要删除吗?").setCancelText("否").setConfirmText("是").show();
                build.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        islong = false;
                        sweetAlertDialog.dismiss();
                        // The bean is looked up when the user confirms, by the same row id the tap
                        // handler uses.
                        BeginProjectBean beginProjectBean = dataLists.get((int)l);
                        // Deletion matches on task id plus to_time, the stored create_time; on
                        // success the list is rebuilt from the store.
                        boolean deleteShortID = BeginProjectBean.deleteShortID(beginProjectBean.getTaskId(),beginProjectBean.getTo_time());
                        if (deleteShortID) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("删除成功").setConfirmText("确定").show();
                            loadData(0);
                        } else
                            {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("删除失败").setConfirmText("确定").show();
                        }
                    }
                });
                // Runs on every close, including No and back, so islong cannot stay set after the
                // dialog is gone.
                build.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        islong = false;
                        dialogInterface.dismiss();
                    }
                });
                // Returning false leaves the long press unconsumed; islong keeps the click that
                // may follow from acting.
                return false;
            }
        });
        NewToast.makeText(SvaApplication.getContext(), "today!");
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A tab change only sets flagCode; the list is not reloaded until the next
                // pull-down, and pull-up does not use it.
                switch (i) {
                    case R.id.tab_history:
                        NewToast.makeText(SvaApplication.getContext(), "history!");
                        flagCode = 0;
                        break;
                    case R.id.tab_month:
                        NewToast.makeText(SvaApplication.getContext(), "month!");
                        flagCode = 3;
                        break;
                    case R.id.tab_today:
                        NewToast.makeText(SvaApplication.getContext(), "today!");
                        flagCode = 1;
                        break;
                    case R.id.tab_week:
                        NewToast.makeText(SvaApplication.getContext(), "week!");
                        flagCode = 2;
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds dataLists from the local store: reads findAll(0), drops beans whose ukey matches an
     * un-uploaded answer, caps the rest at page_size * page_index, then updates the empty view and
     * adapter and ends the refresh spinner. For example, stored ukeys a, b, c with an un-uploaded
     * answer for b show a and c.
     */
    private void loadData(int nowPage) {
        dataLists.clear();
        List<BeginProjectBean> beginProjectList = BeginProjectBean.findAll(0);
        List<BeginProjectBean> compire = new ArrayList<>();
        List<AnswerBean> unupload = answerDao.findAllUnUpload();
        // A bean matched by two un-uploaded answers is collected twice.
        if (unupload != null && unupload.size() > 0) {
            for (AnswerBean a : unupload) {
                for (BeginProjectBean b : beginProjectList) {
                    if (a.getUkey().equals(b.getUkey())) {
                        compire.add(b);
                    }
                }
            }
        }
        if (compire.size() > 0) {
            for (BeginProjectBean b : compire) {
                // The contains guard skips the second copy of a bean collected twice, because the
                // first removal already took it out.
                if (beginProjectList.contains(b)){
                    beginProjectList.remove(b);
                }
            }
        }
        // With page_size 10000 and page_index 1, a store of 12000 visible rows shows the first
        // 10000.
        if (beginProjectList.size() > page_size * page_index) {
            beginProjectList = beginProjectList.subList(0, page_size * page_index);
        }
        // An empty result shows the no-data view instead of the list.
        if (beginProjectList.size() > 0) {
            dataLists.addAll(beginProjectList);
            noDataView.setVisibility(View.INVISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        Log.e("dataLists", "dataLists=" + dataLists);
        adapter.notifyDataSetChanged();
        // Stops the spinner even when called outside a refresh, such as the initial load or after
        // a delete.
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * EventBus calls this on the main thread because of its method name; it rebuilds the list from
     * the store when a short questionnaire finishes.
     */
    public void onEventMainThread(FinishShortQuestionEvent event) {
        loadData(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}

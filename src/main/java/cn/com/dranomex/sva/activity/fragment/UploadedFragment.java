/*
 * Lists answers read from AnswerDao with find(4, page) in a pull-to-refresh list. Pulling down
 * reloads page 0 in reversed order, and pulling up appends the next page. Selected answers can be
 * re-uploaded, which sets their state to 1, saves them and hands them to the inherited
 * uploadManager, or they can be exported through excelManager. Both actions share answerBeanList,
 * selectBeanList and adapter with UploadFragment, and both clear the selection afterwards.
 * Long-pressing a qtype "1" answer fetches its deducted-score data from the server and offers to
 * open QuestionActivity with it.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import cn.com.dranomex.sva.activity.QuestionActivity;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.AnswerUploadFinishEvent;
import cn.com.dranomex.sva.utils.ExecuteLog;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.http.RequestParams;

import java.util.Collections;
import java.util.List;

public class UploadedFragment extends UploadFragment {
    /**
     * Index of the last page loaded from AnswerDao; init calls loadFirst, which resets it to 0
     * before any pull-up can use it.
     */
    private int pageNo = 2;
    private AnswerDao answerDao;

    @Override
    protected void init() {
        super.init();
        // BOTH enables pull-down, which reloads the first page, and pull-up, which appends the
        // next page; both are handled by onRefreshListener2.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(onRefreshListener2);
        // Must exist before loadFirst below runs, since loadFirst queries it.
        answerDao = new AnswerDao(getActivity());
        btnSubmit.setText("重新上传");

        loadFirst();
    }

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            loadFirst();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Advances the page before querying, so after loadFirst pageNo goes from 0 to 1.
            // Unlike loadFirst, this appended page is not reversed.
            pageNo++;
            List<AnswerBean> list = answerDao.find(4, pageNo);
            answerBeanList.addAll(list);
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();

        }
    };

    @Override
    public void onSubmitClick() {
        super.onSubmitClick();
        // Selected beans leave the displayed list at once because they go back to the upload
        // manager below.
        answerBeanList.removeAll(selectBeanList);
        for (AnswerBean answerBean : selectBeanList) {
            // Each selected bean gets state 1, is deselected and is saved by its id before
            // sending.
            answerBean.setState(1);
            answerBean.setSelected(false);
            answerBean.update(answerBean.getId());
        }
        ExecuteLog.fw("", "", "", "重复上传");
        ExecuteLog.fw("", "", "", "");
        uploadManager.sendList(selectBeanList);
        // Cleared only after sendList has been given the list, so the next selection starts empty.
        selectBeanList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExportClick() {
        super.onExportClick();
        // Exports the current selection, then deselects it; unlike re-upload, the beans stay in
        // the list.
        excelManager.exporExcel(selectBeanList);
        for (AnswerBean bean : selectBeanList) {
            bean.setSelected(false);
        }
        selectBeanList.clear();
        adapter.notifyDataSetChanged();
    }


    private void loadFirst() {
        // Resets paging and replaces the list contents with page 0, reversed from the DAO's order;
        // onRefreshComplete ends any running refresh indicator.
        pageNo = 0;
        List<AnswerBean> list = answerDao.find(4, pageNo);
        answerBeanList.clear();
        answerBeanList.addAll(list);
        for(AnswerBean bean:list){
            Log.e("uploadAnswerList","bean:"+bean.toString());
        }
        Collections.reverse(answerBeanList);
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    public void onEventMainThread(AnswerUploadFinishEvent event) {
        // Runs on each AnswerUploadFinishEvent; the indicator is switched off before the first
        // page is reloaded.
        pullToRefreshListView.setRefreshing(false);
        loadFirst();
    }

    @Override
    public void onItemLongClickListener(long id) {
        super.onItemLongClickListener(id);
        // The id is used as an index into answerBeanList, so it must match the position in this
        // list. Only qtype "1" answers go on to the server lookup.
        final AnswerBean bean = answerBeanList.get((int) id);
        if(bean.getQtype().equals("1")) {
            Log.e("deduc","selectBean:"+bean.toString());
            com.alibaba.fastjson.JSONObject localObject1 = JSON.parseObject(bean.getAnswerData());
            Log.e("deduc","answersdata:"+localObject1.toString());
            // qid is read from the bean's stored answer JSON and sent together with the bean's
            // answer id.
            final String qid = localObject1.getString("qid");
            Log.e("deduc","question_id:"+qid);
            RequestParams params = new RequestParams();
            params.addBodyParameter("thisid",bean.getAnswerId());
            params.addBodyParameter("question_id", qid);
            Log.e("deduc","thisid:"+bean.getAnswerId());
            // Copied to a final local so the anonymous callback can pass it on.
            final String _thid = bean.getAnswerId();

            NetTool.send("survey","getLoseScore", params, new NetToolCallBack() {
                @Override
                protected void onSuccess(final JSONObject data) {
                    Log.e("deduc","data:"+data.toString());
                        // isLong stays true while the dialog is open; both confirm and dismiss set
                        // it back to false.
                        isLong = true;
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 0);
                        dialog.setTitleText("是否开始查看扣分题?")
                                .setCancelText("否")
                                .setConfirmText("是")
                                .show();
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                isLong = false;
                                sDialog.dismiss();
                                Intent intent2Question = new Intent(getActivity(), QuestionActivity.class);
                                intent2Question.putExtra("type", 3);
                                intent2Question.putExtra("task_id", bean.getTaskId());
                                intent2Question.putExtra("id", bean.getId());
                                intent2Question.putExtra("title", bean.getProjectName());
                                intent2Question.putExtra("jsonData", bean.getAnswerData());
                                intent2Question.putExtra("ukey", bean.getUkey());
                                intent2Question.putExtra("qtype", bean.getQtype());
                                // The server reply is forwarded as a JSON string, together with
                                // the answer id that was used for the lookup.
                                intent2Question.putExtra("deducttopic",data.toJSONString());
                                intent2Question.putExtra("deduanswerid",_thid);
                                startActivity(intent2Question);
                            }
                        });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isLong = false;
                                dialog.dismiss();
                            }
                        });
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }
}

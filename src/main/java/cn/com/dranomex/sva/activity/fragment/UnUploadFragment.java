/*
 * Specialises UploadFragment for answers not yet uploaded: the rows shown are the list held by the
 * injected UploadManager, pulling down reloads it, and the buttons act on the shared selection.
 * Upload hands the selection to sendList, delete asks for confirmation, deletes, reloads and
 * strips each deleted task id from its project's hide_dot preference, and export writes the
 * selection through ExcelManager. A long press offers to reopen an answer in QuestionActivity for
 * editing. Events from EventBus trigger reloads and redraws and re-enable the submit button.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.com.dranomex.sva.activity.QuestionActivity;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.event.AnswerUnUploadEvent;
import cn.com.dranomex.sva.event.AnswerUploadingEvent;
import cn.com.dranomex.sva.event.UploadEvent;
import cn.com.dranomex.sva.utils.ExecuteLog;
import cn.com.dranomex.sva.utils.StringUtil;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class UnUploadFragment extends UploadFragment{
    private AnswerDao answerDao;

    @Override
    protected void init(){
        // uploadManager must have been set through setUploadManager before the view is created, or
        // this throws.
        if(uploadManager.getUnUploadList()!=null){
            // answerBeanList has to be chosen before super.init, which binds the adapter to
            // whatever list it holds at that moment.
            answerBeanList=uploadManager.getUnUploadList();
        }else{
            answerBeanList=new ArrayList<>();
        }
        super.init();
        btn_delete.setVisibility(View.VISIBLE);
        // Overrides the DISABLED mode set by super.init so that only pulling from the top is
        // possible.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                uploadManager.loadUnUpload();
                // Refresh is marked complete as soon as the reload is requested; no load result is
                // awaited.
                pullToRefreshListView.onRefreshComplete();
            }
        });
        btnSubmit.setText("上传");
        adapter.notifyDataSetChanged();
        uploadManager.loadUnUpload();
    }

    @Override
    public void onSubmitClick(){
        // The selection is emptied right after the hand-off so the next taps start a new
        // selection.
        uploadManager.sendList(selectBeanList);
        selectBeanList.clear();

    }

    @Override
    public void onDeleteClick(){
        // The confirmation dialog shows first; nothing is deleted until the user confirms.
        super.onDeleteClick();
        SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText("您确定要删除吗?").setCancelText("否").setConfirmText("是").show();
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Clears the long-press guard so taps select rows again after the dialog.
                isLong=false;
                sweetAlertDialog.dismiss();
                if(uploadManager.deleteAnswer(selectBeanList)){
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("删除成功")
                            .setConfirmText("确定")
                            .show();
                    // Reloaded only after a successful delete, then redrawn.
                    uploadManager.loadUnUpload();
                    adapter.notifyDataSetChanged();
                    //如果有的话，把该task从hide_dot中去除
                    for (int i = 0; i < selectBeanList.size(); i++) {
                        ExecuteLog.fw(selectBeanList.get(i).getProjectName(), selectBeanList.get(i).getProjectId(), selectBeanList.get(i).getTaskId(), "删除样本");

                        ExecuteLog.fw("", "", "", "");
                        // The preference key is the project id followed by "hidedot", defaulting
                        // to an empty string.
                        String hide_dot_project_id = (String) SharedPreferenceUtil.getData(getActivity(), "hide_dot", selectBeanList.get(i).getProjectId() + "hidedot", "");
                        if (hide_dot_project_id != null) {
                            int hide_dot_task_id = hide_dot_project_id.indexOf(selectBeanList.get(i).getTaskId());
                            if (hide_dot_task_id > -1) {
                                // Cuts the first occurrence of the task id out of the stored
                                // string; e.g. for "12,34,56" and task id "34", the index is 3,
                                // str1 is "12," and, since 8 > 5, str2 is ",56", giving "12,,56"
                                // before StringUtil.trimOne is applied.
                                String str1 = hide_dot_project_id.substring(0, hide_dot_task_id);
                                String str2 = "";
                                if (hide_dot_project_id.length() > (hide_dot_task_id + selectBeanList.get(i).getTaskId().length())) {
                                    str2 = hide_dot_project_id.substring((hide_dot_task_id + selectBeanList.get(i).getTaskId().length()));
                                }
                                String str = str1 + str2;
                                String str_temp = StringUtil.trimOne(str);
                                SharedPreferenceUtil.saveData(getActivity(), "hide_dot", selectBeanList.get(i).getProjectId() + "hidedot", str_temp);
                            }
                        }
                    }
                    selectBeanList.clear();

                }else{
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("删除失败")
                            .setConfirmText("确定")
                            .show();

                    // The selection is cleared whether or not the delete worked.
                    selectBeanList.clear();

                }
            }
        });
    }

    @Override
    public void onExportClick(){
        super.onExportClick();
        // Export writes the current selection, after which each bean's selected flag is reset so
        // the rows redraw unselected.
        excelManager.exporExcel(selectBeanList);
        for (AnswerBean bean : selectBeanList) {
            bean.setSelected(false);
        }
        selectBeanList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClickListener(long id){
        super.onItemLongClickListener(id);
        // Set after the base hook so short clicks are ignored while the edit dialog is open.
        isLong=true;
        // final so the confirm listener can read the chosen answer later.
        final AnswerBean selectBean=answerBeanList.get((int)id);
        SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText("您确认要修改答案吗?").setCancelText("否").setConfirmText("是").show();
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                isLong=false;
                sweetAlertDialog.dismiss();
                Intent intent = new Intent(getActivity(), QuestionActivity.class);
                // Opens QuestionActivity in type 4 with the answer's task, id, title, saved data,
                // ukey and qtype so the answer can be edited.
                intent.putExtra("type",4);
                intent.putExtra("task_id",selectBean.getTaskId());
                intent.putExtra("id",selectBean.getId());
                intent.putExtra("title",selectBean.getProjectName());
                intent.putExtra("jsonData",selectBean.getAnswerData());
                intent.putExtra("ukey",selectBean.getUkey());
                intent.putExtra("qtype", selectBean.getQtype());
                startActivity(intent);
            }
        });

        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on any dismissal, confirm or cancel, so the long-press guard never stays
                // set.
                isLong=false;
                dialog.dismiss();
            }
        });
    }

    public void onEventMainThread(AnswerUnUploadEvent event){
        uploadManager.loadUnUpload();
        adapter.notifyDataSetChanged();
    }


    public void onEventMainThread(AnswerUploadingEvent event){
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(UploadEvent event){
        Log.d("upload-fg",event.getMsg());
        // Every upload event is logged; only code 2 re-enables submit.
        if(event.getCode()==2){
            btnSubmit.setEnabled(true);
        }
    }
}

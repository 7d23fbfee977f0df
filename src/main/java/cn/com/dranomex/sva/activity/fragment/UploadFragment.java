/*
 * Base fragment for a selectable list of AnswerBean rows with submit, export and delete buttons;
 * subclasses supply the actions by overriding init, onSubmitClick, onExportClick, onDeleteClick
 * and onItemLongClickListener. A tap toggles a row's selected flag and keeps selectBeanList in
 * step, reporting the new count to the host activity through UploadInterface. The button listeners
 * check their preconditions (network for submit, a non-empty selection for all three) before
 * calling the hooks. The host activity must implement UploadInterface, and setUploadManager must
 * be called before the view is created since subclasses use it in init.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.UploadInterface;
import cn.com.dranomex.sva.utils.UploadManager;
import cn.com.dranomex.sva.utils.excelutils.ExcelManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewPropertyBindAdapter;
import com.lidroid.xutils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UploadFragment extends Fragment{
    protected View rootView;
    protected ViewPropertyBindAdapter<AnswerBean> adapter;
    protected List<AnswerBean> answerBeanList = new ArrayList<>();
    protected PullToRefreshListView pullToRefreshListView;
    protected Button btnSubmit;
    protected Button btn_export;
    protected Button btn_delete;
    /**
     * Holds the same AnswerBean objects as answerBeanList; each selected bean appears here once
     * and has its selected flag set.
     */
    protected List<AnswerBean> selectBeanList = new ArrayList<>();
    protected UploadManager uploadManager;
    /**
     * While true, taps are ignored; subclasses set it when a long-press dialog opens and clear it
     * when the dialog goes away.
     */
    protected boolean isLong=false;
    private UploadInterface uploadInterface;
    protected ExcelManager excelManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upload, container, false);
        ViewUtils.inject(this, rootView);
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pr_listview);
        btnSubmit=(Button)rootView.findViewById(R.id.submit);
        btn_delete=(Button)rootView.findViewById(R.id.btn_delete);
        btn_export=(Button)rootView.findViewById(R.id.export);
        btn_delete.setVisibility(View.GONE);
        // onCreateView can run again for the same instance, so registering twice is avoided;
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement UploadInterface.
        uploadInterface=(UploadInterface) context;
    }

    protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            onItemLongClickListener(id);
            // Returning false leaves the long press unconsumed; isLong is what keeps taps from
            // toggling selection while the dialog is shown.
            return false;
        }
    };

    public void onItemLongClickListener(long id){};

    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isLong) return;
            // The row id is used as the index into answerBeanList.
            AnswerBean bean = answerBeanList.get((int) id);
            bean.setSelected(!bean.isSelected());
            if (bean.isSelected()) {
                selectBeanList.add(bean);
            } else {
                selectBeanList.remove(bean);
            }
            checkSubmitButton();
           // Reports the selection size after the toggle, e.g. 2 selected plus a tap on a third
           // sends 3.
           uploadInterface.sendUploadInt(selectBeanList.size());
            adapter.notifyDataSetChanged();
        }
    };


    private View.OnClickListener submitOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Network is checked before the selection, so offline users get the network message
            // even with nothing selected.
            if (NetTool.checkInternet()) {
                if (selectBeanList.size() > 0) {
                    // The count sent to the host is reset to 0 before the subclass clears the
                    // selection.
                    uploadInterface.sendUploadInt(0);
                    onSubmitClick();
                } else {
                    NewToast.makeText(getActivity(), "请选择", Toast.LENGTH_SHORT);
                }
            } else {
                    NewToast.makeText(getActivity(),"请连接网络后再上传文件!");
            }
        }
    };

    public void onSubmitClick(){};

    private View.OnClickListener exportOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectBeanList.size() > 0) {
                // As for an upload, the subclass clears the selection after exporting it.
                uploadInterface.sendUploadInt(0);
                onExportClick();
            } else {
                NewToast.makeText(getActivity(),"请先选择您要导出的答卷", Toast.LENGTH_SHORT);
            }
        }
    };

    public void onExportClick(){};

    private View.OnClickListener deleteOnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectBeanList.size() > 0) {
                onDeleteClick();
            } else {
                NewToast.makeText(getActivity(),"请先选择删除的答卷", Toast.LENGTH_SHORT);
            }
        }
    };

    public void onDeleteClick(){};

    protected void init() {
        excelManager=new ExcelManager(getContext());
        // Pulling is off by default; subclasses that need it change the mode after calling this.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new ViewPropertyBindAdapter<>(getActivity(), answerBeanList);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(onItemClickListener);
        pullToRefreshListView.setOnLongItemClickListener(onItemLongClickListener);
        btnSubmit.setOnClickListener(submitOnClick);
        btn_delete.setOnClickListener(deleteOnClick);
        btn_export.setOnClickListener(exportOnClick);
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    public void setUploadManager(UploadManager uploadManager) {
        this.uploadManager = uploadManager;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void selectAll(){
        // Toggles as a whole: if anything is selected, everything is deselected; otherwise every
        // row is selected. E.g. with 3 rows and 1 selected, the result is none selected; with none
        // selected, all 3 are.
        if(selectBeanList.size()!=0){
            for(AnswerBean bean:answerBeanList){
                bean.setSelected(false);
            }
            selectBeanList.clear();
            adapter.notifyDataSetChanged();
            checkSubmitButton();
        }else{
            selectBeanList.clear();
            for(AnswerBean bean:answerBeanList){
                bean.setSelected(true);
                selectBeanList.add(bean);
            }
            adapter.notifyDataSetChanged();
            checkSubmitButton();
        }
    }

    public int selectAllReturnInt(){
        // Same toggle as selectAll, but returns the new selection size, e.g. 0 after clearing or
        // the row count after selecting all; an empty list returns 0.
        if(selectBeanList.size()!=0){
            for(AnswerBean bean:answerBeanList){
                bean.setSelected(false);
            }
            selectBeanList.clear();
            adapter.notifyDataSetChanged();
            checkSubmitButton();
        }else{
            selectBeanList.clear();
            for(AnswerBean bean:answerBeanList){
                bean.setSelected(true);
                selectBeanList.add(bean);
            }
            adapter.notifyDataSetChanged();
            checkSubmitButton();
        }
        return selectBeanList.size();
    }

    private void checkSubmitButton(){
    }
}

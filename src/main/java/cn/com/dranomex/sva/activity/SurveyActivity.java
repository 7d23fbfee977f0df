/*
 * Hosts a survey web page in a SurveyWebView and connects the page's SurveyInterface back to this
 * activity. The page URL and the task JSON come from the launching intent. The IActivity callback
 * object lets the page start activities, run code on the UI thread, set the title and finish. A
 * progress dialog covers page loading and is later dismissed or turned into an error dialog.
 * Location updates arrive over EventBus and only the latest is kept, so finishing through the
 * bridge can store a VisitBean with the task's project name, that position and the current time.
 * Exits through back() either hand off to the audio recorder or finish directly.
 */
package cn.com.dranomex.sva.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.VisitBean;
import cn.com.dranomex.sva.dao.VisitDao;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.utils.LocationTool;
import cn.com.dranomex.sva.utils.SurveyInterface;
import cn.com.dranomex.sva.view.SurveyWebView;
import cn.com.dranomex.sva.view.TitleBarView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 加载H5 界面
 */
public class SurveyActivity extends BaseActivity {

    /**
     * ViewUtils.inject in onCreate fills the ViewInject fields, so they stay null until
     * setContentView and inject have both run.
     */
    @ViewInject(R.id.swv)
    private SurveyWebView surveyWebView;

    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;
    @ViewInject(R.id.iv_ht)
    private ImageView ivHT;

    private VisitDao visitDao;

    /**
     * Parsed from the "data" extra; handed to the SurveyInterface, and its "project_name" names
     * the visit recorded on finish.
     */
    private JSONObject task;
    private LocationTool locationTool;
    /**
     * Latest location posted on EventBus; null until the first event arrives, and in that case
     * finishing records no visit.
     */
    private LocationEvent locationEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        ViewUtils.inject(this);
        titleBarView.setActivity(this);

        // The title bar back button goes through the same exit confirmation as the hardware back
        // key.
        titleBarView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        task = JSON.parseObject(intent.getStringExtra("data"));


        // The interface gets the IActivity callbacks and the task right after the load call. The
        // registerEvent call here is undone in onDestroy.
        surveyWebView.loadUrl(url);
        surveyWebView.getSurveyInterface().setiActivity(iActivity);
        surveyWebView.getSurveyInterface().registerEvent();
        surveyWebView.getSurveyInterface().setTaskBean(task);

        // ivHT is shown only when checkGlobel reports true; otherwise it keeps the visibility set
        // in the layout.
        if (surveyWebView.getSurveyInterface().checkGlobel()) {
            ivHT.setVisibility(View.VISIBLE);
        }

        surveyWebView.setOnPageLoadListener(onPageLoadListener);

        // The shared LocationTool instance is started here and stopped in onDestroy.
        locationTool = LocationTool.getInstance();
        locationTool.startService();

        // 使用EventBus 接收 定位数据
        visitDao = new VisitDao(this);
        // Registering makes onEvent(LocationEvent) receive location updates.
        EventBus.getDefault().register(this);
    }


    /**
     * Created in onStart and shared with onSuccess and onError, which either dismiss it or reuse
     * it.
     */
    private SweetAlertDialog pDialog;
    private SurveyWebView.OnPageLoadListener onPageLoadListener = new SurveyWebView.OnPageLoadListener() {

        @Override
        public void onStart() {
            pDialog = new SweetAlertDialog(SurveyActivity.this, SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText("问卷加载中");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public void onSuccess() {
            // If onSuccess arrives without a prior onStart, pDialog is still null. A separate
            // error dialog is then shown, and its confirm button leaves via back().
            if (pDialog == null) {
                new SweetAlertDialog(SurveyActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("问卷加载失败")
                        .setContentText("请检查是否设置问卷")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                back();
                            }
                        }).show();
                return;
            }
            // A dialog already switched to an error by onError stays showing, so its confirm
            // button can still close the survey.
            if (pDialog.getAlerType() != SweetAlertDialog.ERROR_TYPE) {
                pDialog.cancel();
            }
        }

        @Override
        public void onError() {
            // Converts the existing progress dialog in place into an error dialog instead of
            // opening a new one.
            pDialog.setTitleText("问卷加载失败")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            back();
                        }
                    })
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        }
    };


    private SurveyInterface.IActivity iActivity = new SurveyInterface.IActivity() {
        @Override
        public void startActivity(Intent intent, int requestCode) {
            // The request code lets the result come back through onActivityResult, which forwards
            // it to the SurveyInterface.
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void finish() {

            // Records a visit with the last received location; the visit is recorded only once a
            // LocationEvent has arrived.
            if (locationEvent != null) {
                VisitBean visitBean = new VisitBean(task.getString("project_name"),
                        locationEvent.getLat(), locationEvent.getLong(), locationEvent.getAddress());
                visitBean.setTime(String.valueOf(new Date().getTime()));
                visitDao.add(visitBean);
            }
            SurveyActivity.this.finish();
        }

        @Override
        public void runMainThread(Runnable runnable) {
            runOnUiThread(runnable);
        }

        @Override
        public void setTitle(final String txt) {
            // setTitle may be called off the main thread, so the title change is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBarView.setTitle(txt);
                }
            });
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the SurveyInterface first, matching the request started through the
        // callback above.
        surveyWebView.getSurveyInterface().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        surveyWebView.getSurveyInterface().unregisterEvent();
        locationTool.stopService();
    }

    /**
     * EventBus finds this handler by its onEvent name; each event replaces the previous one.
     */
    public void onEvent(LocationEvent locationEvent) {
        this.locationEvent = locationEvent;
    }


    @Override
    public void onBackPressed() {
        // Confirming calls back(); the cancel button only dismisses the dialog.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("是否退出任务?")
                .setConfirmText("退出!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        back();
                    }
                })
                .setCancelText("取消").show();
    }

    private void back(){
        SurveyInterface surveyInterface = surveyWebView.getSurveyInterface();
        // In global mode, stopping is handed to the audio recorder with this activity, and this
        // method does not call finish itself.
        if(surveyInterface.isGlobal()){
            surveyInterface.getMediaRecorderAudio().stopRecordFinish(SurveyActivity.this);
        }else{
            SurveyActivity.this.finish();
        }
    }

}

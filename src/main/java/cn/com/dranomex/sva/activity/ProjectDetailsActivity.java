/*
 * Shows one survey project's header and task list, and opens the short or long questionnaire for a
 * tapped task. onCreate calls init, which reads project_id, project_name and type from the Intent,
 * shows cached detail data before requesting fresh data, and builds a pull-to-refresh list whose
 * loaded rows get counts, a task-data snapshot and map points. LocationEvent from EventBus
 * recomputes each task's distance text, rebuilds the JPItem list used by search and, when the
 * personal location setting is on, sorts tasks by distance. Task ids stored comma-separated in
 * shared preferences are hidden unless type is 4 or 5. loadOffileQuestion downloads questionnaire
 * data into ProjectOfflineBean and stores cascade and watermark JSON in preferences.
 */
package cn.com.dranomex.sva.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.JayLvBaseAdapter;
import cn.com.dranomex.sva.adapter.ViewHolder;
import cn.com.dranomex.sva.bean.BeginProjectBean;
import cn.com.dranomex.sva.bean.JPItem;
import cn.com.dranomex.sva.bean.MapLatLngBean;
import cn.com.dranomex.sva.bean.ProjectOfflineBean;
import cn.com.dranomex.sva.event.FinishShortQuestionEvent;
import cn.com.dranomex.sva.event.HideDotEvent;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.utils.GpsTools;
import cn.com.dranomex.sva.utils.LocationConstant;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.UploadManager;
import cn.com.dranomex.sva.utils.ZXingUtils;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.com.dranomex.sva.utils.uitools.ShareBoard;
import cn.com.dranomex.sva.utils.uitools.ShareBoardlistener;
import cn.com.dranomex.sva.utils.uitools.ShareTypeActivity;
import cn.com.dranomex.sva.utils.uitools.SnsPlatform;
import cn.com.dranomex.sva.view.ProjectTaskListItemView;
import cn.com.dranomex.sva.view.TitleBarView;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.facebook.Facebook;
import cn.jiguang.share.facebook.messenger.FbMessenger;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jiguang.share.weibo.SinaWeiboMessage;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewMapListBindAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Activity state lives in instance fields that the list callbacks, the search adapter, the
 * location handler and the download chain all read and write; most of them are set in onCreate and
 * init before any callback can fire.
 */
public class ProjectDetailsActivity extends BaseActivity{

    /**
     * Set only when type is 3, to the id of the last task in each loaded page, and placed in both
     * the QR code URL and the shared web-page URL. Until the first page loads it is empty, so a
     * URL built earlier ends in "/id/.html".
     */
    private String netPorject_id = "";

    /**
     * Public and static, assigned this in onCreate, so it refers to the most recently created
     * instance of this screen.
     */
    public static ProjectDetailsActivity projectDetailsActivity;


    @ViewInject(R.id.title_bar)
    private TitleBarView titleBarView;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvCustomName)
    private TextView tvCustomName;

    @ViewInject(R.id.tvCustomPerson)
    private TextView tvCustomPerson;

    @ViewInject(R.id.tvCustomTel)
    private TextView tvCustomTel;

    /**
     * Shown only when type is 3 (set in init); tapping it shows a 550 x 550 QR image of the
     * project's question URL.
     */
    @ViewInject(R.id.tv_qrcode_task)
    private TextView tvQrCode;

    /**
     * Opens the map of open task points, or the share board when type is 3, where init also
     * relabels it.
     */
    @ViewInject(R.id.tv_map_task)
    private TextView tvMapTask;

    /**
     * Made visible by onNoData and set INVISIBLE once a page of tasks arrives.
     */
    @ViewInject(R.id.no_data_view)
    private View noDataView;

    @ViewInject(R.id.tv_download_task)
    private TextView tvDownloadTask;

    /**
     * The main task list; search hides it and shows lvSearchResult in its place.
     */
    @ViewInject(R.id.lv_tasklist)
    private PullToRefreshListView pullToRefreshListView;

    //问卷搜索
    @ViewInject(R.id.lv_search)
    private ListView lvSearchResult;

    @ViewInject(R.id.bt_search_go)
    private Button btnSearchGo;


    @ViewInject(R.id.et_search)
    private EditText etSearch;




    /**
     * Created in loadTaskList; the HideDotEvent handler checks it for null before reloading.
     */
    private PullToRefreshUtils pullToRefreshUtils;

    /**
     * The last detail JSON shown by showProjectDetail, from the cache or the server.
     */
    private JSONObject projectData;

    /**
     * From the Intent extra "project_id"; init passes it to Long.valueOf, so it must be a numeric
     * string or init throws NumberFormatException.
     */
    private String project_id;

    private String project_name;

    /**
     * Intent extra "type", 0 when absent. The code branches on 1 (short and long questionnaire
     * buttons), 3 (share and QR mode) and 4 or 5 (hidden tasks stay visible and the long button
     * checks quotas).
     */
    private int type;

    /**
     * One list instance is shared by the adapter and PullToRefreshUtils, so rows loaded or removed
     * by hideDot appear after notifyDataSetChanged without rebinding.
     */
    private ArrayList<JSONObject> taskList;

    private ViewMapListBindAdapter<JSONObject> adapter;

    private ProgressDialog progressDialog;
    /**
     * Parsed full questionnaire JSON, from the offline cache in loadProject or from a download
     * when type is 1.
     */
    private JSONObject questionData;
    /**
     * Parsed short questionnaire JSON, filled the same way as questionData.
     */
    private JSONObject shortQuestionData;
    private SweetAlertDialog loadQuestionDialog;
    /**
     * From the Intent extra "dudao"; showProjectDetail puts it in the customer person field.
     */
    private String dudao;
    /**
     * From the Intent extra "mobile"; shown as the phone only when the detail JSON has a customer
     * object.
     */
    private String mobile;
    /**
     * Set by the search adapter's convert from type (true when type is 1) and read by the long
     * button to skip the location check.
     */
    private boolean issmgk;
    /**
     * Set in convert to true when type is 4 or 5; the long button then compares the target count
     * with complete_short before opening.
     */
    private boolean isYuyue;

    /**
     * Counts location events for the log only.
     */
    private int eveNum = 0;

    /**
     * Filled only by holdItems during a LocationEvent, so a search run before the first location
     * event finds nothing.
     */
    private List<JPItem> items = new ArrayList<>();//保存任务信息
    /**
     * Cleared at the start of each search and handed to the result adapter.
     */
    private List<JPItem> itemsSearch = new ArrayList<>();//保存搜索结果

    /**
     * Points with coordinates for tasks still needing answers, appended in onDataLoadSuccess and
     * passed to ProjectMapActivity under the key "mapl".
     */
    public List<MapLatLngBean> mapItems= new ArrayList<MapLatLngBean>();

    /**
     * The raw list from the latest successful page load.
     */
    public List<JSONObject> mapList;
    /**
     * The bean built for the latest task in onDataLoadSuccess; a new one is made per task before
     * it may be added to mapItems.
     */
    public MapLatLngBean mapItem;

    //选中的问卷是否在半径内设置
    // Set by the row's buttons from the tapped row's distance text.
    private double distance = 100000;

    //1 范围内开卷 2 范围外开卷 3 任务无坐标 4 定位失败
     private String location_describe = "";

    /**
     * Fetched in onCreate to switch Wi-Fi on when it is off.
     */
    private WifiManager wifiManager = null;
    /**
     * Read from preference file "dy", key "PersonalSetLocationBoo", default false; when true,
     * loading shows a progress dialog and location events sort tasks by distance.
     */
    boolean personal_location_boo = false;

    /**
     * Progress dialog built in loadTaskList; handler message 1 cancels it, so it must exist before
     * either delayed cancel thread finishes.
     */
    SweetAlertDialog newDialog;



    /**
     * Setup runs in this order: inject views, read settings, wire buttons, init, register for
     * EventBus events, then offer the questionnaire download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details2);
        // Must run before any injected view is touched, including titleBarView just below.
        ViewUtils.inject(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍候");
        // SharedPreferenceUtil returns Object, so the stored flag is cast to boolean; the default
        // false applies when nothing is stored.
        personal_location_boo = (boolean) SharedPreferenceUtil.getData(this, "dy",
                "PersonalSetLocationBoo", false);

        // setStatusLine is called only on API 19 and above.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            setStatusLine();
        }

        projectDetailsActivity = this;
        titleBarView.setActivity(this);

        // Starts the full questionnaire, cascade and watermark download on demand.
        tvDownloadTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOffileQuestion();
            }
        });
        tvMapTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In share mode (type 3) this button opens the share board instead of the map.
                if(type==3){
                    showBroadView();


                }else {
                    Intent intent = new Intent(ProjectDetailsActivity.this, ProjectMapActivity.class);

                    Bundle bundle = new Bundle();
                    // mapItems is passed whole through the Bundle as a Serializable list under
                    // "mapl".
                    bundle.putSerializable("mapl", (Serializable) mapItems);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

//分享二维码
        tvQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same URL pattern as the share listener, ending in netPorject_id plus ".html".
                String url="http://"+NetTool.hostName+"/"+NetTool.web+"/Home/Question/question/id/"+netPorject_id+".html";
                Log.e("detailsFX","url:"+url);
                Bitmap QrcodeBitmap = ZXingUtils.createQRImage(url, 550, 550);
                Log.e("detailsFX", "QrcodeBitmap:" + QrcodeBitmap.toString());
                // The dialog uses a picture style and layout, is closed by a touch outside, and is
                // offset 40 pixels down through its window attributes.
                final Dialog dialg = new Dialog(ProjectDetailsActivity.this, R.style.picture_AlertDialog_style);
                dialg.setContentView(R.layout.dialog_picture);
                ImageView image = (ImageView) dialg.findViewById(R.id.dialog_picture_imageview);
                image.setImageBitmap(QrcodeBitmap);
                dialg.setCanceledOnTouchOutside(true);
                Window w = dialg.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                lp.x = 0;
                lp.y = 40;
                dialg.onWindowAttributesChanged(lp);
                dialg.show();

            }
        });



        // init runs before register so taskList, adapter and newDialog exist by the time an
        // EventBus handler reads them.
        init();
        EventBus.getDefault().register(this);


        // Offers a download prompt when no questionnaire JSON is cached for this project.
        initIsLoadQuestion();
        //300毫秒后刷新一次列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refreshes the list once, 300 ms after creation, on the main thread's Handler.
                adapter.notifyDataSetChanged();
            }
        }, 300);


        //检查wifi状态
        wifiManager = (WifiManager) super.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on when it is off; nothing here switches it back.
        if (!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
        }

        ProjectOfflineBean projectOfflineBean = ProjectOfflineBean.getByProject(project_id);
        if (type != 1) {
            projectOfflineBean.getQuestionData();
        } else {
            projectOfflineBean.getShortQuestionData();
        }

        Log.e("getCascade","11111");

    }

    //判断是否已下载问卷，未下载则提示下载
    private void initIsLoadQuestion() {
        // Type 1 checks the cached short questionnaire; every other type checks the full one.
        ProjectOfflineBean projectOfflineBean = ProjectOfflineBean.getByProject(project_id);
        String questionJson;
        if (type != 1) {
            questionJson = projectOfflineBean.getQuestionData();
        } else {
            questionJson = projectOfflineBean.getShortQuestionData();
        }
        // A cached questionnaire only has its "version" logged; an empty or null one triggers the
        // download prompt.
        if (questionJson != null && !questionJson.equals("")) {
            Log.e("questiondata", "json:" + JSONObject.parseObject(questionJson).getString("version"));
        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("是否下载问卷？")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            loadOffileQuestion();
                        }
                    })
                    .setCancelText("取消");
            // Not cancelable, so the prompt closes only through its confirm or cancel button.
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    //加载级联数据：问卷4245从assets读取，其余从服务器获取
    private void getJL() {
        // Without loaded tasks there is no question_id to look up, so nothing is fetched.
        if (taskList == null||taskList.size()==0) {
            return;
        }
        Log.e("getCascade","33333");
// 依据问卷ID 进行级联文件的匹配
        final String question_id = taskList.get(0).getInteger("question_id").toString();
        // This one question id reads its cascade from a bundled asset file instead of the server.
        if (question_id.equals("4245")) {

                // The asset is read on a new thread so the file read stays off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            InputStream inputStream = getAssets().open("hezehuanweicascabe.json");
                            byte[] buffer = new byte[0];
                            // The buffer is sized by available() and filled by a single read, then
                            // decoded as UTF-8.
                            buffer = new byte[inputStream.available()];
                            inputStream.read(buffer);
                            String inputStr = new String(buffer, "utf-8");
                            // Stored under the same "ssq-2data-cascade" + question_id key as the
                            // server branch, so readers see one key whichever source filled it.
                            SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data-cascade" + question_id, inputStr);
                        } catch (IOException e) {
                            NewToast.makeText("级联信息加载失败，请重新下载问卷");
                            e.printStackTrace();
                        }
                    }
                }).start();


        } else {
            Log.e("getCascade","44444");
            RequestParams params = new RequestParams();
            params.addBodyParameter("question_id", question_id);
            // Posts question_id to the "survey"/"getCascade" endpoint; the last argument is 1000 *
            // 60 * 3 = 180000, where loadOffileQuestion passes 60000.
            NetTool.send("survey", "getCascade", params, new NetToolCallBack() {
                @Override
                protected void onSuccess(final JSONObject object) {
                    final String casc = object.toJSONString();

                    // The previous cascade text is read only to log it next to the new one.
                    String tempTo = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "dy", "ssq-2data-cascade" + question_id, "");
                    Log.e("getCascade", "tempTo:" + tempTo);
                    Log.e("getCascade", "casc:" + casc);
                    Log.e("AllCityBox", "SharedPreferenceConstant.AREA_DATACascade + question_id:ssq-2data-cascade" + question_id);
                    // The whole response object is stored as JSON text, replacing any earlier
                    // cascade for this question.
                    SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data-cascade" + question_id, casc);

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("getCascade", "error:" + error.toString());
                    Log.e("getCascade", "msg:" + msg);
                    // The failure toast appears only while a network is active, so failures while
                    // offline stay silent.
                    if (isNet(ProjectDetailsActivity.this)) {
                        NewToast.makeText("级联信息加载失败，请重新下载问卷");
                    }
                }

            }, 1000 * 60 * 3);
        }




    }

    /**
     * Built on first use and reused, so platforms are added to the board once.
     */
    private ShareBoard mShareBoard;
    private void showBroadView() {
        // Board creation, platform list and callback setup run only on the first call.
        if (mShareBoard == null) {
            mShareBoard = new ShareBoard(ProjectDetailsActivity.this);
            // getPlatformList may return null, and then the board is shown with no platforms.
            List<String> plats = JShareInterface.getPlatformList();
            if (plats != null) {
                Log.e("detailsFX","plats:" + plats.toString());
                // This first loop only logs whether each platform's client is valid; every
                // platform is added in the next loop regardless.
                for (String p:plats){
                    boolean isValid = JShareInterface.isClientValid(p);
                    Log.e("detailsFX","platsBoo:"+p+";;;"+isValid);
                }
                for (String p : plats) {
                    SnsPlatform snsPlatform = createSnsPlatform(p);
                    mShareBoard.addPlatform(snsPlatform);
                }

            }
            // Taps on a platform go to mShareBoardlistener, which builds and sends the share.
            mShareBoard.setShareboardclickCallback(mShareBoardlistener);
        }

        mShareBoard.show();
    }

    /**
     * Maps a JShare platform name to a display label and an icon name; codeName repeats the icon
     * name, bgColor stays 0, and an unknown platform keeps its own name as label with empty icon
     * and code names.
     */
    public static SnsPlatform createSnsPlatform(String platform) {
        String shareName = "";
        String shareIcon = "";
        String codeName = "";
        int bgColor = 0;

        if (platform.equals(Wechat.Name)) {
            shareName = "微信";
            shareIcon = "jiguang_socialize_wechat";
            codeName = shareIcon;
        } else if (platform.equals(WechatMoments.Name)) {
            shareName = "朋友圈";
            shareIcon = "jiguang_socialize_wxcircle";
            codeName = shareIcon;
        } else if (platform.equals(WechatFavorite.Name)) {
            shareName = "微信收藏";
            shareIcon = "jiguang_socialize_wxfavorite";
            codeName = shareIcon;
        } else if (platform.equals(SinaWeibo.Name)) {
            shareName = "微博";
            shareIcon = "jiguang_socialize_sina";
            codeName = shareIcon;
        } else if (platform.equals(SinaWeiboMessage.Name)) {
            shareName = "微博私信";
            // The Weibo message entry reuses the Weibo icon name.
            shareIcon = "jiguang_socialize_sina";
            codeName = shareIcon;
        } else if (platform.equals(QQ.Name)) {
            shareName = "QQ";
            shareIcon = "jiguang_socialize_qq";
            codeName = shareIcon;
        }else if (platform.equals(QZone.Name)) {
            shareName = "QQ空间";
            shareIcon = "jiguang_socialize_qzone";
            codeName = shareIcon;
        } else if (platform.equals(Facebook.Name)) {
            shareName = "Facebook";
            shareIcon = "jiguang_socialize_facebook";
            codeName = shareIcon;
        } else if (platform.equals(FbMessenger.Name)) {
            shareName = "Messenger";
            shareIcon = "jiguang_socialize_messenger";
            codeName = shareIcon;
        }else {
            // Unknown platforms keep empty icon and code names.
            shareName = platform;
        }

        return ShareBoard.createSnsPlatform(shareName, platform, codeName, shareIcon, bgColor);
    }

    /**
     * Shares a web page whose link is the project's question URL built from netPorject_id, titled
     * from ShareTypeActivity.share_title, with a logo image URL.
     */
    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform platform, String share_media) {
            Log.e("detailsFX","snsPlatform:"+platform.toString());
            Log.e("detailsFX","platform:"+share_media);
            Log.e("detailsFX","netPorject_id:"+netPorject_id);
            String url="http://"+NetTool.hostName+"/"+NetTool.web+"/Home/Question/question/id/"+netPorject_id+".html";
            ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                    shareParams.setTitle(ShareTypeActivity.share_title);
                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                    shareParams.setImageUrl("http://" + NetTool.host+"/"+NetTool.web+"/logo1.png");
                    shareParams.setUrl(url);

            // The result comes back through mShareListener, which posts a toast message to
            // handler.
            JShareInterface.share(share_media, shareParams, mShareListener);

        }
    };

    /**
     * Each outcome is sent to handler as message 2 with its text, so the toast and dialog
     * dismissal run on the thread that owns handler rather than in the callback.
     */
    private PlatActionListener mShareListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            // handler is a field set at construction, so this check passes whenever the activity
            // instance exists.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = "分享成功";
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (handler != null) {
                Log.e("detailsFX","error.getMessage():"+error.getMessage());
                Message msg = handler.obtainMessage();
                msg.what = 2;
                // The failure text appends the throwable's message to the failure prefix.
                msg.obj = "分享失败:" + error.getMessage();
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = "分享取消";
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * Created as a field initializer, so it is bound to the Looper of the thread that constructs
     * the activity, the main thread. Message 1 cancels the loading dialog; message 2 toasts its
     * text and dismisses progressDialog when showing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Sent by newDialogCancel and toDialogCancel; newDialog is created in
                    // loadTaskList before either can post.
                    newDialog.cancel();
                    break;
                case 2:
                    String ss = (String) msg.obj;
                    Toast.makeText(ProjectDetailsActivity.this, ss, Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Filters the JPItem list by site name, drops hidden tasks, and shows the results in a
     * separate list whose row buttons open questionnaires.
     */
    @OnClick(R.id.bt_search_go)
    public void search(View v) {
        // The query is taken as typed, with no trimming, so surrounding spaces must match the site
        // name too.
        String searchStr = etSearch.getText().toString();
        //加载控件搜索
        itemsSearch.clear();
        // Searches items, which holdItems rebuilds on each location event, not taskList.
        Log.e("items", "items=" + items.size());
        for (JPItem item : items) {

            // An empty query matches every item, because contains("") is true.
            if (item.getSite_name().contains(searchStr)) {
                Log.e("items", "item=" + item.toString());
                Log.e("items", "item=" + item.getDistancethis());
                itemsSearch.add(item);
            } else if (searchStr.equals("")) {
                itemsSearch.add(item);
            }

        }
        // A fresh mutable list, because the single-id case below calls add on it.
        List<String> hiddenIds = new ArrayList<>();
        List<JPItem> isRemoveItem = new ArrayList<>();
        // Hidden ids live in preference file "hide_dot" under project_id + "hidedot", as
        // comma-separated task ids.
        String hiddenIdsText = (String) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "hide_dot", project_id + "hidedot", "");
        Log.e("stringList", "stringList" + hiddenIdsText);
        if (hiddenIdsText != null && !hiddenIdsText.equals("")) {

            // "12,15" becomes ["12","15"]; a trailing comma, as in "12,", also gives just ["12"]
            // because split drops trailing empty strings.
            if (hiddenIdsText.contains(",")) {
                // Arrays.asList gives a fixed-size list; it is only read from after this.
                hiddenIds = Arrays.asList(hiddenIdsText.split(","));
            } else {
                // A text with no comma is one id, added to the mutable list.
                hiddenIds.add(hiddenIdsText);
            }
        }
        // Collects every search item whose task id equals a hidden id, comparing strings exactly.
        if (hiddenIds != null && hiddenIds.size() > 0) {
            for (int j = 0; j < hiddenIds.size(); j++) {
                for (int i = 0; i < itemsSearch.size(); i++) {
                    if (hiddenIds.get(j).equals(itemsSearch.get(i).getTaskId())) {
                        isRemoveItem.add(itemsSearch.get(i));
                    }
                }
            }
        }

        //需要隐藏点
//        如果是问题分享就不隐藏点
        if (isRemoveItem.size() > 0) {

            // For type 4 or 5 the hidden tasks stay in the results; other types remove them.
            if (type == 4 || type == 5) {
            } else {
                for (JPItem jpItem : isRemoveItem) {
                    if (itemsSearch.contains(jpItem)) {
                        itemsSearch.remove(jpItem);
                    }
                }
            }
        }
        // The search list replaces the pull-to-refresh list in the same space.
        pullToRefreshListView.setVisibility(View.GONE);
        lvSearchResult.setVisibility(View.VISIBLE);
        Log.i("marker", "JPItem:" + isRemoveItem.toString());
        Log.i("marker", "JPItem:" + itemsSearch.size());

        // A new adapter over itemsSearch is set on every search, so results follow the list built
        // just above.
        lvSearchResult.setAdapter(new JayLvBaseAdapter<JPItem>(this, itemsSearch, R.layout.project_task_list_item2) {
            @Override
            public void convert(ViewHolder helper, final JPItem json) {
                helper.setText(R.id.tvTitle, json.getSite_name());
                helper.setText(R.id.targetNum, json.getNum());
                helper.setText(R.id.residueNum, json.getPass_num());
                Log.e("item.getFrom_time()", "item.getFrom_time()=" + json.getFrom_time());
                helper.setText(R.id.tv_task_days, json.getDays());
                helper.setText(R.id.latticeName, json.getAddress());
                helper.setText(R.id.distance, json.getDistancethis());
                helper.setText(R.id.completeNum, json.getComplete_question());
                Log.e("type", "type==" + type);
                // Only type 1 shows the short questionnaire button.
                if (type != 1) {
                    helper.getView(R.id.btnShort).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.btnShort).setVisibility(View.VISIBLE);
                    // Preference file "short_question", keyed by task id, records whether the
                    // short questionnaire was done; the long button stays disabled until it is
                    // true.
                    boolean flag = (boolean) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "short_question", json.getTaskId(), false);
                    if (flag) {
                        helper.getView(R.id.btnLong).setEnabled(true);
                    } else {
                        helper.getView(R.id.btnLong).setEnabled(false);
                    }
                }
                Log.e("CheckPhoto", "type:" + type);
                // These two fields are written by every bound row from type, so the long button
                // reads values that depend on type alone.
                if (type == 4 || type == 5) {
                    Log.e("CheckPhoto", "type:" + type);
                    helper.getView(R.id.yuyuerenwu).setVisibility(View.VISIBLE);
                    isYuyue = true;
                } else {
                    helper.getView(R.id.yuyuerenwu).setVisibility(View.GONE);
                    isYuyue = false;
                }
                if (type != 1) {
                    issmgk = false;
                } else {
                    issmgk = true;
                }


                // Opens the short questionnaire, sending location_describe: "3" without task
                // coordinates or radius, "1" inside the radius, and "2" or "4" when the user opens
                // it anyway from outside.
                helper.setBtnClickListener(R.id.btnShort, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset per tap so a value left by an earlier tap is not reused.
                        location_describe = "";
                        // Taken from the row's distance text, so a row with no text yields the
                        // 100000 default.
                        distance = parseDistanceText(json.getDistancethis());
                        // Read again at tap time, so a short questionnaire finished since binding
                        // shows the repeat prompt.
                        boolean flag = (boolean) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "short_question", json.getTaskId(), false);
                        if (!flag) {


                            // A null or zero latitude, longitude or radius means the task cannot
                            // be located; the null tests come first so the zero comparisons never
                            // unbox null.
                            if (json.getLat() == null || json.getLat() == 0 || json.getLng() == null || json.getLng() == 0
                                    || json.getDistance() == null || json.getDistance() == 0) {
                                location_describe = "3";
                                Intent intent = new Intent(ProjectDetailsActivity.this, ShortQuestionActivity.class);
                                intent.putExtra("task_id", json.getTaskId());
                                intent.putExtra("question_id", json.getQuestion_id());
                                intent.putExtra("jsonData", json.getTaskData());
                                intent.putExtra("title", "短卷");
                                intent.putExtra("location_describe", location_describe);
                                // SINGLE_TOP reuses ShortQuestionActivity when it is already on
                                // top of the task stack instead of stacking a copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            } else {
                                // Strict comparison in metres: text "0.85Km" gives 850, so with a
                                // radius of 1000 the value is "1"; exactly 1000 falls through to
                                // the warning.
                                if (distance < json.getDistance()) {
                                    location_describe = "1";
                                    Intent intent = new Intent(ProjectDetailsActivity.this, ShortQuestionActivity.class);
                                    intent.putExtra("task_id", json.getTaskId());
                                    intent.putExtra("question_id", json.getQuestion_id());
                                    intent.putExtra("jsonData", json.getTaskData());
                                    intent.putExtra("title", "短卷");
                                    intent.putExtra("location_describe", location_describe);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                } else {
                                    // Outside the radius the user is warned and can still open the
                                    // questionnaire with the confirm button.
                                    SweetAlertDialog pDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("请抵达指定地点后，再次打开问卷！")
                                            .setConfirmText("就是要打开")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();

                                                    // 100000 is the value parseDistanceText returns for
                                                    // missing text, so an equal value is recorded as "4"
                                                    // and any other outside distance as "2".
                                                    if (distance == 100000) {
                                                        location_describe = "4";//定位失败
                                                    } else {
                                                        location_describe = "2";//范围外
                                                    }


                                                    Intent intent = new Intent(ProjectDetailsActivity.this, ShortQuestionActivity.class);
                                                    intent.putExtra("task_id", json.getTaskId());
                                                    intent.putExtra("question_id", json.getQuestion_id());
                                                    intent.putExtra("jsonData", json.getTaskData());
                                                    intent.putExtra("title", "短卷");
                                                    intent.putExtra("location_describe", location_describe);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setCancelText("确定");
                                    // Not cancelable, so only its confirm or cancel button closes
                                    // it.
                                    pDialog.setCancelable(false);
                                    pDialog.show();
                                }
                            }


                        } else {
                            // A repeat run of the short questionnaire needs confirmation, then the
                            // same coordinate and radius checks as a first run.
                            SweetAlertDialog pDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("提示")
                                    .setContentText("短卷已执行过，是否再次执行")
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            // Same checks and extras as the first-run branch, run
                                            // after the user confirms the repeat.
                                            if (json.getLat() == null || json.getLat() == 0 || json.getLng() == null || json.getLng() == 0
                                                    || json.getDistance() == null || json.getDistance() == 0) {
                                                location_describe = "3";
                                                Intent intent = new Intent(ProjectDetailsActivity.this, ShortQuestionActivity.class);
                                                intent.putExtra("task_id", json.getTaskId());
                                                intent.putExtra("question_id", json.getQuestion_id());
                                                intent.putExtra("jsonData", json.getTaskData());
                                                intent.putExtra("title", "短卷");
                                                intent.putExtra("location_describe", location_describe);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                            } else {
                                                // Uses distance as parsed when the button was
                                                // tapped.
                                                if (distance < json.getDistance()) {
                                                    location_describe = "1";
                                                    Intent intent = new Intent(ProjectDetailsActivity.this, ShortQuestionActivity.class);
                                                    intent.putExtra("task_id", json.getTaskId());
                                                    intent.putExtra("question_id", json.getQuestion_id());
                                                    intent.putExtra("jsonData", json.getTaskData());
                                                    intent.putExtra("title", "短卷");
                                                    intent.putExtra("location_describe", location_describe);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    startActivity(intent);
                                                } else {
                                                    // Inner warning for a repeat run outside the radius,
                                                    // with the same "4" or "2" choice.
                                                    SweetAlertDialog pDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                            .setTitleText("请抵达指定地点后，再次打开问卷！")
                                                            .setConfirmText("就是要打开")
                                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                @Override
                                                                public void onClick(SweetAlertDialog sDialog) {
                                                                    sDialog.dismiss();
                                                                    if (distance == 100000) {
                                                                        location_describe = "4";
                                                                    } else {
                                                                        location_describe = "2";
                                                                    }
                                                                    Intent intent = new Intent(ProjectDetailsActivity.this, ShortQuestionActivity.class);
                                                                    intent.putExtra("task_id", json.getTaskId());
                                                                    intent.putExtra("question_id", json.getQuestion_id());
                                                                    intent.putExtra("jsonData", json.getTaskData());
                                                                    intent.putExtra("title", "短卷");
                                                                    intent.putExtra("location_describe", location_describe);
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                    startActivity(intent);
                                                                }
                                                            })
                                                            .setCancelText("确定");
                                                    // Not cancelable, like the first-run warning.
                                                    pDialog.setCancelable(false);
                                                    pDialog.show();
                                                }
                                            }

                                        }
                                    })
                                    .setCancelText("取消");

                            // Unlike the other prompts here, this one keeps the dialog's default
                            // cancelable setting.
                            pDialog.show();


                        }
                    }
                });
                // Opens the long questionnaire; isYuyue adds a quota check, issmgk skips the
                // location check, and any other case runs the same radius check as the short
                // button.
                helper.setBtnClickListener(R.id.btnLong, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        location_describe = "";
                        // Parsed again for this button so the long questionnaire does not reuse
                        // the short button's value.
                        distance = parseDistanceText(json.getDistancethis());
                        Log.e("jsonData", "type=" + type);
                        // With isYuyue the row's target count must exceed its complete_short count
                        // before anything opens.
                        if (isYuyue) {
                            // num must be an integer string or Integer.valueOf throws.
                            int intMubiao = Integer.valueOf(json.getNum());
                            int intshort = 0;
                            // A null or empty complete_short counts as 0.
                            if (json.getComplete_short() != null && !("").equals(json.getComplete_short())) {
                                intshort = Integer.valueOf(json.getComplete_short());
                            }
                            Log.e("question_num", "mubiao=" + intMubiao + "question_short=" + intshort);
                            // Example: num "10" with complete_short "8" opens; "10" against "10"
                            // shows the quota-exceeded dialog.
                            if (intMubiao > intshort) {

                                if (json.getLat() == null || json.getLat() == 0 || json.getLng() == null || json.getLng() == 0
                                        || json.getDistance() == null || json.getDistance() == 0) {
                                    // Without coordinates or a radius the long questionnaire opens
                                    // with "3".
                                    location_describe = "3";
                                    Intent intent = new Intent(ProjectDetailsActivity.this, QuestionActivity.class);
                                    // QuestionActivity gets type 1, the project type as text in
                                    // qtype, the question and task ids, the project name as title,
                                    // and the task JSON snapshot.
                                    intent.putExtra("type", 1);
                                    intent.putExtra("qtype", "" + type);
                                    intent.putExtra("questionid", json.getQuestion_id());
                                    intent.putExtra("task_id", json.getTaskId());
                                    Log.e("task_id", "task_id=" + json.getTaskId());
                                    Log.e("task_id", "type=" + type);
                                    intent.putExtra("title", project_name);
                                    intent.putExtra("jsonData", json.getTaskData());
                                    intent.putExtra("location_describe", location_describe);
                                    // ukey comes from preference file "short_question" under
                                    // "ukey" + task id, and is "" when none is stored.
                                    intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "short_question", "ukey" + json.getTaskId(), ""));
                                    startActivity(intent);
                                } else {
                                    // Same strict metre comparison as the short button.
                                    if (distance < json.getDistance()) {
                                        location_describe = "1";
                                        Intent intent = new Intent(ProjectDetailsActivity.this, QuestionActivity.class);
                                        intent.putExtra("type", 1);
                                        intent.putExtra("qtype", "" + type);
                                        intent.putExtra("questionid", json.getQuestion_id());
                                        intent.putExtra("task_id", json.getTaskId());
                                        Log.e("task_id", "task_id=" + json.getTaskId());
                                        Log.e("task_id", "type=" + type);
                                        intent.putExtra("title", project_name);
                                        intent.putExtra("jsonData", json.getTaskData());
                                        intent.putExtra("location_describe", location_describe);
                                        intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "short_question", "ukey" + json.getTaskId(), ""));
                                        startActivity(intent);
                                    } else {
                                        // Outside the radius with the quota not reached: the user
                                        // is warned and can still open it.
                                        SweetAlertDialog pDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("请抵达指定地点后，再次打开问卷！")
                                                .setConfirmText("就是要打开")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismiss();

                                                        // 100000 means no distance text was parsed, recorded
                                                        // as "4"; otherwise "2".
                                                        if (distance == 100000) {
                                                            location_describe = "4";
                                                        } else {
                                                            location_describe = "2";
                                                        }
                                                        Intent intent = new Intent(ProjectDetailsActivity.this, QuestionActivity.class);
                                                        intent.putExtra("type", 1);
                                                        intent.putExtra("qtype", "" + type);
                                                        intent.putExtra("questionid", json.getQuestion_id());
                                                        intent.putExtra("task_id", json.getTaskId());
                                                        Log.e("task_id", "task_id=" + json.getTaskId());
                                                        intent.putExtra("title", project_name);
                                                        intent.putExtra("location_describe", location_describe);
                                                        intent.putExtra("jsonData", json.getTaskData());
                                                        intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "short_question", "ukey" + json.getTaskId(), ""));
                                                        startActivity(intent);

                                                    }
                                                })
                                                .setCancelText("确定");
                                        pDialog.setCancelable(false);
                                        pDialog.show();
                                    }
                                }


                            } else {
                                // Shown when completed short questionnaires have reached the
                                // target count; it has no action beyond closing.
                                SweetAlertDialog pDialog = new SweetAlertDialog(
                                        ProjectDetailsActivity.this,
                                        SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("问卷超标");
                                pDialog.setContentText("请先去删除旧的问卷再来添加");
                                pDialog.setConfirmText("确定");
                                pDialog.show();

                            }



                        } else if (issmgk) {
                            // Type 1 opens the long questionnaire with an empty location_describe
                            // and no location check.
                            location_describe = "";
                            Intent intent = new Intent(ProjectDetailsActivity.this, QuestionActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("qtype", "" + type);
                            intent.putExtra("questionid", json.getQuestion_id());
                            intent.putExtra("task_id", json.getTaskId());
                            Log.e("task_id", "task_id=" + json.getTaskId());
                            Log.e("task_id", "type=" + type);
                            intent.putExtra("title", project_name);
                            intent.putExtra("jsonData", json.getTaskData());
                            intent.putExtra("location_describe", location_describe);
                            intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "short_question", "ukey" + json.getTaskId(), ""));
                            startActivity(intent);
                        } else {
                            // Any type other than 1, 4 or 5: the same coordinate and radius checks
                            // as the isYuyue path, without the quota.
                            if (json.getLat() == null || json.getLat() == 0 || json.getLng() == null || json.getLng() == 0
                                    || json.getDistance() == null || json.getDistance() == 0) {
                                location_describe = "3";
                                Intent intent = new Intent(ProjectDetailsActivity.this, QuestionActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("qtype", "" + type);
                                intent.putExtra("questionid", json.getQuestion_id());
                                intent.putExtra("task_id", json.getTaskId());
                                Log.e("task_id", "task_id=" + json.getTaskId());
                                Log.e("task_id", "type=" + type);
                                intent.putExtra("title", project_name);
                                intent.putExtra("jsonData", json.getTaskData());
                                intent.putExtra("location_describe", location_describe);
                                intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "short_question", "ukey" + json.getTaskId(), ""));
                                startActivity(intent);
                            } else {
                                // Example: "1.20Km" gives 1200 m, which against a radius of 500
                                // falls to the warning dialog.
                                if (distance < json.getDistance()) {
                                    location_describe = "1";
                                    Intent intent = new Intent(ProjectDetailsActivity.this, QuestionActivity.class);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("qtype", "" + type);
                                    intent.putExtra("questionid", json.getQuestion_id());
                                    intent.putExtra("task_id", json.getTaskId());
                                    Log.e("task_id", "task_id=" + json.getTaskId());
                                    Log.e("task_id", "type=" + type);
                                    intent.putExtra("title", project_name);
                                    intent.putExtra("jsonData", json.getTaskData());
                                    intent.putExtra("location_describe", location_describe);
                                    intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "short_question", "ukey" + json.getTaskId(), ""));
                                    startActivity(intent);
                                } else {
                                    // Warning for the plain path, with the same choice of "4" or
                                    // "2" on confirm.
                                    SweetAlertDialog pDialog = new SweetAlertDialog(ProjectDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("请抵达指定地点后，再次打开问卷！")
                                            .setConfirmText("就是要打开")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();

                                                    // Sentinel check for a missing distance text, as in
                                                    // the other branches.
                                                    if (distance == 100000) {
                                                        location_describe = "4";
                                                    } else {
                                                        location_describe = "2";
                                                    }
                                                    Intent intent = new Intent(ProjectDetailsActivity.this, QuestionActivity.class);
                                                    intent.putExtra("type", 1);
                                                    intent.putExtra("qtype", "" + type);
                                                    intent.putExtra("questionid", json.getQuestion_id());
                                                    intent.putExtra("task_id", json.getTaskId());
                                                    Log.e("task_id", "task_id=" + json.getTaskId());
                                                    Log.e("task_id", "type=" + type);
                                                    intent.putExtra("title", project_name);
                                                    intent.putExtra("location_describe", location_describe);
                                                    intent.putExtra("jsonData", json.getTaskData());
                                                    intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "short_question", "ukey" + json.getTaskId(), ""));
                                                    startActivity(intent);

                                                }
                                            })
                                            .setCancelText("确定");
                                    // Not cancelable, so only its buttons close it.
                                    pDialog.setCancelable(false);
                                    pDialog.show();
                                }
                            }


                        }
                    }
                });
            }

        });
    }


    /**
     * Reads the Intent extras, adjusts the share and QR buttons for type 3, loads the header and
     * task list, and refreshes the list when scrolling stops.
     */
    protected void init(){
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        project_name = intent.getStringExtra("project_name");
        // A missing "type" extra gives 0, which follows the plain path in every branch.
        type = intent.getIntExtra("type",0);


        // Long.valueOf(project_id) must succeed here, so a missing or non-numeric project id stops
        // init with an exception.
        ProjectOfflineBean projectOfflineBean = ProjectOfflineBean.find(ProjectOfflineBean.class,
                Long.valueOf(project_id));


        dudao = intent.getStringExtra("dudao");
        mobile = intent.getStringExtra("mobile");
        // Type 3 turns the map button into a share button and shows the QR button.
        if(type==3){
            tvMapTask.setText("  分    享  ");
            tvQrCode.setVisibility(View.VISIBLE);
        }else{
            tvQrCode.setVisibility(View.GONE);
        }
        // loadProject fills the header; loadTaskList builds the adapter that the scroll listener
        // below refreshes.
        loadProject();
        loadTaskList();


        // Refreshes the rows when scrolling stops, so distance and count text changed during a
        // scroll are drawn.
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e("AbsListView","AbsListView="+scrollState);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Shows cached details first when the project was saved offline, then always asks the server
     * and shows that answer too.
     */
    protected void loadProject() {
        ProjectOfflineBean projectOfflineBean = ProjectOfflineBean.getByProject(project_id);

        // Cached detail, short and full questionnaire JSON are parsed only for a saved project.
        if (projectOfflineBean.isSaved()){
            try {
                // Empty cached text is skipped; a parse or display error is caught and printed, so
                // the server request below still runs.
                if (!"".equals(projectOfflineBean.getDetailData())) {
                   JSONObject detailData = JSON.parseObject(projectOfflineBean.getDetailData());
                   showProjectDetail(detailData);
                }

                    if (!"".equals(projectOfflineBean.getShortQuestionData())) {
                        shortQuestionData =  JSON.parseObject(projectOfflineBean.getShortQuestionData());
                    }
                    if (!"".equals(projectOfflineBean.getQuestionData())) {
                        questionData =  JSON.parseObject(projectOfflineBean.getQuestionData());
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Sent on every call, whether or not cached data was shown.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", project_id);
        NetTool.send("survey", "projectdetail", params, new NetToolCallBack() {

            @Override
            protected void onSuccess(JSONObject object) {
                // The server reply is stored through ProjectOfflineBean.saveData before it is
                // shown, so the next open can show it offline.
                ProjectOfflineBean.saveData(object);
                showProjectDetail(object);

            }

        });
    }

    /**
     * Fills the header from a project JSON and keeps it in projectData.
     */
    private void showProjectDetail(JSONObject json){
        tvTitle.setText(json.getString("name"));
        Log.e("nickname","name="+json.getString("name"));
        JSONObject jsonObject = json.getJSONObject("customer");
        // The customer object may be absent; then the customer name and phone stay as they were.
        if (jsonObject!=null) {
            tvCustomName.setText(jsonObject.getString("name"));
        }
        // The person field comes from the Intent extra, not from the JSON.
        tvCustomPerson.setText(dudao);
        if (jsonObject!=null) {
            // The phone shown is the Intent's mobile extra, gated on the customer object being
            // present.
            tvCustomTel.setText(mobile);
        }
        json.getJSONObject("answer");
        this.projectData = json;
    }

    /**
     * Builds the task list, its adapter and the paging helper, then loads the local first page and
     * hides stored hidden tasks.
     */
    protected void loadTaskList() {



        // A new list each time, shared by the adapter and PullToRefreshUtils created below.
        taskList = new ArrayList<>();

        // Not cancelable; with the personal location setting it is shown now and cancelled by
        // handler after 7 seconds, or 3 seconds after a location event.
        newDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        newDialog.setTitleText("加载中");
        newDialog.setCancelable(false);
        if (personal_location_boo) {
            newDialog.show();
            toDialogCancel();
        }



        // BOTH enables pulling from either end of the list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ViewMapListBindAdapter<>(this,ProjectTaskListItemView.class, taskList);
        // The helper fills taskList through the "survey"/"gettasks" request and notifies the same
        // adapter.
        pullToRefreshUtils = new PullToRefreshUtils(
                pullToRefreshListView, taskList, adapter, "survey","gettasks");
        // Up to 300 tasks per page.
        pullToRefreshUtils.setPageSize(300);
        HashMap<String, String> map = new HashMap<String, String>();
        // The task request carries project_id and status "0".
        map.put("project_id", project_id);
        map.put("status", "0");
        Log.e("examJson","LocationConstant.latitude:"+LocationConstant.latitude);
        Log.e("examJson","LocationConstant.longitude:"+LocationConstant.longitude);

        pullToRefreshUtils.setOtherParam(map);
        pullToRefreshUtils.setOnRefreshUtilListener(new OnRefreshUtilListener() {
            @Override
            public void onNoData() {
                noDataView.setVisibility(View.VISIBLE);
                if (type == 4 || type == 5) {
                } else {
                    hideDot();
                }

            }


            @Override
            public void onDataLoadSuccess(List list) {
                Log.e("JSONObject","data:"+list.toString());
                Log.e("examJson","taskList:"+taskList.toString());
                noDataView.setVisibility(View.INVISIBLE);
                // Holds the raw list from the helper.
                mapList = list;
                for (JSONObject json : ((List<JSONObject>) list)) {
                    // Copies server fields under the names the row views and holdItems read:
                    // taskId, havedays, questionid, plus the project name and type.
                    json.put("taskId", json.getString("id"));
                    json.put("havedays", json.getString("days"));
                    json.put("projectname", project_name);
                    json.put("questionid",json.getString("question_id"));
                    Log.e("examJson","json.getString(\"question_id\"):"+json.getString("questionid"));
                    json.put("type", "" + type);
                    if(type==3){
                        // Overwritten for each task, so after the loop it holds the last task's
                        // id.
                        netPorject_id =  json.getString("id");
                    }
                    // The snapshot is taken before complete_short and complete_question are added,
                    // so the questionnaire screens get task JSON without those counts.
                    json.put("taskData", json.toJSONString());
                    // Short records saved locally for this task.
                    int shortCount = BeginProjectBean.findShortIdNum(0, json.getString("id"));
                    // Records for this task not yet uploaded.
                    int offsetCount = UploadManager.getInstance().getIdUnUploadList(json.getString("id"));
                    // getIntValue gives 0 when complete_num is missing.
                    int serverCount = json.getIntValue("complete_num");
                    // num must be an integer string or this throws.
                    int xuyaoNum = Integer.parseInt(json.getString("num"));

                    // Example: 2 local short records, 1 pending upload and 5 on the server give
                    // complete_short "8" and complete_question "6".
                    json.put("complete_short", "" + (shortCount + offsetCount + serverCount));
                    json.put("complete_question", "" + (offsetCount + serverCount));


                    Log.e("JSONObject","JSONObject" + json.toString());
                    Log.e("JSONObject","JSONObject" + json.getString("id"));
                    Log.e("JSONObject","JSONObject" + json.getString("site_path"));
                    Log.e("JSONObject","JSONObject" + json.getString("lat"));
                    Log.e("JSONObject","JSONObject" + json.getString("lng"));
                    Log.e("JSONObject","JSONObject" + json.getString("address"));
                    Log.e("JSONObject","num"+xuyaoNum);
                    // A new bean per task, so an earlier task's bean already in mapItems is not
                    // changed.
                    mapItem=new MapLatLngBean();

                    // Lat, lng and id must all be present and non-empty before they are parsed
                    // into the bean.
                    if(json.getString("lat")!=null
                            &&json.getString("lng")!=null
                            &&json.getString("id")!=null&&!json.getString("lng").equals("")
                            && !json.getString("lat").equals("")
                            &&  !json.getString("id").equals(""))
                        {
                        mapItem.setName(json.getString("site_path"));
                        mapItem.setId(Integer.parseInt(json.getString("id")));
                        mapItem.setLat(Double.parseDouble(json.getString("lat")));
                        mapItem.setLng(Double.parseDouble(json.getString("lng")));
                        mapItem.setAddaddress(json.getString("address"));

                        // A point is kept only while answers are still needed and the coordinates
                        // are not both zero; num 10 against 1 + 5 done keeps it, num 6 against 6
                        // done drops it.
                        if ((xuyaoNum > (offsetCount + serverCount))&&(mapItem.getLat()!=0 || mapItem.getLng()!=0))  {
                            mapItems.add(mapItem);
                        }
                    }

                    Log.i("value", "map:" + mapItems.toString());


                }

                // Hidden tasks are removed after all points are collected, except for type 4 or 5.
                if(type==4 || type==5){
                }else{
                    hideDot();
                }




                // dataNum goes from 0 to 1 here and nowhere else, so getJL runs only on the first
                // successful load of this instance.
                if(dataNum==0){
                    getJL();
                    dataNum+=1;
                }
            }
        });
        // The adapter goes on the inner ListView that PullToRefreshListView wraps.
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        // Loads page 0 through the helper before any pull, so listener callbacks can fire right
        // after setup.
        pullToRefreshUtils.loadLocal(0);
        // Removes stored hidden tasks from whatever the list holds now, except for type 4 or 5.
        if(type==4 ||type==5){
        }else {
            hideDot();
        }
    }

    //判断连接网络的方法
    public boolean isNet(Context mContext) {
        // False when no context is given; otherwise true whenever an active network is reported,
        // connected or not.
        boolean flag = false;
        if (mContext != null) {
            //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            //获取网络连接管理的对象
            flag = connectivity.getActiveNetworkInfo() != null;
        }

        return flag;
    }

    //隐藏图点
    private void hideDot() {
        // Mutable, because the single-id case calls add.
        List<String> hiddenIds = new ArrayList<String>();
        List<JSONObject> isRemoveItem = new ArrayList<JSONObject>();

        // Same preference file and key as search, so both hide the same task ids.
        String hiddenIdsText = (String) SharedPreferenceUtil.getData(ProjectDetailsActivity.this, "hide_dot", project_id + "hidedot", "");
        Log.e("Pid+Tid", "stringList=" + hiddenIdsText + ",project_id=" + project_id);
        if (hiddenIdsText != null && !hiddenIdsText.equals("")) {

            if (hiddenIdsText.contains(",")) {
                // "3,7" gives ["3","7"]; the fixed-size list from asList is only read.
                hiddenIds = Arrays.asList(hiddenIdsText.split(","));
            } else {
                hiddenIds.add(hiddenIdsText);
            }
        }
        // Collects every task whose "id" text equals a hidden id exactly.
        if (hiddenIds != null && hiddenIds.size() > 0) {
            for (int j = 0; j < hiddenIds.size(); j++) {
                for (int i = 0; i < taskList.size(); i++) {
                    if (hiddenIds.get(j).equals(taskList.get(i).getString("id"))) {
                        isRemoveItem.add(taskList.get(i));
                    }
                }
            }
        }

        //需要隐藏点
        if (isRemoveItem.size() > 0) {

            // Removal happens after collection so the loop above does not change the list it
            // walks.
            for (JSONObject jpItem : isRemoveItem) {
                if (taskList.contains(jpItem)) {
                    taskList.remove(jpItem);
                }
            }
        }
        // Redraws the shared list after removals, or even when nothing was removed.
        adapter.notifyDataSetChanged();
    }

    /**
     * On every location update, recomputes the distance text for each task against the current
     * position. Every update rebuilds the search items from the tasks.
     */
    public void onEventMainThread(LocationEvent locationEvent) {
//        如果是问题分享就不隐藏点
        if (type == 4 || type == 5) {
        } else {
            // Hidden tasks are removed first, so they are neither measured nor given search items.
            hideDot();
        }
        // Current position from the event, used against each task's coordinates.
        LatLng curDot = new LatLng(locationEvent.getLat(), locationEvent.getLong());
        eveNum += 1;
        Log.i("sizessss", "eveNum" + eveNum);
        // Cleared and rebuilt from taskList on every event.
        items.clear();
        for (JSONObject json : taskList) {
            Double lat =json.getDouble("lat");
            Double lng =json.getDouble("lng");
            // A task with null or zero latitude or longitude gets no new distance1 text.
            if ((lat != null && lat != 0D) && (lng != null && lng != 0D)) {
                // DistanceUtil returns metres between the two points.
                double distance = DistanceUtil.getDistance(curDot, new LatLng(lat, lng));//获取两点距离
                // The text is in km with two decimals, for example 1534.2 m becomes "1.53Km" and
                // 850 m "0.85Km"; the task view, SortBy and search parse this suffix.
                json.put("distance1", String.format("%.2f", distance / 1000) + "Km");

            } else {
                json.put("distance", "");
            }

            // Search items are rebuilt on every event, so they follow the current tasks and
            // distances.
            holdItems(json,new JPItem());

        }
        Log.i("sizessss", "itemssize:"+items.size());

        //按距离排序
        if (personal_location_boo) {
            try {
                // Sorting is ascending by distance1; an exception from SortBy, such as one from a
                // task without distance1 text, is swallowed and the refresh below still runs.
                Collections.sort(taskList, new SortBy());
            } catch (Exception e) {

            }
        }
        Log.i("sizessss", "taskList:" + taskList.toString());

        // Redraws the list with new distances and, when sorted, the new order.
        adapter.notifyDataSetChanged();
        Log.i("sizessss", "eveNum" + eveNum);
        if (personal_location_boo) {
            // Schedules the loading dialog's cancel 3 seconds after this event.
            newDialogCancel();
        }


    }

    /**
     * Sleeps 3000 ms on a new thread, then posts message 1 so the dialog is cancelled on handler's
     * thread.
     */
    public void newDialogCancel() {

        new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                // An interrupted sleep is printed and the message is still sent.
                handler.obtainMessage(1).sendToTarget();


            }
        }.start();


    }

    /**
     * Same as newDialogCancel with a 7000 ms wait, started when the loading dialog first shows.
     */
    public void toDialogCancel() {

        new Thread() {
            public void run() {
                try {
                    sleep(7000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(1).sendToTarget();

            }
        }.start();
    }


    // The text comes from the location event. "1.53Km" drops 2 characters to give 1.53 * 1000 =
    // 1530 m. "850.00m" drops 1 character to give 850.0 m. Null gives the 100000 default.
    private double parseDistanceText(String text) {
        if (text != null) {
            // "Km" is tested first because it also contains "m"; testing "m" first would strip
            // only the last character of "1.53Km" and fail to parse "1.53K".
            if (text.contains("Km")) {
                return Double.parseDouble(text.substring(0, text.length() - 2)) * 1000D;
            } else if (text.contains("m")) {
                // Any other text containing "m" drops its final character; text ending in
                // something else fails to parse and throws.
                return Double.parseDouble(text.substring(0, text.length() - 1));
            }
        }
        // Null text, or text with neither suffix, gives 100000, the value the dialogs treat as an
        // unknown distance.
        return 100000;
    }

    //保存任务信息，供搜索使用
    private void holdItems(JSONObject json,JPItem item){
        // Coordinates are read with getDouble, which gives null for missing keys.
        item.setLat(json.getDouble("lat"));
        item.setLng(json.getDouble("lng"));
        Log.e("complete_question","com2:"+json.getString("complete_question"));
        item.setComplete_question(json.getString("complete_question"));
        Log.e("complete_question","com3:"+json.getString("complete_question"));
        item.setSite_name(json.getString("site_name"));
        item.setAddress(json.getString("address"));
        item.setComplete_short(json.getString("complete_short"));
        // The distance text comes from distance1, set by the location event, so it is null for
        // tasks without coordinates.
        item.setDistancethis(json.getString("distance1"));
        item.setFrom_time(json.getString("from_time"));
        item.setTo_time(json.getString("to_time"));
        item.setNum(json.getString("num"));
        // Passes on the task JSON snapshot made in onDataLoadSuccess for the questionnaire
        // screens.
        item.setTaskData(json.getString("taskData"));

        item.setPass_num(json.getString("pass_num"));
        // taskId was copied from "id" in onDataLoadSuccess, so hidden-id matching in search
        // compares against the server id.
        item.setTaskId(json.getString("taskId"));
        // The task's radius in metres, compared with the parsed distance by the row buttons.
        item.setDistance(json.getDouble("distance"));
        item.setDays(json.getString("days"));
        item.setQuestion_id(json.getString("question_id"));

            System.out.println("每个item内容："+item.toString());
        Log.e("item_println","item:"+item);
        // Appended in taskList order; the list is sorted afterwards only when the personal
        // location setting is on.
        items.add(item);

    }

    /**
     * Orders task JSON by the distance1 text in metres, nearest first; "0.85Km" is 850 and
     * "1.53Km" is 1530, so the first sorts before the second.
     */
    class SortBy implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {

            JSONObject b = (JSONObject)obj1;
            double distance1 ;
            double distance2;

            Log.e("cpmpareee_","compare1:" + b.getString("distance1")+";"+ ((JSONObject)obj2).getString("distance1"));
            // Both tasks must have distance1 text; a null here throws inside the sort.
            String str1 = b.getString("distance1");
            // "Km" is checked before the bare "m" for the same reason as in parseDistanceText.
            if(str1.contains("Km")){
                // replace removes every "Km" in the text, leaving the number to parse and scale by
                // 1000.
                str1 = str1.replace("Km","");
                distance1 = Double.parseDouble(str1);
                distance1 = distance1*1000;
            }else {
                // Text without "Km" is read as metres after removing "m".
                str1 = str1.replace("m","");
                distance1 = Double.parseDouble(str1);
            }

            Log.e("cpmpareee_","compare2:" + distance1);

            String str2 = ((JSONObject)obj2).getString("distance1");
            // The second value is parsed the same way as the first.
            if(str2.contains("Km")){
                Log.e("cpmpareee_","11111");
                str2 = str2.replace("Km","");
                Log.e("cpmpareee_","22222");
                distance2 = Double.parseDouble(str2);
                distance2 = distance2*1000;
                Log.e("cpmpareee_","33333");
            }else {
                str2 = str2.replace("m","");
                Log.e("cpmpareee_","str2:"+str2);
                distance2 =  Double.parseDouble(str2);
            }



            Log.e("cpmpareee_","compare:" + distance1+";"+ distance2);

            // Returns 1, -1 or 0 by comparing the two metre values.
            if(distance1>distance2){
                return 1;
            }else if(distance1<distance2){
                return -1;
            }else{
                return 0;
            }

        }

    }


    /**
     * Only logs the event's message; nothing else changes here.
     */
    public void onEventMainThread(FinishShortQuestionEvent event) {

        Log.e("event", "event=" + event.getMsg());


    }


    /**
     * After 300 ms, reloads the local first page and then hides stored tasks, so ids just added to
     * the hidden list drop out of the refreshed rows.
     */
    public void onEventMainThread(HideDotEvent event) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != pullToRefreshUtils) {

                    // Guarded because this event can arrive before loadTaskList has built the
                    // helper.
                    pullToRefreshUtils.loadLocal(1);
                }

                //如果是问题分享就不隐藏点
                if (type == 4 || type == 5) {
                } else {
                    hideDot();
                }
            }
        }, 300);

        Log.e("执行", "执行");

    }


//检查GPS是否打开，未打开则尝试开启
    @Override
    protected void onResume() {
        // Checks GPS on every resume and asks GpsTools to turn it on when it is off.
        super.onResume();

        boolean enabled;
        enabled = GpsTools.isOPen(this);
        if (!enabled) {
            Log.e("isopen", "isopen=" + enabled);
            GpsTools.turnGPSOn(this);

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, so location and hide events stop reaching this instance.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.e("event", "onDestroy");
    }



    /**
     * Downloads questionnaire data with two chained requests stored through ProjectOfflineBean,
     * then, when tasks are loaded, the cascade data and the project watermark.
     */
    protected void loadOffileQuestion() {
        // A one-element array lets the anonymous callbacks store the first response in a final
        // local.
        final JSONObject questionObject[] = new JSONObject[1];
        // A new dialog each call; the later callbacks touch it only while it is still showing.
        loadQuestionDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadQuestionDialog.setTitleText("下载问卷中");
        // Cancel only dismisses the dialog; the requests keep running and their callbacks skip the
        // dialog once it is gone.
        loadQuestionDialog.setCancelText("取消")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                });
        loadQuestionDialog.show();
// 需要2次请求，分别获取全部问卷数据（flag=0）和短卷数据（flag=1）

        if (type == 1) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("project_id", project_id);
            params.addBodyParameter("flag", "0");
            // For type 1, the first request's reply is kept in questionData before the next
            // request is sent.
            NetTool.sendRx("survey", "getQuestion", params)
                    .flatMap(new Func1<JSONObject, Observable<JSONObject>>() {//第一次请求完成后再请求短卷
                        @Override
                        public Observable<JSONObject> call(JSONObject jsonObject) {
                            // Stored before the second request, so onNext can pair it with the
                            // second reply.
                            questionData = jsonObject;
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("project_id", project_id);
                            params.addBodyParameter("flag", "1");
                            return NetTool.sendRx("survey", "getQuestion", params);
                        }
                    })

                    .observeOn(AndroidSchedulers.mainThread())//在主线程处理结果
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error is shown only if the user has not dismissed the dialog.
                            if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                loadQuestionDialog.setTitleText("下载失败")
                                        .setContentText(e.getMessage())
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .showCancelButton(false);
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {//回调
                            // The second reply becomes shortQuestionData.
                            shortQuestionData = jsonObject;//得到短卷数据
                            // Both replies must be present and updateQuestionData must return true
                            // before success is shown.
                            if (shortQuestionData == null || questionData == null
                                    || !ProjectOfflineBean.updateQuestionData(project_id, shortQuestionData.toJSONString(), questionData.toJSONString())) {
                                // In RxJava 1 an exception thrown from a subscriber's onNext is
                                // passed to its onError, which shows the failure dialog.
                                throw new RuntimeException("问卷下载失败");
                            }

                            // Success is shown only while the dialog is still up.
                            if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                loadQuestionDialog.setTitleText("下载成功")
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .showCancelButton(false);
                            }

                        }
                    });

        }

        // Logs the project's offline state as checkOffline reports it.
        Log.e("projectOfflineBean","projectOfflineBean"+ProjectOfflineBean.checkOffline(project_id));
        if (type == 1) {
            loadQuestionDialog.show();
            RequestParams params1 = new RequestParams();
            params1.addBodyParameter("project_id", project_id);
            params1.addBodyParameter("flag", "0");
            NetTool.sendRx("survey", "getQuestion", params1)
                    .flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                        @Override
                        public Observable<JSONObject> call(JSONObject jsonObject) {
                            // The first reply is kept in the array for pairing with the second.
                            questionObject[0] = jsonObject;

                            RequestParams params2 = new RequestParams();
                            params2.addBodyParameter("project_id", project_id);
                            params2.addBodyParameter("flag", "1");
                            return NetTool.sendRx("survey", "getQuestion", params2);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                loadQuestionDialog.setTitleText("下载失败")
                                        .setContentText(e.getMessage())
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .showCancelButton(false);
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // updateQuestionData receives the second reply first and the first
                            // reply second, matching the short-then-full order used above.
                            if (jsonObject == null || questionObject[0] == null
                                    || !ProjectOfflineBean.updateQuestionData(project_id, jsonObject.toJSONString(), questionObject[0].toJSONString())) {
                                // Passed to onError the same way as in the first chain.
                                throw new RuntimeException("问卷下载失败");
                            }

                            if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                loadQuestionDialog.setTitleText("下载成功")
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .showCancelButton(false);
                            }
                        }
                    });
        } else {
            loadQuestionDialog.show();
            RequestParams params1 = new RequestParams();
            params1.addBodyParameter("project_id", project_id);
            params1.addBodyParameter("flag", "0");

            NetTool.sendRx("survey", "getQuestion", params1)
                    .flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                        @Override
                        public Observable<JSONObject> call(JSONObject jsonObject) {
                            // The first reply is kept in the array for pairing with the second.
                            questionObject[0] = jsonObject;
                            Log.e("questiondata", "jsonObject=" + jsonObject.toString());
                            RequestParams params2 = new RequestParams();
                            params2.addBodyParameter("project_id", project_id);
                            params2.addBodyParameter("flag", "0");
                            // Both requests in this branch send flag "0".
                            return NetTool.sendRx("survey", "getQuestion", params2);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                loadQuestionDialog.setTitleText("下载失败")
                                        .setContentText(e.getMessage())
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .showCancelButton(false);
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            Log.e("getCascade", "shortQuestionData:" + jsonObject);

                            // The second reply goes in the short data slot and the first in the
                            // full data slot.
                            if (jsonObject == null || questionObject[0] == null
                                    || !ProjectOfflineBean.updateQuestionData(project_id, jsonObject.toJSONString(), questionObject[0].toJSONString())) {
                                // Goes to onError and the failure dialog, as in the type 1 chains.
                                throw new RuntimeException("问卷下载失败");
                            }

                            if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                loadQuestionDialog.setTitleText("下载成功")
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .showCancelButton(false);
                            }

                        }

                    });
        }


        //级联请求下载（级联数据）与水印数据
        if (taskList == null || taskList.size() == 0) {
            // Without loaded tasks neither the cascade nor the watermark request below is sent.
            return;
        }
        // As in getJL, the first task's question_id picks the cascade and must be present.
        final String question_id = taskList.get(0).getInteger("question_id").toString();
        if (question_id.equals("4245")) {

            // Same asset read and preference key as getJL, on a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        InputStream inputStream = getAssets().open("hezehuanweicascabe.json");
                        byte[] buffer = new byte[0];
                        // Buffer sized by available() and filled with a single read.
                        buffer = new byte[inputStream.available()];
                        inputStream.read(buffer);
                        String inputStr = new String(buffer, "utf-8");
                        SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data-cascade" + question_id, inputStr);
                    } catch (IOException e) {
                        NewToast.makeText("级联信息加载失败，请重新下载问卷");
                        e.printStackTrace();
                    }
                }
            }).start();

            } else {
            RequestParams params1 = new RequestParams();
            Log.e("getCascade","question_id:"+question_id);
            params1.addBodyParameter("question_id", question_id);
            // Same cascade request as getJL, but with 60000 as the last argument instead of
            // 180000.
            NetTool.send("survey", "getCascade", params1, new NetToolCallBack() {
                @Override
                protected void onSuccess(final JSONObject object) {
                    final String casc = object.toJSONString();
                    Log.e("getCascade", "casc:" + casc);
                    Log.e("AllCityBox", "SharedPreferenceConstant.AREA_DATACascade + question_id:ssq-2data-cascade" + question_id);
                    // Replaces the stored cascade under "ssq-2data-cascade" + question_id.
                    SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data-cascade" + question_id, casc);

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("getCascade", "error:" + error.toString());
                    Log.e("getCascade", "msg:" + msg);
                    // As in getJL, the toast shows only while a network is active.
                    if (isNet(ProjectDetailsActivity.this)) {
                        NewToast.makeText("级联信息加载失败，请重新下载问卷");
                    }
                }

            }, 1000 * 60 );
        }



        // The watermark request is sent only after the task check above passes.
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("project_id", project_id);
        NetTool.send("survey", "getQuestionWaterMark", params1, new NetToolCallBack() {
            @Override
            protected void onSuccess(final JSONObject object) {
                final String mark = object.toJSONString();
                Log.e("getCascade", "getQuestionWaterMark:" + object.toJSONString());
                // Stored in preference file "dy" under "ssq-2data-watermark" + project_id as JSON
                // text.
                SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data-watermark" + project_id, mark);

            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // A watermark failure is only logged; the stored watermark, if any, stays.
                Log.e("getCascade", "msg:" + msg);

            }

        }, 1000 * 60);

    }

    /**
     * Counts successful loads that have fetched cascade data; it stays 1 after the first load.
     */
    private int dataNum = 0;
}

/*
 * Builds a home screen with a looping banner gallery of adverts, eight shortcut tiles and a
 * message button that open other activities, and a notice list backed by a local cache.
 * onCreateView wires the views and then asks NetTool.checkSn to validate the session. On success,
 * initWeb fetches notices and adverts and then getWebData refreshes the area data. On failure, the
 * notice list is filled from ListCacheBean rows saved by an earlier successful fetch, and a null
 * exception sends the user to LoginActivity. getLocalData separately makes sure area data exists
 * in the "dy" shared preferences, seeding it from a bundled asset when it is missing.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.AnnouncementActivity;
import cn.com.dranomex.sva.activity.LoginActivity;
import cn.com.dranomex.sva.activity.OfflineTaskActivity;
import cn.com.dranomex.sva.activity.PersonalSetActivity;
import cn.com.dranomex.sva.activity.ProjectCentreNewActivity;
import cn.com.dranomex.sva.activity.WarnActivity;
import cn.com.dranomex.sva.activity.WebViewActivity;
import cn.com.dranomex.sva.adapter.NoticeAdapter;
import cn.com.dranomex.sva.bean.Advert;
import cn.com.dranomex.sva.bean.AdvertOutEntity;
import cn.com.dranomex.sva.bean.ListCacheBean;
import cn.com.dranomex.sva.bean.Ls;
import cn.com.dranomex.sva.bean.NoticeOutEntity;
import cn.com.dranomex.sva.event.HomeTitleEvent;
import cn.com.dranomex.sva.event.UpdateUserInfoEvent;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.com.dranomex.sva.view.AutoGallery;
import cn.com.dranomex.sva.view.FlowIndicator;
import cn.com.dranomex.sva.view.refresh.XListView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own click listener, so the message button and all eight tiles are routed
 * through the single onClick switch, keyed by view id.
 */
public class HomeNewMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Index of the current banner within adverts (0 to size-1), used for the indicator dot and the
     * title; it is kept separate from the gallery's raw position.
     */
    private int circleSelectedPosition = 0;
    /**
     * Raw adapter position of the gallery, which grows far beyond the advert count because the
     * adapter reports Integer.MAX_VALUE items.
     */
    private int gallerySelectedPositon = 0;
    SvaApplication svaApplication;
    private AutoGallery headline_image_gallery;
    private TextView advice_title;
    private LayoutInflater mInflater;
    private LinearLayout middle_ll1, middle_ll2, middle_ll3, middle_ll4, middle_ll5, middle_ll6, middle_ll7, middle_ll8;
    private FlowIndicator galleryFlowIndicator;
    /**
     * Replaced wholesale by the getTopAds response, so the gallery adapter and its listeners
     * always read the latest list through this field.
     */
    private List<Advert> adverts = new ArrayList<>();
    /**
     * The same list instance is handed to NoticeAdapter in initView, so it must be mutated in
     * place (clear/addAll) rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<Ls> noticeEntityList = new ArrayList<>();
    private XListView main_lv;
    private Handler mHandler;
    private NoticeAdapter adapter;

    private View rootView;
    private SweetAlertDialog pDialog;

    private ImageView right_button;
    /**
     * Extra request parameters for getnotices; its JSON form is also the _param column of the
     * cache key, so it must hold identical content when the cache is written and when it is read.
     */
    final HashMap<String, String> paramMap = new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initEvent and before the checkSn callback can fire, because
        // both use the view fields it assigns.
        rootView = inflater.inflate(R.layout.fragment_main_home_new, container, false);
        initView(rootView);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // 首先调用api接口 看看session有没有失效
        paramMap.put("ntype",String.valueOf(1));
        // Filled before this call because both checkSn outcomes lead to code that serialises
        // paramMap as the cache key; an empty map would not match rows saved with ntype.
        NetTool.checkSn(checkSnCallBack);

        // Runs a blocking GET on an io scheduler thread and prints the response body; on
        // HttpException or IOException only the stack trace is printed and nothing is emitted.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HttpUtils httpUtils = new HttpUtils();
                try{
                    String result = httpUtils.sendSync(HttpRequest.HttpMethod.GET,"https://www.baidu.com/?tn=98050039_1_dg&ch=1").readString();
                    subscriber.onNext(result);
                }catch (HttpException e){
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }


            }
        }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                System.out.println(s);
            }
        });
        initEvent();
        galleryFlowIndicator.setVisibility(View.GONE);//初始化等图片加载完后才去显示
        // Independent of the session check: it seeds the area data so it is available even if the
        // network calls fail.
        getLocalData();
        svaApplication = SvaApplication.getInstance();
        return rootView;
    }

    /**
     * Called only from the getTopAds success path with a non-empty list, so size is at least 1 and
     * the modulo operations below cannot divide by zero.
     */
    private void initPicScroll(List<Advert> advertList) {
        // mInflater is first assigned here and GalleryIndicatorAdapter.getView depends on it, so
        // it must be set before the adapter is attached a few lines down.
        mInflater = LayoutInflater.from(getActivity());
        galleryFlowIndicator.setVisibility(View.VISIBLE);//图片加载好后显示
        int size = advertList.size();
        galleryFlowIndicator.setCount(size);
        galleryFlowIndicator.setSeletion(circleSelectedPosition);
        headline_image_gallery.setLength(size);
        headline_image_gallery.setAdapter(new GalleryIndicatorAdapter());
        // Starts deep inside the huge virtual range so the user can also swipe backwards. For
        // example, with 4 adverts and circleSelectedPosition 0 the start is 80, and 80 % 4 = 0
        // shows the first advert.
        gallerySelectedPositon = 20 * size + circleSelectedPosition;
        headline_image_gallery.setSelection(gallerySelectedPositon);
        headline_image_gallery.start();
        headline_image_gallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @SuppressWarnings("unused")
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        gallerySelectedPositon = position;
                        // Folds the raw position back to an advert index. For example, position 83
                        // with length 4 gives 3, the fourth advert.
                        circleSelectedPosition = position
                                % headline_image_gallery.getLength();
                        galleryFlowIndicator
                                .setSeletion(circleSelectedPosition);
                        // adverts may have been replaced by a shorter list while the gallery keeps
                        // running, so the index and the title are checked before use.
                        if(adverts!=null&&adverts.size()>circleSelectedPosition&&adverts.get(circleSelectedPosition)!=null&&adverts.get(circleSelectedPosition).getTitle()!=null){
                            advice_title.setText(adverts.get(circleSelectedPosition).getTitle());
                        }
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        headline_image_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts to a 1-based number and then subtracts 1 again when indexing. For
                // example, position 81 with length 4 gives picSize 2 and reads adverts.get(1). A
                // link is opened only when notice_url is non-empty.
                int picSize = position % headline_image_gallery.getLength() + 1;
                if(adverts.get(picSize - 1).getNotice_url()!=null&&!adverts.get(picSize - 1).getNotice_url().equals("")){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url",adverts.get(picSize - 1).getNotice_url());
                    intent.putExtra("title",adverts.get(picSize - 1).getTitle());
                    startActivity(intent);
                }
            }
        });


    }
    /**
     * Must run after initView; any of these fields still null would throw here.
     */
    private void initEvent() {
        middle_ll1.setOnClickListener(this);
        middle_ll2.setOnClickListener(this);
        middle_ll3.setOnClickListener(this);
        middle_ll4.setOnClickListener(this);
        middle_ll5.setOnClickListener(this);
        middle_ll6.setOnClickListener(this);
        middle_ll7.setOnClickListener(this);
        middle_ll8.setOnClickListener(this);
        right_button.setOnClickListener(this);
    }

    private void initView(View rootView) {
        right_button= (ImageView) rootView.findViewById(R.id.main_home_message);
        advice_title= (TextView) rootView.findViewById(R.id.main_text_galler);
        middle_ll1 = (LinearLayout) rootView.findViewById(R.id.middle_ll1);
        middle_ll2 = (LinearLayout) rootView.findViewById(R.id.middle_ll2);
        middle_ll3 = (LinearLayout) rootView.findViewById(R.id.middle_ll3);
        middle_ll4 = (LinearLayout) rootView.findViewById(R.id.middle_ll4);
        middle_ll5 = (LinearLayout) rootView.findViewById(R.id.middle_ll5);
        middle_ll6 = (LinearLayout) rootView.findViewById(R.id.middle_ll6);
        middle_ll7 = (LinearLayout) rootView.findViewById(R.id.middle_ll7);
        middle_ll8 = (LinearLayout) rootView.findViewById(R.id.middle_ll8);
        headline_image_gallery = (AutoGallery) rootView.findViewById(R.id.main_image_gallery);
        galleryFlowIndicator = (FlowIndicator) rootView.findViewById(R.id.main_indicator);
        main_lv= (XListView) rootView.findViewById(R.id.main_imformation_listview);
        // The adapter is bound to the noticeEntityList instance, so later addAll plus
        // notifyDataSetChanged refreshes the rows.
        adapter = new NoticeAdapter(getActivity(),noticeEntityList);
        main_lv.setAdapter(adapter);
        main_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id reported by the list, not the position argument, as the index
                // into noticeEntityList.
                int picSize = (int)id;
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url",noticeEntityList.get(picSize).getUrl());
                intent.putExtra("title",noticeEntityList.get(picSize).getTitle());
                startActivity(intent);
            }
        });
        main_lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does not reload any data; after 2000 ms it only hides the
                // refresh and load-more indicators through onLoad.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onLoad();
                        } catch (Exception e) {
                            Log.e("error", "error.xlist");
                        }
                    }
                }, 2000);
            }
            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onLoad();

                        } catch (Exception e) {
                            Log.e("error", "error.xlist");
                        }
                    }
                }, 2000);
            }
        });
        // Created after the listener is registered, but the listener only runs on a later user
        // gesture, so mHandler is set by the time postDelayed is called.
        mHandler = new Handler();
    }
    /**
     * Stops both indicators regardless of which gesture started them.
     */
    private void onLoad() {
        main_lv.stopRefresh();
        main_lv.stopLoadMore();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_home_message:
                Log.e("QuestionBoxView","xunfe");
                Intent intent = new Intent(getActivity(), AnnouncementActivity.class);
                startActivity(intent);
                break;
                //  项目中心
            case R.id.middle_ll1:
                Intent intent1 = new Intent(getActivity(), ProjectCentreNewActivity.class);
                intent1.putExtra("type",1);
                startActivity(intent1);
                break;
            case R.id.middle_ll2:
                Intent intent2 = new Intent(getActivity(), ProjectCentreNewActivity.class);
                intent2.putExtra("type",2);
                startActivity(intent2);
                break;
            case R.id.middle_ll3:
                Intent intent3 = new Intent(getActivity(), ProjectCentreNewActivity.class);
                intent3.putExtra("type",3);
                startActivity(intent3);
                break;
            case R.id.middle_ll4:
                Intent intent4 = new Intent(getActivity(), ProjectCentreNewActivity.class);
                intent4.putExtra("type",4);
                startActivity(intent4);
                break;
            case R.id.middle_ll5:
                Intent intent5 = new Intent(getActivity(), ProjectCentreNewActivity.class);
                intent5.putExtra("type",5);
                startActivity(intent5);
                break;
            //  预警信息
            case R.id.middle_ll6:
                Intent intent6 = new Intent(getActivity(), WarnActivity.class);
                startActivity(intent6);
                break;
            //  个人信息安全设置
            case R.id.middle_ll7:
                Intent intent7 = new Intent(getActivity(), PersonalSetActivity.class);
                startActivity(intent7);
                break;
            //  离线任务
            case R.id.middle_ll8:
                Intent intent8 = new Intent(getActivity(), OfflineTaskActivity.class);
                startActivity(intent8);

                break;
        }
    }

    /**
     * View holder that caches the gallery item's ImageView in the view tag, so recycled views skip
     * findViewById.
     */
    static class Hondler {
        ImageView headline_gallery_imageview;
    }

    class GalleryIndicatorAdapter extends BaseAdapter {
        public GalleryIndicatorAdapter() {
        }

        public int getCount() {
            // Reports a near-infinite count so the gallery can scroll endlessly; real items are
            // obtained by taking the position modulo the advert count in getView.
            return Integer.MAX_VALUE;
        }

        public Object getItem(int position) {
            return adverts.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final Hondler hh;
            if (view == null) {
                hh = new Hondler();
                view = mInflater.inflate(R.layout.headline_gallery_item, null);
                hh.headline_gallery_imageview = (ImageView) view.findViewById(R.id.headline_gallery_imageview);
                view.setTag(hh);
            } else {
                hh = (Hondler) view.getTag();
            }
            // Maps the virtual position to a real advert. For example, position 82 with 4 adverts
            // loads adverts.get(2).
            int picSize = position % adverts.size();

            Glide.with(getActivity()).load(adverts.get(picSize).getImg_url()).into(hh.headline_gallery_imageview);
            return view;
        }
    }

    //网络请求接口
    private void initWeb() {
            // Cleared first so a successful or cached response replaces the list instead of
            // appending a duplicate copy.
            noticeEntityList.clear();
            RequestParams params = new RequestParams();
            if (paramMap != null) {
                for (String key : paramMap.keySet()) {
                    params.addBodyParameter(key, paramMap.get(key));
                }
            }
        // Requests page 1 with 100 items. The cache row below records pageNo "0" and pageSize
        // "100", and every cache lookup uses those same strings, so writes and reads match.
        params.addBodyParameter("page_index", String.valueOf(1));
        params.addBodyParameter("page_size", String.valueOf(100));
        final ListCacheBean listCacheBean = new ListCacheBean();
        NetTool.send("survey", "getnotices", params, new NetToolCallBack() {
                @Override
                protected void onSuccess(JSONObject data) {
                    int uid = SvaApplication.getInstance().getLoginUser().getUid();
                    // Deletes earlier rows for this user, controller, action and params before
                    // saving, so at most one row exists per key after each success, and lookups
                    // that read list.get(0) get the newest content.
                    DataSupport.deleteAll(ListCacheBean.class, "uid=? and _c=? and _a=? and _param=?", String.valueOf(uid), "survey", "getnotices", JSON.toJSONString(paramMap));
                    listCacheBean.setUid(uid);
                    listCacheBean.set_c("survey");
                    listCacheBean.set_a("getnotices");
                    listCacheBean.set_param(JSON.toJSONString(paramMap));
                    listCacheBean.set_pageNo(String.valueOf(0));
                    listCacheBean.set_pageSize(String.valueOf(100));
                    listCacheBean.set_content(data.toJSONString());
                    listCacheBean.save();
                    Log.e("mmmmm","mmmmm="+data);
                    Gson gson = new Gson();
                    // The raw JSON has already been cached above, so the cache is updated even
                    // when the list is empty and nothing is shown.
                    NoticeOutEntity noticeOutEntity = gson.fromJson(data.toJSONString(), NoticeOutEntity.class);
                    if(noticeOutEntity != null) {
                       if(noticeOutEntity.getLs() != null && noticeOutEntity.getLs().size() > 0) {
                           noticeEntityList.addAll(noticeOutEntity.getLs());
                           adapter.notifyDataSetChanged();
                           Log.e("mmmmm","mmmmm="+noticeEntityList.size());
                       }
                    }

                }

                @Override
                public void onFailure(String error) {
                    // Falls back to the row saved by the success branch; the where clause must
                    // mirror the columns written there, including pageNo "0", or nothing is found.
                    List<ListCacheBean> list = DataSupport.where("uid=? and _c=? and _a=? and _param=? and _pageNo=? and _pageSize=?", String.valueOf(SvaApplication.getInstance().getLoginUser().getUid()), "survey", "getnotices", JSON.toJSONString(paramMap), String.valueOf(0), String.valueOf(100)).find(ListCacheBean.class);
                    if (list != null && list.size() > 0) {
                        JSONObject dataCache = JSON.parseObject(list.get(0).get_content());
                        Log.e("mmmmm","mmmmm="+dataCache.toJSONString());
                        Gson gson = new Gson();
                        NoticeOutEntity noticeOutEntity = gson.fromJson(dataCache.toJSONString(), NoticeOutEntity.class);
                        if(noticeOutEntity != null) {
                            if(noticeOutEntity.getLs() != null && noticeOutEntity.getLs().size() > 0) {
                                noticeEntityList.addAll(noticeOutEntity.getLs());
                                adapter.notifyDataSetChanged();
                                Log.e("mmmmm","mmmmm="+noticeEntityList.size());
                            }
                        }

                    }

                }

            }
        );
        // Sends no parameters. A successful response replaces adverts and, if it is non-empty,
        // (re)initialises the gallery; failures are ignored, so the gallery keeps whatever it had.
        NetTool.send("survey", "getTopAds", new RequestParams(), new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject data) {
                Log.e("getTopAds","data"+data.toJSONString());
                Gson gson = new Gson();
                AdvertOutEntity advertOutEntity = gson.fromJson(data.toJSONString(), AdvertOutEntity.class);
                // A response whose ls is null sets adverts to null; the check below skips the
                // gallery in that case.
                adverts = advertOutEntity.getLs();
                if (adverts != null && adverts.size() > 0) {
                    initPicScroll(adverts);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
        // Sent right after the two requests above; its result is stored only in shared preferences
        // and does not touch the visible lists.
        getWebData();

    }






    /**
     * Decides how the screen is populated: success posts UpdateUserInfoEvent and starts all
     * network loading, while failure falls back to cached notices.
     */
    private NetToolCallBack checkSnCallBack = new NetToolCallBack() {
        @Override
        public void onSuccess(JSONObject data){
            // 更新用户信息
            EventBus.getDefault().post(new UpdateUserInfoEvent());
            initWeb();
            Log.e("111111","1111111");
        }

        @Override
        public void onFailure(HttpException t, String strMsg) {

            // 主要看session 是否过期,过期就出现强制 去登录
           Log.e("222222","222222");
            // Same cache lookup as in initWeb's failure branch. The list is not cleared here, so
            // it only works as a first fill after onCreateView.
            List<ListCacheBean> list = DataSupport.where("uid=? and _c=? and _a=? and _param=? and _pageNo=? and _pageSize=?", String.valueOf(SvaApplication.getInstance().getLoginUser().getUid()), "survey", "getnotices", JSON.toJSONString(paramMap), String.valueOf(0), String.valueOf(100)).find(ListCacheBean.class);
            if (list != null && list.size() > 0) {
                JSONObject dataCache = JSON.parseObject(list.get(0).get_content());
                Log.e("mmmmm","mmmmm="+dataCache.toJSONString());
                Gson gson = new Gson();
                NoticeOutEntity noticeOutEntity = gson.fromJson(dataCache.toJSONString(), NoticeOutEntity.class);
                if(noticeOutEntity != null) {
                    if(noticeOutEntity.getLs() != null && noticeOutEntity.getLs().size() > 0) {
                        noticeEntityList.addAll(noticeOutEntity.getLs());
                        adapter.notifyDataSetChanged();
                        Log.e("mmmmm","mmmmm="+noticeEntityList.size());
                    }
                }
            }

            if(noticeEntityList == null || noticeEntityList.size() == 0 ) {
            } else {
            }

            // Only a failure without an HttpException is treated as an expired session: it opens
            // LoginActivity and finishes the host activity. Failures that carry an exception stay
            // on the cached data.
            if (t == null) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    };

    /**
     * Static, so the timestamp is shared by every caller in the process, not per fragment
     * instance.
     */
    private static long exitClickTime;//上次记录的点击时间
    public static boolean isFastDoubleClick(int INTERVAL_TIME) {//距上次点击是否不足给定间隔
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - exitClickTime;
        // The stored time is updated only when the click is accepted. For example, last accepted
        // 1000 ms, now 1300 ms, interval 500 gives diff 300 and returns true with the timestamp
        // still 1000. A zero or negative diff counts as accepted.
        if (0 < diff && diff < INTERVAL_TIME) {
            return true;
        } else {
            exitClickTime = nowTime;
            return false;
        }
    }
    //省市区数据获取
    private void getWebData(){

        RequestParams params = new RequestParams();
        // Uses a raw xUtils RequestCallBack instead of NetToolCallBack, so responseInfo.result is
        // stored as-is under "ssq-data", overwriting the asset copy written by getLocalData.
        NetTool.send("survey", "getAreaList",params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {

                Object data = responseInfo.result;
                Log.e("data111","data="+data);
                SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-data",data);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("msg","msg="+msg);
            }
        });

        // Same request and storage key as the one in getLocalData, but sent unconditionally after
        // a valid session, refreshing "ssq-2data" each time.
        NetTool.send("survey", "getJiLinCity",null, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject data) {
                String body = data.toString();
                SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data", body);
            }
            @Override
            public void onFailure(String error) {
                Log.e("AllCityBox", "msg" + error);
            }
        });

    }
    /**
     * Created on the main thread during construction, so message 1 sent from getLocalData's worker
     * thread is handled on the UI thread, where dismissing the dialog is allowed.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if(pDialog != null){
                        pDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void getLocalData(){
        String s = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "dy", "ssq-data", "");
        // Treats a missing value, or one shorter than 100 characters, as absent and reseeds it.
        if(s == null || s.equals("") || s.length() < 100){

            // Non-cancelable progress dialog, so the user waits until the worker thread sends
            // message 1.
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText("省市区数据缓存中...");
            pDialog.setCancelable(false);
            pDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Reads the whole asset in one call, with the buffer sized by available().
                        // If anything throws, the exception is logged, message 1 is not sent and
                        // nothing is saved.
                        InputStream is =  getActivity().getAssets().open("area.json");
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        String str = new String(buffer, "utf-8");
                        SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-data", str);
                        myHandler.sendEmptyMessage(1);
                    }catch(Exception e){
                        Log.e("json","json=");
                    }
                }
            }).start();
        }
        String s_2 = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "dy", "ssq-2data", "");
        // Uses the same length rule for the second data set, which is filled from the network
        // instead of from an asset.
        if(s_2 == null || s_2.equals("") || s_2.length() < 100){
            NetTool.send("survey", "getJiLinCity",null, new NetToolCallBack() {
                @Override
                protected void onSuccess(JSONObject data) {
                    Log.e("AllCityBox", "1");
                    Log.e("AllCityBox", "json:" + data.toString());
                    String body = data.toString();
                    SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data", body);
                }
                @Override
                public void onFailure(String error) {
                    Log.e("AllCityBox", "msg" + error);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, so the fragment stops receiving events
        // once destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus 2 finds subscriber methods by the onEvent name prefix, and register
     * fails on a class that has none; this method gives the fragment one, delivered on the main
     * thread.
     */
    public void onEventMainThread(HomeTitleEvent event) {
    }
}

/*
 * Builds the home screen: a title overlay from one layout sits over a pull-to-refresh scroll view
 * that holds a second layout with shortcut tiles, an endlessly cycling advert gallery and a notice
 * list. On creation the fragment registers with EventBus, seeds the notice request parameters and
 * starts a session check through NetTool. Success posts a user-info update and calls initWeb,
 * which reloads notices, adverts and region data; failure shows notices cached with LitePal
 * instead. Notice responses are saved as ListCacheBean rows keyed by user id, request names and
 * the JSON form of paramMap, and both failure paths read them back with the same key. Region data
 * lives in shared preferences, and HomeTitleEvent messages change the title bar's transparency.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.AnnouncementActivity;
import cn.com.dranomex.sva.activity.LoginActivity;
import cn.com.dranomex.sva.activity.OfflineTaskActivity;
import cn.com.dranomex.sva.activity.PersonActivity;
import cn.com.dranomex.sva.activity.ProjectCentreActivity;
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
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.TimeUtils;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;
import cn.com.dranomex.sva.view.AutoGallery;
import cn.com.dranomex.sva.view.FlowIndicator;
import cn.com.dranomex.sva.view.ListViewForScrollView;
import cn.com.dranomex.sva.view.refresh.XScrollView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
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
 * 首页
 */
public class HomeMainEPingFragment extends BaseFragment implements View.OnClickListener, XScrollView.IXScrollViewListener {

    /**
     * Outer layout holding the title bar views; the second inflated layout is placed inside
     * mScrollView rather than here.
     */
    private View rootView;
    private XScrollView mScrollView;
    private FlowIndicator galleryFlowIndicator;// 指示器

    // 广告栏
    private AutoGallery headline_image_gallery; // 广告栏
    /**
     * Index into adverts, from 0 to size minus 1; it survives reloads, so initPicScroll restarts
     * the gallery on the same advert.
     */
    private int circleSelectedPosition = 0;// 指示器中当前的位置
    /**
     * Raw gallery position, which can be far larger than the advert count because the adapter
     * reports Integer.MAX_VALUE items.
     */
    private int gallerySelectedPositon = 0;// 广告栏当前的位置

    /**
     * Assigned only in initPicScroll, before the gallery adapter is set, because
     * GalleryIndicatorAdapter.getView inflates with it.
     */
    private LayoutInflater mInflater;// 用来加载布局

    private RelativeLayout iv_bar_left;
    private RelativeLayout iv_bar_right;
    private RelativeLayout title_view_frag;
    private RelativeLayout title_bar_frag;
    private TextView advice_title;
    private LinearLayout middle_ll4;
    private LinearLayout middle_ll6;
    private LinearLayout middle_ll7;
    private LinearLayout middle_ll8;
    /**
     * Replaced as a whole when new adverts arrive; the gallery adapter and listeners read this
     * field on each call, so they pick up the new list.
     */
    private List<Advert> adverts = new ArrayList<>();//轮播广告的集合
    /**
     * The same instance is handed to NoticeAdapter, so it must be cleared and filled in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<Ls> noticeEntityList = new ArrayList<>();//公告的集合
    /**
     * Shown when no notices are left to display after a load or a cache fallback.
     */
    private View noDataView;


    private ListViewForScrollView main_lv;
    private NoticeAdapter adapter;

    // 公告请求参数
    final HashMap<String, String> paramMap = new HashMap<>();


    /**
     * initView must run after rootView is inflated, since it looks up the title views in rootView,
     * and paramMap is filled before checkSn starts because its callbacks use paramMap's JSON form
     * as part of the cache key.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_home, container, false);
        final View view = View.inflate(getActivity(), R.layout.home_main_frag, null);
        initView(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // ntype=1 is the only entry, so the cache key's _param part is the JSON of this single
        // pair.
        paramMap.put("ntype", String.valueOf(1));
        // The first network load of notices and adverts is driven by checkSnCallBack, not by
        // onCreateView itself.
        NetTool.checkSn(checkSnCallBack);

        /**
         * 1.创建被观察者 Observable，并设置Observable的执行逻辑（根据泛型）
         * 2.创建观察者 Subscriber，并设置下游的处理逻辑
         * 3.绑定 Observable 和 Subscriber
         * 4.设置线程类型 subscribeOn
         */
        Observable.create(new Observable.OnSubscribe<String>() {
            // Runs on an IO thread; on an HttpException or IOException nothing is emitted and
            // onCompleted is never called, so the subscriber simply receives nothing.
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HttpUtils httpUtils = new HttpUtils();
                try {
                    ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, "https://www.baidu.com/?tn=98050039_1_dg&ch=1");
                    String response = responseStream.readString();
                    subscriber.onNext(response);
                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).observeOn(Schedulers.io()).
                subscribeOn(Schedulers.io()).
                subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        System.out.println(response);
                    }
                });

        // This fragment is the scroll view listener, so pulling down calls onRefresh and reaching
        // the end calls onLoadMore.
        mScrollView = (XScrollView) rootView.findViewById(R.id.scroll_view);
        mScrollView.setPullRefreshEnable(true);
        mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(true);
        mScrollView.setIXScrollViewListener(this);
        mScrollView.setRefreshTime(TimeUtils.getTimeStr1(System.currentTimeMillis()));
        initEvent();
        // The content layout only becomes visible once it is placed inside the scroll view here.
        mScrollView.setView(view);
        mScrollView.smoothScrollTo(0, 0);
        // The indicator stays hidden until initPicScroll has adverts to count.
        galleryFlowIndicator.setVisibility(View.GONE);
        // Region data is checked on every creation and loaded from the bundled asset or the
        // network only when missing or too short.
        getLocalData();
        // The title bar comes from rootView and would otherwise be drawn under the scrolling
        // content.
        title_bar_frag.bringToFront();
        return rootView;
    }

    /**
     * Sizes the indicator and the gallery to the advert count, then starts the gallery near the
     * middle of its virtual range: with 3 adverts and circleSelectedPosition 1 the start is 3*20+1
     * = 61, and 61 % 3 = 1 keeps the same advert, while leaving 61 items to scroll back through.
     */
    private void initPicScroll(List<Advert> list) {
        mInflater = LayoutInflater.from(getActivity());
        galleryFlowIndicator.setVisibility(View.VISIBLE);
        int size = list.size();
        galleryFlowIndicator.setCount(size);
        galleryFlowIndicator.setSeletion(circleSelectedPosition);
        // 设置数量
        headline_image_gallery.setLength(size);
        headline_image_gallery.setAdapter(new GalleryIndicatorAdapter());
        gallerySelectedPositon = size * 20 + circleSelectedPosition;
        headline_image_gallery.setSelection(gallerySelectedPositon);
        headline_image_gallery.start();
        headline_image_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // A raw position such as 62 with length 3 becomes advert 2; the title only changes
            // when that advert and its title are non-null.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gallerySelectedPositon = position;
                circleSelectedPosition = gallerySelectedPositon % headline_image_gallery.getLength();
                galleryFlowIndicator.setSeletion(circleSelectedPosition);
                if (adverts != null && adverts.size() > circleSelectedPosition) {
                    if (adverts.get(circleSelectedPosition) != null && adverts.get(circleSelectedPosition).getTitle() != null) {//Title是活动的名子
                        advice_title.setText(adverts.get(circleSelectedPosition).getTitle());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        headline_image_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // clickId adds one and each lookup subtracts it again, so the index used is position %
            // length; with 3 adverts, position 61 opens advert 1. WebViewActivity opens only when
            // notice_url is non-null and not empty.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long clickId = position % headline_image_gallery.getLength() + 1;
                if (adverts.get((int) clickId - 1).getNotice_url() != null && !adverts.get((int) clickId - 1).getNotice_url().equals("")) {

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", adverts.get((int) clickId - 1).getNotice_url());
                    intent.putExtra("title", adverts.get((int) clickId - 1).getTitle());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 填充 headile 广告栏的条目
     */
    class GalleryIndicatorAdapter extends BaseAdapter {

        /**
         * Reporting Integer.MAX_VALUE items lets the gallery cycle without end; getView turns each
         * raw position back into an advert index.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return adverts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused row views keep their Hondler in the tag, so findViewById runs once per new
            // view rather than on each bind.
            Hondler hondler;
            View view = convertView;
            if (convertView == null) {
                hondler = new Hondler();
                view = mInflater.inflate(R.layout.headline_gallery_item, null);
                hondler.headline_gallery_imageview = (ImageView) view.findViewById(R.id.headline_gallery_imageview);
                view.setTag(hondler);
            } else {
                hondler = (Hondler) convertView.getTag();
            }
            // With 3 adverts, position 61 gives index 1; Glide drops any earlier load aimed at the
            // same ImageView when a recycled row is bound again.
            int id = position % adverts.size();
            Glide.with(getActivity()).load(adverts.get(id).getImg_url()).into(hondler.headline_gallery_imageview);
            return view;
        }
    }


    /**
     * View holder for a single gallery row, stored as the row view's tag.
     */
    static class Hondler {
        ImageView headline_gallery_imageview;

    }

    /**
     * item 的点击事件的处理
     */
    private void initEvent() {
        // All six views route to onClick, which tells them apart by id; initView must have found
        // them first.
        iv_bar_left.setOnClickListener(this);
        iv_bar_right.setOnClickListener(this);
        middle_ll4.setOnClickListener(this);
        middle_ll6.setOnClickListener(this);
        middle_ll7.setOnClickListener(this);
        middle_ll8.setOnClickListener(this);
    }

    /**
     * 初始化 Item
     *
     * @param view
     */
    private void initView(View view) {
        // Title bar views are looked up in rootView, while the tiles, gallery and list are looked
        // up in the content layout that goes into the scroll view.
        title_bar_frag = (RelativeLayout) rootView.findViewById(R.id.title_bar_frag);
        title_view_frag = (RelativeLayout) rootView.findViewById(R.id.title_view_frag);
        iv_bar_left = (RelativeLayout) rootView.findViewById(R.id.iv_bar_left);
        iv_bar_right = (RelativeLayout) rootView.findViewById(R.id.iv_bar_right);

        advice_title = (TextView) view.findViewById(R.id.advice_title);
        middle_ll4 = (LinearLayout) view.findViewById(R.id.middle_ll4);
        middle_ll6 = (LinearLayout) view.findViewById(R.id.middle_ll6);
        middle_ll7 = (LinearLayout) view.findViewById(R.id.middle_ll7);
        middle_ll8 = (LinearLayout) view.findViewById(R.id.middle_ll8);

        headline_image_gallery = (AutoGallery) view.findViewById(R.id.headline_image_gallery);
        galleryFlowIndicator = (FlowIndicator) view.findViewById(R.id.headline_circle_indicator);
        noDataView = view.findViewById(R.id.no_data_view);
        main_lv = (ListViewForScrollView) view.findViewById(R.id.main_lv);
        // The adapter shares noticeEntityList, which is why later loads change that list instead
        // of replacing it.
        adapter = new NoticeAdapter(getActivity(), noticeEntityList);
        main_lv.setAdapter(adapter);

        main_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", noticeEntityList.get((int) id).getUrl());
                intent.putExtra("title", noticeEntityList.get((int) id).getTitle());
                startActivity(intent);
            }
        });

    }

    /**
     * 处理item 的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // middle_ll4 opens ProjectCentreActivity with type 4, middle_ll7 only shows a toast, and
        // ids not listed are ignored.
        switch (v.getId()) {
            case R.id.iv_bar_left:
                startActivity(new Intent(getActivity(), PersonActivity.class));
                break;
            case R.id.iv_bar_right:
                Log.e("QuestionBoxView", "xunfe");
                startActivity(new Intent(getActivity(), AnnouncementActivity.class));
                break;
            case R.id.middle_ll4:
                Intent intent = new Intent(getActivity(), ProjectCentreActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.middle_ll6:
                startActivity(new Intent(getActivity(), WarnActivity.class));
                break;
            case R.id.middle_ll7:
                NewToast.makeText(getActivity(), "待开发！！");
                break;
            case R.id.middle_ll8:
                startActivity(new Intent(getActivity(), OfflineTaskActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        mScrollView.setRefreshTime(TimeUtils.getTimeStr1(System.currentTimeMillis()));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.stopRefresh();
                title_view_frag.setAlpha((float) 0.1);
                title_bar_frag.setAlpha(1);
                initWeb();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.stopLoadMore();
                noticeEntityList.size();
            }
        }, 1000);
    }

    /**
     * 初始化数据
     */

    @SuppressWarnings("unchecked")

    private void initWeb() {
        // The list is emptied and the adapter notified before the requests go out, so old rows
        // vanish at once and each callback only appends.
        noticeEntityList.clear();
        adapter.notifyDataSetChanged();
        // The body is every paramMap entry plus page_index 1 and page_size 100.
        RequestParams requestParams = new RequestParams();
        if (paramMap != null) {
            for (String key : paramMap.keySet()) {
                requestParams.addBodyParameter(key, paramMap.get(key));
            }
        }
        requestParams.addBodyParameter("page_index", String.valueOf(1));
        requestParams.addBodyParameter("page_size", String.valueOf(100));
        final ListCacheBean listCacheBean = new ListCacheBean();
        NetTool.send("survey", "getnotices", requestParams, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // _a holds the controller name written to _c and _b the action name written to _a;
                // older rows with the same uid, _c, _a and _param are deleted first, so repeated
                // refreshes do not pile up rows for one key.
                int uid = SvaApplication.getInstance().getLoginUser().getUid();
                String _a = "survey";
                String _b = "getnotices";
                DataSupport.deleteAll(ListCacheBean.class, "uid=? and _c=? and _a=? and _param=?",
                        String.valueOf(uid), _a, _b, JSON.toJSONString(paramMap));
                listCacheBean.setUid(uid);
                listCacheBean.set_c(_a);
                listCacheBean.set_a(_b);
                listCacheBean.set_param(JSON.toJSONString(paramMap));
                // The page number is stored as 0 although the request sends page_index 1; both
                // cache lookups also query 0, so they still match this row.
                listCacheBean.set_pageNo(String.valueOf(0));
                listCacheBean.set_pageSize(String.valueOf(100));
                listCacheBean.set_content(jsonObject.toJSONString());
                listCacheBean.save();
                Log.e("mmmmm", "mmmmm=" + jsonObject);
                // The fastjson object is turned back into a string so Gson can map it onto
                // NoticeOutEntity.
                NoticeOutEntity noticeOutEntity = new Gson().fromJson(jsonObject.toJSONString(), NoticeOutEntity.class);

                // A missing or empty ls array shows noDataView and leaves the list empty.
                if (noticeOutEntity != null && noticeOutEntity.getLs() != null && noticeOutEntity.getLs().size() > 0) {
                    noticeEntityList.addAll(noticeOutEntity.getLs());
                    adapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.GONE);
                    Log.e("mmmmm", "mmmmm=" + noticeEntityList.size());
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                int uid = SvaApplication.getInstance().getLoginUser().getUid();
                String _a = "survey";
                String _b = "getnotices";
                // Matches on page number 0 and page size 100 as well, the values the success path
                // stores.
                List<ListCacheBean> list = DataSupport.where("uid=? and _c=? and _a=? and _param=? and _pageNo=? and _pageSize=?", String.valueOf(uid), _a, _b, JSON.toJSONString(paramMap), String.valueOf(0), String.valueOf(100)).find(ListCacheBean.class);
                if (list != null && list.size() > 0) {
                    JSONObject jsonObject = JSON.parseObject(list.get(0).get_content());
                    Log.e("mmmmm", "mmmmm=" + jsonObject.toJSONString());
                    NoticeOutEntity noticeOutEntity = new Gson().fromJson(jsonObject.toJSONString(), NoticeOutEntity.class);

                    if (noticeOutEntity != null && noticeOutEntity.getLs() != null && noticeOutEntity.getLs().size() > 0) {
                        noticeEntityList.addAll(noticeOutEntity.getLs());
                        adapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        Log.e("mmmmm", "mmmmm=" + noticeEntityList.size());
                    }
                }
                // Decides the empty view from the list as it stands after the cache attempt,
                // covering both a missing cache row and one with no notices.
                if (noticeEntityList != null && noticeEntityList.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
        // On failure, or when the response has no adverts, the current adverts and the running
        // gallery are left as they are.
        NetTool.send("survey", "getTopAds", new RequestParams(), new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject response) {
                Log.e("data", "data" + response.toJSONString());
                AdvertOutEntity entity = new Gson().fromJson(response.toJSONString(), AdvertOutEntity.class);
                // The field is replaced by a new non-empty list, not filled in place; the gallery
                // adapter and listeners read adverts at call time and so see the new items.
                List<Advert> newAdverts = entity.getLs();
                if (newAdverts != null && newAdverts.size() > 0) {
                    adverts = newAdverts;
                    initPicScroll(adverts);
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });

        // Runs as soon as the notice and advert requests are sent, without waiting for them to
        // finish.
        getWebData();
    }

    /**
     * Static, so the last accepted click time is shared by every caller of isFastDoubleClick.
     */
    private static long exitClickTime;

    /**
     * Returns true when fewer than mill milliseconds passed since the last accepted call, and
     * records a new time only when returning false; with mill 2000, calls at 0, 1500 and 2500 ms
     * return false, true and false. A gap of exactly 0 ms also counts as not fast.
     */
    public static boolean isFastDoubleClick(int mill) {
        long time = System.currentTimeMillis();
        long timeD = time - exitClickTime;
        if (0 < timeD && timeD < mill) {
            return true;
        }
        exitClickTime = time;
        return false;
    }

    /**
     * 获取网络数据
     */
    private void getWebData() {
        NetTool.send("survey", "getAreaList", new RequestParams(), new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo arg0) {
                Log.e("data111", "data=" + arg0.result);
                SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-data", arg0.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("msg", "msg=" +msg);
            }
        });
        NetTool.send("survey", "getJiLinCity", null, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject json) {
                SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data", json.toString());
            }

            @Override
            public void onFailure(String msg) {
                Log.e("AllCityBox", "msg" + msg);
            }
        });
    }


    /**
     * If "ssq-data" is missing, empty or shorter than 100 characters, a progress dialog that
     * cannot be cancelled is shown while area.json is read from the assets on a background thread
     * and stored; message 1 then dismisses it through myHandler.
     */
    private void getLocalData() {
        String ssq_data = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "dy", "ssq-data", "");
        if (ssq_data == null || ssq_data.equals("") || ssq_data.length() < 100) {
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText("省市区数据缓存中...");
            pDialog.setCancelable(false);
            pDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream inputStream = getActivity().getAssets().open("area.json");
                        int length = inputStream.available();
                        byte[] buffer = new byte[length];
                        inputStream.read(buffer);
                        String json = new String(buffer, "utf-8");
                        SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-data", json);
                        // The dialog must be dismissed on the main thread, so the worker thread
                        // signals myHandler rather than touching pDialog itself.
                        myHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        Log.e("json", "json=");
                    }
                }
            }).start();
        }

        String ssq_2_data = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "dy", "ssq-2data", "");
        // The same 100-character check guards the city data, which is fetched here only when
        // absent; getWebData refreshes it on each reload.
        if (ssq_2_data == null || ssq_2_data.equals("") || ssq_2_data.length() < 100) {
            NetTool.send("survey", "getJiLinCity", null, new NetToolCallBack() {
                @Override
                protected void onSuccess(JSONObject json) {
                    Log.e("AllCityBox", "1");
                    Log.e("AllCityBox", "json:" + json.toString());
                    SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data", json.toString());
                }

                @Override
                public void onFailure(String msg) {
                    Log.e("AllCityBox", "msg" + msg);
                }
            });
        }
    }

    /**
     * EventBus calls this on the main thread. Code 1 makes the title background nearly opaque;
     * code 0 fades it to 0.1 only when scrolled less than 30 pixels and keeps the bar visible;
     * code 2 makes the bar fully transparent; any other code changes nothing.
     */
    public void onEventMainThread(HomeTitleEvent event) {
        Log.e("HomeTitleEvent", "HomeTitleEvent" + mScrollView.getScrollY());
        if (event.getCode() == 1) {
            title_view_frag.setAlpha((float) 0.96);
            title_bar_frag.setAlpha(1);
        } else {
            if (event.getCode() == 0) {
                Log.e("getScaleY", "getScaleY=" + mScrollView.getScrollY());
                if (mScrollView.getScrollY() < 30) {
                    title_view_frag.setAlpha((float) 0.1);
                }
                title_bar_frag.setAlpha(1);
            } else if (event.getCode() == 2) {
                Log.e("getScaleY", "getScaleY=22222");
                title_bar_frag.setAlpha(0);
            }

        }
    }

    /**
     * Matches the registration made in onCreateView, so no more events arrive after the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Field initialiser, so the callback exists before onCreateView passes it to checkSn; success
     * posts UpdateUserInfoEvent and then loads all home data.
     */
    private NetToolCallBack checkSnCallBack = new NetToolCallBack() {
        @Override
        public void onSuccess(JSONObject json) {
            EventBus.getDefault().post(new UpdateUserInfoEvent());
            initWeb();
            Log.e("111111", "1111111");
        }

        // Shows notices from the LitePal cache using the same key as initWeb's failure path, then
        // sets the empty view from the result.
        @Override
        public void onFailure(HttpException e, String msg) {
            Log.e("222222", "222222");
            int uid = SvaApplication.getInstance().getLoginUser().getUid();
            String _a = "survey";
            String _b = "getnotices";
            List<ListCacheBean> list = DataSupport.where("uid=? and _c=? and _a=? and _param=? and _pageNo=? and _pageSize=?", String.valueOf(uid), _a, _b, JSON.toJSONString(paramMap), String.valueOf(0), String.valueOf(100)).find(ListCacheBean.class);
            if (list != null && list.size() > 0) {
                JSONObject jsonObject = JSON.parseObject(list.get(0).get_content());
                Log.e("mmmmm", "mmmmm=" + jsonObject.toJSONString());
                NoticeOutEntity noticeOutEntity = new Gson().fromJson(jsonObject.toJSONString(), NoticeOutEntity.class);

                if (noticeOutEntity != null && noticeOutEntity.getLs() != null && noticeOutEntity.getLs().size() > 0) {
                    noticeEntityList.addAll(noticeOutEntity.getLs());
                    adapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.GONE);
                    Log.e("mmmmm", "mmmmm=" + noticeEntityList.size());
                }
            }
            if (noticeEntityList != null && noticeEntityList.size() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            // When the failure carries no HttpException, LoginActivity is started and the host
            // activity finished; with an HttpException the fragment stays on cached data.
            if (e == null) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    };


    /**
     * Created only when getLocalData has to copy the area asset; otherwise it stays null, which
     * myHandler checks for.
     */
    private SweetAlertDialog pDialog;
    /**
     * Built when the fragment is constructed, so it runs on that thread's looper; message 1 is the
     * only one handled and dismisses the region-data progress dialog.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

}

/*
 * Builds a home screen from a pull-to-refresh scroll view that holds an auto-playing advert
 * gallery, eight shortcut tiles and a notice list. On creation it checks the session through
 * NetTool.checkSn. If the check succeeds, initWeb loads notices and adverts and getWebData
 * refreshes region data; if it fails, notices are read from a LitePal cache row keyed by user id,
 * endpoint and the JSON of paramMap. Each successful notice load rewrites that cache row so later
 * failures have data to fall back on. Region data lives in the "dy" shared preferences, seeded
 * from a bundled asset when it is absent, and EventBus title events change the title bars'
 * transparency.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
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
import cn.com.dranomex.sva.activity.PersonalSetActivity;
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
 * Acts as click handler for the title buttons and tiles, and as the scroll view's refresh and
 * load-more listener.
 */
public class HomeMainFragment extends BaseFragment implements View.OnClickListener, XScrollView.IXScrollViewListener {
    private AutoGallery headline_image_gallery;
    private LayoutInflater mInflater;
    private FlowIndicator galleryFlowIndicator;
    /**
     * Index of the current advert inside adverts, used to select the indicator dot and the title
     * text.
     */
    private int circleSelectedPosition = 0;
    /**
     * Raw gallery position; it grows far beyond the advert count because the gallery adapter
     * reports Integer.MAX_VALUE items.
     */
    private int gallerySelectedPositon = 0;
    /**
     * Replaced by a new list only when getTopAds returns at least one advert, so the gallery and
     * its adapter read whatever list was last assigned here.
     */
    private List<Advert> adverts = new ArrayList<Advert>();
    private XScrollView mScrollView;
    private RelativeLayout iv_bar_left, iv_bar_right, title_bar_frag, title_view_frag;
    private TextView advice_title;
    /**
     * Cleared and refilled in place, never reassigned, and followed each time by
     * adapter.notifyDataSetChanged(), so the NoticeAdapter built in initView keeps working on this
     * same instance.
     */
    private List<Ls> noticeEntityList = new ArrayList<Ls>();

    private LinearLayout middle_ll1, middle_ll2, middle_ll3, middle_ll4, middle_ll5, middle_ll6, middle_ll7, middle_ll8;

    private ListViewForScrollView main_lv;
    private View rootView;
    private NoticeAdapter adapter;
    private View noDataView;
    /**
     * Serves twice: as body parameters of the getnotices request and, serialized with
     * JSON.toJSONString, as the _param column of the cache row. Changing its entries changes the
     * cache key, and rows saved under the old key are no longer found.
     */
    final HashMap<String, String> paramMap = new HashMap<String, String>();
    SvaApplication svaApplication;
    /**
     * Static, so the double-click window is shared by every instance of this fragment.
     */
    private static long exitClickTime;
    private SweetAlertDialog pDialog;

    /**
     * Order matters here: initView must run before initEvent and getLocalData because both use the
     * views it looks up, and "ntype" must be in paramMap before checkSn, because its callbacks
     * build the cache key from paramMap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_home, container, false);
        // The scrolling content is inflated separately and handed to the XScrollView later through
        // setView, so the tiles, gallery and list are found in homeFragView, not in rootView.
        View homeFragView = View.inflate(getActivity(), R.layout.home_main_frag, null);
        initView(homeFragView);
        // The guard skips registration when this instance is already registered, for example when
        // the view is created a second time; onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        paramMap.put("ntype", String.valueOf(1));
        NetTool.checkSn(checkSnCallBack);

        // Fetches a page synchronously on an io scheduler thread and prints the body. On an
        // HttpException or IOException the trace is printed and nothing is emitted, so the Action1
        // does not run.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HttpUtils http = new HttpUtils();

                try {
                    ResponseStream stream = http.sendSync(HttpRequest.HttpMethod.GET,
                            "https://www.baidu.com/?tn=98050039_1_dg&ch=1");
                    String request = stream.readString();
                    subscriber.onNext(request);

                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                System.out.println(s);
            }
        });


        mScrollView = (XScrollView) rootView.findViewById(R.id.scroll_view);
        mScrollView.setPullRefreshEnable(true);
        mScrollView.setPullLoadEnable(true);
        mScrollView.setAutoLoadEnable(true);
        mScrollView.setIXScrollViewListener(this);
        // The refresh time label is set to the current time; onRefresh updates it again on each
        // pull.
        mScrollView.setRefreshTime(TimeUtils.getTimeStr1(System.currentTimeMillis()));
        //调用相应的点击事件
        initEvent();
        mScrollView.setView(homeFragView);
        mScrollView.smoothScrollTo(0, 0);
        // The dot indicator stays hidden until initPicScroll receives a non-empty advert list.
        galleryFlowIndicator.setVisibility(View.GONE);
        getLocalData();
        // Raises the title bar above the scroll view, which was filled after the title bar was
        // laid out, so the bar stays visible while content scrolls beneath it.
        title_bar_frag.bringToFront();
        svaApplication = SvaApplication.getInstance();
        return rootView;
    }

    /***
     * 初始化轮转图
     ***/
    private void initPicScroll(List<Advert> advertList) {
        // Called only from the getTopAds success path, with adverts itself and only when it is
        // non-empty, so galleryItemCount is at least one and the modulo below never divides by
        // zero. The start position sits 20 rounds into the cycle so the user can swipe backwards
        // at once; with 3 adverts and circleSelectedPosition 0 it is 0 + 3 * 20 = 60, which maps
        // back to advert 0.
        mInflater = LayoutInflater.from(getActivity());
        galleryFlowIndicator.setVisibility(View.VISIBLE);

        int galleryItemCount = advertList.size();
        galleryFlowIndicator.setCount(galleryItemCount);
        galleryFlowIndicator.setSeletion(circleSelectedPosition);
        /**Gallery适配器*/
        headline_image_gallery.setLength(galleryItemCount);
        headline_image_gallery.setAdapter(new GalleryIndicatorAdapter());
        gallerySelectedPositon = circleSelectedPosition + galleryItemCount * 20;/**初始选中位置*/
        headline_image_gallery.setSelection(gallerySelectedPositon);/**设置选择那个条目*/
        headline_image_gallery.start();/**开始自动播放*/

        headline_image_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gallerySelectedPositon = position;/**不断切换选择条目=转动切换原点*/
                // Worked example: with 3 adverts, position 61 gives 61 % 3 = 1, so the second dot
                // is selected and the second title is shown.
                circleSelectedPosition = (position % headline_image_gallery.getLength());/**切换原点=图集条目与游标选择条目求余*/
                galleryFlowIndicator.setSeletion(circleSelectedPosition);/**设置游标选择那个原点*/
                // The bounds and null checks leave the title text unchanged when the advert at
                // this index is missing or has no title.
                if (adverts != null && adverts.size() > circleSelectedPosition && adverts.get(circleSelectedPosition) != null) {
                    if (adverts.get(circleSelectedPosition).getTitle() != null) {
                        advice_title.setText(adverts.get(circleSelectedPosition).getTitle());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        headline_image_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The +1 and the later -1 cancel each other: with 3 adverts, position 62 gives
                // item 3 and reads adverts.get(2). A WebViewActivity opens only when that advert
                // has a non-empty notice_url.
                int item = (position % headline_image_gallery.getLength()) + 1;
                if (adverts.get(item - 1).getNotice_url() != null && !adverts.get(item - 1).getNotice_url().equals("")) {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("url", adverts.get(item - 1).getNotice_url());
                    mIntent.putExtra("title", adverts.get(item - 1).getTitle());
                    startActivity(mIntent);
                }


            }
        });
    }


    /**
     * headline_image_gallery数据适配器
     **/
    class GalleryIndicatorAdapter extends BaseAdapter {

        /**
         * Serves adverts from the fragment field, so it shows the current list even if the field
         * is reassigned after the adapter was attached.
         */
        @Override
        public int getCount() {
            // 为了达到无限循环，返回最大Integer值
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
            Hondler holder;
            if (convertView == null) {
                holder = new Hondler();
                convertView = mInflater.inflate(R.layout.headline_gallery_item, null);
                //头标转换控件
                holder.headline_gallery_imageview = (ImageView) convertView.findViewById(R.id.headline_gallery_imageview);
                convertView.setTag(holder);
            } else {
                holder = (Hondler) convertView.getTag();
            }
            position = (position % adverts.size());
            Glide.with(getActivity()).load(adverts.get(position).getImg_url())
                    .into(holder.headline_gallery_imageview);
            return convertView;
        }
    }

    /**
     * Row holder stored as the view tag; it holds only the gallery ImageView.
     */
    static class Hondler {
        ImageView headline_gallery_imageview;

    }

    /**
     * Must run after initView, since it uses the title buttons and tiles that initView looks up;
     * onClick tells them apart by view id.
     */
    private void initEvent() {
        iv_bar_left.setOnClickListener(this);
        iv_bar_right.setOnClickListener(this);
        middle_ll1.setOnClickListener(this);
        middle_ll2.setOnClickListener(this);
        middle_ll3.setOnClickListener(this);
        middle_ll4.setOnClickListener(this);
        middle_ll5.setOnClickListener(this);
        middle_ll6.setOnClickListener(this);
        middle_ll7.setOnClickListener(this);
        middle_ll8.setOnClickListener(this);

    }


    /******
     * 初始化控件
     ********/
    private void initView(View homeFragView) {
        // Title bar views come from rootView, while content views come from homeFragView, which is
        // not yet attached to the scroll view at this point.
        title_bar_frag = (RelativeLayout) rootView.findViewById(R.id.title_bar_frag);
        title_view_frag = (RelativeLayout) rootView.findViewById(R.id.title_view_frag);
        iv_bar_left = (RelativeLayout) rootView.findViewById(R.id.iv_bar_left);
        iv_bar_right = (RelativeLayout) rootView.findViewById(R.id.iv_bar_right);
        advice_title = (TextView) homeFragView.findViewById(R.id.advice_title);
        middle_ll1 = (LinearLayout) homeFragView.findViewById(R.id.middle_ll1);
        middle_ll2 = (LinearLayout) homeFragView.findViewById(R.id.middle_ll2);
        middle_ll3 = (LinearLayout) homeFragView.findViewById(R.id.middle_ll3);
        middle_ll4 = (LinearLayout) homeFragView.findViewById(R.id.middle_ll4);
        middle_ll5 = (LinearLayout) homeFragView.findViewById(R.id.middle_ll5);
        middle_ll6 = (LinearLayout) homeFragView.findViewById(R.id.middle_ll6);
        middle_ll7 = (LinearLayout) homeFragView.findViewById(R.id.middle_ll7);
        middle_ll8 = (LinearLayout) homeFragView.findViewById(R.id.middle_ll8);
        headline_image_gallery = (AutoGallery) homeFragView.findViewById(R.id.headline_image_gallery);
        galleryFlowIndicator = (FlowIndicator) homeFragView.findViewById(R.id.headline_circle_indicator);

        noDataView = homeFragView.findViewById(R.id.no_data_view);
        main_lv = (ListViewForScrollView) homeFragView.findViewById(R.id.main_lv);
        // The adapter gets the noticeEntityList instance, so later in-place changes to that list
        // plus notifyDataSetChanged update the notice list.
        adapter = new NoticeAdapter(getActivity(), noticeEntityList);
        main_lv.setAdapter(adapter);
        main_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into noticeEntityList, which relies on the
                // adapter's item ids matching list positions.
                Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                mIntent.putExtra("url", noticeEntityList.get((int) id).getUrl());
                mIntent.putExtra("title", noticeEntityList.get((int) id).getTitle());
                startActivity(mIntent);
            }
        });
    }


    /**
     * Tiles 1 to 5 open the same ProjectCentreActivity and differ only in the int "type" extra (1
     * to 5); tile 7 opens the same PersonalSetActivity as the left title button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bar_left:
                startActivity(new Intent(getActivity(), PersonalSetActivity.class));
                break;
            case R.id.iv_bar_right:
                Log.e("QuestionBoxView", "xunfe");
                startActivity(new Intent(getActivity(), AnnouncementActivity.class));
                break;
            case R.id.middle_ll1:
                Intent intent = new Intent(getActivity(), ProjectCentreActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.middle_ll2:
                Intent intent2 = new Intent(getActivity(), ProjectCentreActivity.class);
                intent2.putExtra("type", 2);
                startActivity(intent2);
                break;

            case R.id.middle_ll3:
                Intent intent3 = new Intent(getActivity(), ProjectCentreActivity.class);
                intent3.putExtra("type", 3);
                startActivity(intent3);
                break;
            case R.id.middle_ll4:
                Intent intent4 = new Intent(getActivity(), ProjectCentreActivity.class);
                intent4.putExtra("type", 4);
                startActivity(intent4);
                break;
            case R.id.middle_ll5:
                Intent intent5 = new Intent(getActivity(), ProjectCentreActivity.class);
                intent5.putExtra("type", 5);
                startActivity(intent5);
                break;
            case R.id.middle_ll6:
                startActivity(new Intent(getActivity(), WarnActivity.class));
                break;
            case R.id.middle_ll7:
                startActivity(new Intent(getActivity(), PersonalSetActivity.class));
                break;
            case R.id.middle_ll8:
                startActivity(new Intent(getActivity(), OfflineTaskActivity.class));
                break;
        }
    }

    /**
     * The refresh spinner is stopped and the data reload started only after a one-second delay on
     * a Handler created on the calling thread. The title view is set back to its faded 0.1 alpha
     * as when scrolled to the top, and initWeb then clears and reloads notices and adverts.
     */
    @Override
    public void onRefresh() {
        //下拉刷新，重新请求公告和广告数据
        mScrollView.setRefreshTime(TimeUtils.getTimeStr1(System.currentTimeMillis()));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.stopRefresh();
                title_view_frag.setAlpha(0.1f);
                title_bar_frag.setAlpha(1.0f);
                initWeb();
            }
        }, 1000);
    }

    /**
     * Only closes the load-more footer after one second; no further page is requested, since
     * initWeb already asks for page 1 with a page size of 100.
     */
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
     * Result handler for the session check made in onCreateView. On success it broadcasts
     * UpdateUserInfoEvent and loads the network data. On failure it shows cached notices if there
     * are any and sets the empty view to match.
     */
    private NetToolCallBack checkSnCallBack = new NetToolCallBack() {
        @Override
        public void onSuccess(JSONObject data) {
            EventBus.getDefault().post(new UpdateUserInfoEvent());
            initWeb();
            Log.e("111111", "1111111");
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.e("222222", "222222");
            // The lookup uses the same six values that initWeb's success path saves (uid,
            // "survey", "getnotices", the paramMap JSON, page "0", size "100"), and only the first
            // matching row is used.
            List<ListCacheBean> find = DataSupport.where("uid=? and _c=? and _a=? and _param=? and _pageNo=? and _pageSize=?",
                    String.valueOf(SvaApplication.getInstance().getLoginUser().getUid()), "survey", "getnotices",
                    JSON.toJSONString(paramMap), String.valueOf(0), String.valueOf(100)).find(ListCacheBean.class);
            if (find != null && find.size() > 0) {
                ListCacheBean bean = find.get(0);
                JSONObject parseObject = JSON.parseObject(bean.get_content());
                Log.e("mmmmm", "mmmmm=" + parseObject.toJSONString());
                NoticeOutEntity noticeEntity = new Gson().fromJson(parseObject.toJSONString(), NoticeOutEntity.class);
                if (noticeEntity != null && noticeEntity.getLs() != null && noticeEntity.getLs().size() > 0) {
                    noticeEntityList.addAll(noticeEntity.getLs());
                    adapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.GONE);
                    Log.e("mmmmm", "mmmmm=" + noticeEntityList.size());
                }
            }
            // Runs whether or not a cache row was found, so the empty view is shown exactly when
            // the list has no notices.
            if (noticeEntityList != null && noticeEntityList.size() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            // A failure that carries no HttpException sends the user to LoginActivity and finishes
            // the host activity; a failure with an exception stays on this screen showing only
            // cached data.
            if (error == null) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    };

    /**
     * Clears the notice list first so the success and fallback paths fill an empty list, then
     * fires three independent request groups: notices, top adverts and, through getWebData, region
     * data. Their callbacks may arrive in any order.
     */
    private void initWeb() {
        noticeEntityList.clear();
        adapter.notifyDataSetChanged();
        RequestParams requestParams = new RequestParams();
        // Every entry of paramMap becomes a body parameter, and fixed paging values are then
        // added: page_index 1, page_size 100.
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
            protected void onSuccess(JSONObject data) {
                // Deleting by uid, controller, action and param only, without the page columns,
                // removes every older cached page for this query before the single fresh row is
                // saved, so the fallback lookup finds at most this one.
                int uid = SvaApplication.getInstance().getLoginUser().getUid();
                DataSupport.deleteAll(ListCacheBean.class, "uid=? and _c=? and _a=? and _param=?",
                        String.valueOf(uid), "survey", "getnotices", JSON.toJSONString(paramMap));
                listCacheBean.setUid(uid);
                listCacheBean.set_c("survey");
                listCacheBean.set_a("getnotices");
                listCacheBean.set_param(JSON.toJSONString(paramMap));
                listCacheBean.set_pageNo(String.valueOf(0));
                listCacheBean.set_pageSize(String.valueOf(100));
                // The whole response JSON is stored, so the fallback paths can rebuild
                // NoticeOutEntity through the same Gson mapping used here.
                listCacheBean.set_content(data.toJSONString());
                listCacheBean.save();
                Log.e("mmmmm", "mmmmm=" + data);
                NoticeOutEntity noticeEntity = new Gson().fromJson(data.toJSONString(), NoticeOutEntity.class);
                if (noticeEntity != null && noticeEntity.getLs() != null && noticeEntity.getLs().size() > 0) {
                    noticeEntityList.addAll(noticeEntity.getLs());
                    adapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.GONE);
                    Log.e("mmmmm", "mmmmm=" + noticeEntityList.size());
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Same fallback as checkSnCallBack.onFailure: load the cached response, append its
                // notices and set the empty view from the list size. There is no redirect to login
                // here.
                List<ListCacheBean> find = DataSupport.where("uid=? and _c=? and _a=? and _param=? and _pageNo=? and _pageSize=?",
                        String.valueOf(SvaApplication.getInstance().getLoginUser().getUid()), "survey", "getnotices",
                        JSON.toJSONString(paramMap), String.valueOf(0), String.valueOf(100)).find(ListCacheBean.class);
                if (find != null && find.size() > 0) {
                    ListCacheBean bean = find.get(0);
                    JSONObject parseObject = JSON.parseObject(bean.get_content());
                    Log.e("mmmmm", "mmmmm=" + parseObject.toJSONString());
                    NoticeOutEntity noticeEntity = new Gson().fromJson(parseObject.toJSONString(), NoticeOutEntity.class);
                    if (noticeEntity != null && noticeEntity.getLs() != null && noticeEntity.getLs().size() > 0) {
                        noticeEntityList.addAll(noticeEntity.getLs());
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
            }
        });

        NetTool.send("survey", "getTopAds", new RequestParams(), new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject data) {
                // Advert failures are ignored on purpose below, so the gallery keeps whatever it
                // showed before.
                Log.e("getTopAds", "data" + data.toJSONString());
                AdvertOutEntity entity = new Gson().fromJson(data.toJSONString(), AdvertOutEntity.class);
                // adverts is replaced and the gallery rebuilt only when the new list has at least
                // one entry; otherwise the earlier adverts stay shown.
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

        // The region lists are refreshed on every initWeb, unlike getLocalData, which fetches them
        // only when the cached copy is missing or short.
        getWebData();
    }


    /**
     * Returns true when less than timeMillis has passed since the last accepted call, and in that
     * case does not move the timestamp. Example with timeMillis 1000: a call 400 ms after the last
     * accepted one returns true; one 1500 ms after returns false and becomes the new reference.
     * The first call compares against 0 and so returns false.
     */
    public static boolean isFastDoubleClick(int timeMillis) {
        long time = System.currentTimeMillis();
        long timeD = time - exitClickTime;
        if (0 < timeD && timeD < timeMillis) {
            return true;
        }
        exitClickTime = time;
        return false;
    }

    /**
     * Stores the raw getAreaList body under "ssq-data", replacing the asset copy written by
     * getLocalData, and the getJiLinCity JSON under "ssq-2data". Failures only log, which leaves
     * the older cached values in place.
     */
    private void getWebData() {
        NetTool.send("survey", "getAreaList", new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("data111", "data=" + info.result);
                SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-data", info.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("msg", "msg=" + msg);
            }
        });


        NetTool.send("survey", "getJiLinCity", null, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject data) {
                String result = data.toString();
                SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data", result);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("AllCityBox", "msg"+msg);

            }
        });
    }

    /**
     * A stored value that is empty or under 100 characters counts as missing. In that case a
     * non-cancelable progress dialog is shown while a background thread copies assets/area.json
     * into "ssq-data"; the thread then sends message 1 to myHandler, which closes the dialog.
     */
    private void getLocalData() {
        String ssqData = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "dy", "ssq-data", "");
        if (ssqData == null || ssqData.equals("") || ssqData.length() < 100) {
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("省市区数据缓存中...");
            pDialog.setCancelable(false);
            pDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AssetManager assetManager = getActivity().getAssets();
                        InputStream inputStream = assetManager.open("area.json");
                        // The buffer is sized from available() and filled by a single read, then
                        // decoded as UTF-8 before it is saved.
                        byte[] b = new byte[inputStream.available()];
                        inputStream.read(b);
                        String json = new String(b, "utf-8");
                        SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-data", json);
                        myHandler.sendEmptyMessage(1);

                    } catch (Exception e) {
                        Log.e("json", "json=");
                    }
                }
            }).start();
        }
        String ssqData2 = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "dy", "ssq-2data", "");
        // Uses the same 100-character rule for the second region list; here it is fetched from the
        // network instead of an asset.
        if (ssqData2 == null || ssqData2.equals("") || ssqData2.length() < 100) {
            NetTool.send("survey", "getJiLinCity", null, new NetToolCallBack() {
                @Override
                protected void onSuccess(JSONObject data) {
                    Log.e("AllCityBox", "1"  );
                    Log.e("AllCityBox", "json:" + data.toString());
                    String result = data.toString();
                    SharedPreferenceUtil.saveData(SvaApplication.getContext(), "dy", "ssq-2data", result);
                }

                @Override
                public void onFailure(String msg) {
                    Log.e("AllCityBox", "msg" + msg);
                }
            });
        }
    }

    /**
     * Called on the main thread by EventBus for each HomeTitleEvent. Code 1 makes the title
     * background nearly opaque, code 0 fades it to 0.1 only when the content is scrolled less than
     * 30 pixels, and code 2 hides the title bar by setting its alpha to 0. Any other code changes
     * nothing.
     */
    public void onEventMainThread(HomeTitleEvent event) {
        Log.e("HomeTitleEvent", "HomeTitleEvent" + mScrollView.getScrollY());
        if (event.getCode() == 1) {
            title_view_frag.setAlpha(0.96f);
            title_bar_frag.setAlpha(1.0f);
        } else if (event.getCode() == 0) {
            Log.e("getScaleY", "getScaleY=" + mScrollView.getScrollY());
            if (mScrollView.getScrollY() < 30) {
                title_view_frag.setAlpha(0.1f);
            }
            title_bar_frag.setAlpha(1.0F);
        } else if (event.getCode() == 2) {
            Log.e("getScaleY", "getScaleY=22222");
            title_bar_frag.setAlpha(0.0f);
        }
    }

    /**
     * Pairs with the registration in onCreateView, so EventBus stops delivering HomeTitleEvent to
     * this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the dialog is dismissed
     * there even though the asset copy runs on a worker thread. Only message 1 is handled.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }

            }
            super.handleMessage(msg);
        }
    };

}

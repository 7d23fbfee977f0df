/*
 * Drives a paged pull-to-refresh list against one module/action endpoint and caches every page
 * response in a LitePal table. The key is user id, module, action, the serialized extra
 * parameters, page number and page size. Pull-down runs firstLoad and pull-up runs loadMore, and
 * both go through getData. getData either reads a cached page (when local is set) or calls NetTool
 * and saves the reply, then hands the JSON to firstLoadCallback, which replaces dataList, or
 * loadMoreCallback, which appends to it. pageIndex and total come back from the server, and the
 * firstLoad flag decides when older cached pages of the same query are cleared.
 */
package cn.com.dranomex.sva.utils;

import android.util.Log;
import android.widget.BaseAdapter;

import cn.com.dranomex.sva.bean.ListCacheBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class PullToRefreshUtils {
    public static final String TAG = "PullToRefreshUtils";
    /**
     * Both callbacks are built in init, which the constructor runs before registering the refresh
     * listener, so a pull always finds them set.
     */
    private NetToolCallBack loadMoreCallback, firstLoadCallback;

    //PullToRefreshListView本体
    protected PullToRefreshListView pullToRefreshListView;
    //list数据
    protected List dataList;
    //listView的adapter
    protected BaseAdapter adapter;
    //页码
    protected int pageIndex = 0;
    //每页数据量
    protected int pageSize = 100;
    //数据的总数
    private int total;
    //below:接口的两个参数
    protected String module  ;
    protected String action;
    //其他参数，搜索内容之类的
    protected Map<String, String> otherParam;
    protected String site_name = "";

    private OnRefreshUtilListener onRefreshUtilListener = new OnRefreshUtilListener();
    /**
     * When true, getData reads the cache table instead of the network; firstLoad and loadLocal set
     * it.
     */
    private boolean local = true;

    /**
     * dataList and adapter are the caller's own objects: the callbacks change dataList in place
     * and then call notifyDataSetChanged on the adapter.
     */
    public PullToRefreshUtils(PullToRefreshListView pullToRefreshListView, List dataList, BaseAdapter adapter, String module, String action) {
        this.pullToRefreshListView = pullToRefreshListView;
        this.dataList = dataList;
        this.adapter = adapter;
        this.module = module;
        this.action = action;
        init();
        pullToRefreshListView.setOnRefreshListener(onRefreshListener2);
    }

    private void init() {
        // Handles pull-up results; the new page is added after the rows already shown.
        loadMoreCallback = new NetToolCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("complete_question", "data:" + data.toJSONString());
                pullToRefreshListView.onRefreshComplete();
                // Taking now_page from the reply means the next getParams asks for the page after
                // it; for example, now_page 2 gives page_index 3.
                pageIndex = data.getIntValue("now_page");
                total = data.getIntValue("total");
                JSONArray jsonArray = data.getJSONArray("ls");
                // Unlike the first-load callback, a missing ls array is still reported as a
                // successful load, passing null.
                if (jsonArray == null) {
                    onRefreshUtilListener.onDataLoadSuccess(jsonArray);
                } else {
                    //检查过期作业
                    expiredTaskProcessing(jsonArray);

                    for (int i = 0; i < jsonArray.size(); i++) {
                        dataList.add(jsonArray.get(i));
                    }
                    onRefreshUtilListener.onDataLoadSuccess(jsonArray);
                }
                // Runs even when nothing was added, so the list is redrawn in every success case.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                Log.e("complete_question", "onFailure:");
                pullToRefreshListView.onRefreshComplete();
                onRefreshUtilListener.onDataLoadError(msg);
            }
        };
        firstLoadCallback = new NetToolCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("complete_question", "data:" + data.toJSONString());
                // The list is cleared before ls is checked, so a reply without ls leaves the list
                // empty and triggers onNoData.
                dataList.clear();
                pullToRefreshListView.onRefreshComplete();
                pageIndex = data.getIntValue("now_page");
                total = data.getIntValue("total");
                JSONArray jsonArray = data.getJSONArray("ls");
                if (jsonArray == null) {
                    onRefreshUtilListener.onNoData();
                } else {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        dataList.add(jsonArray.get(i));
                    }
                    onRefreshUtilListener.onDataLoadSuccess(jsonArray);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                pullToRefreshListView.onRefreshComplete();
                onRefreshUtilListener.onDataLoadError(msg);
                Log.e("msg", "msg=" + msg);
            }
        };
    }

    /**
     * Marks a fresh load; the network success path clears it after deleting the old cached pages,
     * and getData's cache-miss branch reads it to decide whether to retry online.
     */
    boolean firstLoad = false;

    /**
     * Uses the network when NetTool.checkInternet reports a connection, otherwise the cache.
     * onFirstSendBefore can veto the load, which then only stops the refresh animation. Resetting
     * pageIndex to 0 makes the request ask for page 1 and the cache lookup use page number "0".
     */
    public void firstLoad() {
        if (NetTool.checkInternet()) {
            local = false;
        } else {
            local = true;
        }
        firstLoad = true;
        if (onRefreshUtilListener.onFirstSendBefore()) {
            firstLoad = true;
            pageIndex = 0;
            Log.e("otherParam", "3");
            getData(firstLoadCallback);
        } else {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * With total 250 and pageSize 100, two loaded pages give 200 < 250, so a third page is
     * fetched; at 250 rows onLoadMoreEnd fires. The local flag from the last first load is reused
     * here.
     */
    public void loadMore() {
        if (dataList.size() < total) {
            Log.e("otherParam", "2");
            getData(loadMoreCallback);
        } else {
            pullToRefreshListView.onRefreshComplete();
            onRefreshUtilListener.onLoadMoreEnd();
        }
    }


    private void getData(final NetToolCallBack netToolCallBack) {
        Log.e("otherParam", "otherParam=" + JSON.toJSONString(otherParam));
        Log.e("otherParam", "local=" + local);
        int uid = SvaApplication.getInstance().getLoginUser().getUid();
        // Cached rows are matched on all six fields, so a different otherParam map or page size
        // finds nothing.
        if (local) {
            List<ListCacheBean> listCacheBeens = DataSupport
                    .where("uid=? and _c=? and _a=? and _param=? and _pageNo=? and _pageSize=?",
                            String.valueOf(uid),
                            module,
                            action,
                            JSON.toJSONString(otherParam),
                            String.valueOf(pageIndex),
                            String.valueOf(pageSize)).find(ListCacheBean.class);
            // Only the first matching row is used; the stored content is the full reply, parsed
            // back into the same shape the network path delivers.
            if (listCacheBeens != null && listCacheBeens.size() > 0) {
                String content = listCacheBeens.get(0).get_content();
                Log.e("content", "content=" + content);
                netToolCallBack.onSuccess(JSON.parseObject(content));
            } else {
                //没有缓存时，仅在有网络时重新从网络加载
                if (firstLoad && NetTool.checkInternet()) {
                    // firstLoad() checks the connection again and sets local to false, so this
                    // retry goes to the network with pageIndex back at 0.
                    firstLoad();
                } else {
                    // With no cache and no retry, neither callback runs, so dataList and the
                    // listener are left untouched.
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        } else {
            // The row is built before the request, so _pageNo records pageIndex as it was at
            // request time, before the callback overwrites it with now_page.
            final ListCacheBean listCacheBean = new ListCacheBean();
            listCacheBean.setUid(uid);
            listCacheBean.set_c(module);
            listCacheBean.set_a(action);
            listCacheBean.set_param(JSON.toJSONString(otherParam));
            listCacheBean.set_pageNo(String.valueOf(pageIndex));
            listCacheBean.set_pageSize(String.valueOf(pageSize));
            NetTool.send(module, action, getParams(), new NetToolCallBack() {
                @Override
                protected void onSuccess(JSONObject data) {
                    Log.e("otherParam", "data=" + data.toJSONString());
                    if (firstLoad) {
                        //先删除所有当前条件的缓存
                        DataSupport.deleteAll(ListCacheBean.class,
                                "uid=? and _c=? and _a=? and _param=?",
                                String.valueOf(SvaApplication.getInstance().getLoginUser().getUid()),
                                module,
                                action,
                                JSON.toJSONString(otherParam));
                        firstLoad = false;
                    }
                    listCacheBean.set_content(data.toJSONString());
                    // The reply is cached before the callback runs, so what the list shows always
                    // has a matching cache row.
                    listCacheBean.save();
                    Log.d("otherParam", "save-cache:" + listCacheBean.getId());
                    netToolCallBack.onSuccess(data);
                    Log.e("otherParam", "mmmmm=" + data);
                }

                @Override
                public void onFailure(String msg) {
                    // Failed replies are not cached, and a cached copy of this page is not used as
                    // a fallback.
                    netToolCallBack.onFailure(msg);
                }
            });
        }
    }

    /**
     * A loaderType of 1 forces the cache even when online. Unlike firstLoad, this neither resets
     * pageIndex nor asks onFirstSendBefore.
     */
    public void loadLocal(final int loaderType) {
        if (NetTool.checkInternet() && loaderType != 1) {
            local = false;
        } else {
            local = true;
        }
        firstLoad = true;
        Log.e("otherParam", "1");
        getData(firstLoadCallback);
    }

    /**
     * The extra parameters go in first, then the 1-based page_index (pageIndex + 1), page_size and
     * site_name.
     */
    protected RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        if (otherParam != null) {
            for (String key : otherParam.keySet()) {
                requestParams.addBodyParameter(key, otherParam.get(key));
            }
        }
        requestParams.addBodyParameter("page_index", String.valueOf(pageIndex + 1));
        Log.e("otherParam", "page_index=" + (pageIndex + 1));
        requestParams.addBodyParameter("page_size", String.valueOf(pageSize));
        Log.e("otherParam", "page_size=" + pageSize);
        requestParams.addBodyParameter("site_name", site_name);
        Log.e("otherParam", "site_name=" + site_name);
        return requestParams;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Page size is part of the cache key, so rows saved under an older size stop matching.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    /**
     * This returns the live map, so entries changed through it also change the serialized cache
     * key on the next load.
     */
    public Map<String, String> getOtherParam() {
        return otherParam;
    }

    public void setOnRefreshUtilListener(OnRefreshUtilListener onRefreshUtilListener) {
        this.onRefreshUtilListener = onRefreshUtilListener;
    }

    public void setOtherParam(Map<String, String> otherParam) {
        this.otherParam = otherParam;
    }


    /**
     * A field initializer, so it already holds a value when the constructor body registers it on
     * the list view.
     */
    protected PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            firstLoad();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            loadMore();
        }
    };

    /**
     * Shows a toast with the given count appended to the fixed text.
     */
    public void waitClassifyByDate(int numData) {
        NewToast.makeText(SvaApplication.getContext(), "更新" + numData);
    }

    //打印每个作业的截止时间与当前时间
    public void expiredTaskProcessing(List jsonArray) {
        Iterator it = jsonArray.iterator();
        while (it.hasNext()) {
            // Every element must be a JSONObject for this cast; the list itself is only read and
            // logged.
            JSONObject obj = (JSONObject) it.next();
            String end = obj.getString("end_time");
            String now = Tools.getDateFormat();
            Log.e("complete_question", "end:" + end + ";;;;now:" + now);
        }
    }
}

/*
 * Shows the notice list with pull-down and pull-up refresh, plus a header image taken from the
 * first notice's logo. onCreateView inflates the layout, injects the annotated views and then
 * builds the list. A single ArrayList is shared by the adapter, the PullToRefreshUtils instance
 * and the click handler. The utility is given the survey/getnotices pair and an ntype parameter,
 * and it reports back through a listener that toggles the empty view and the header images.
 * Tapping a row opens WebViewActivity with that notice's url and title.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.WebViewActivity;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.view.SavNoticeItemView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewMapListBindAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 公告
 */
public class HomeNoticeFragment extends BaseFragment {

    @ViewInject(R.id.iv_notice)
    private ImageView iv_notice;
    @ViewInject(R.id.iv_place)
    private ImageView iv_place;
    @ViewInject(R.id.listview)
    private PullToRefreshListView listView;
    @ViewInject(R.id.no_data_view)
    private View noDataView;

    private View rootView;

    private List<JSONObject> noticeBeans;
    private ViewMapListBindAdapter<JSONObject> adapter;
    private PullToRefreshUtils pullToRefreshUtils;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notice_home, container,
                false);
        Log.d("Bulletin", "create");
        // Injection must run before init, because init dereferences listView and the listener
        // touches noDataView and both image views. Without it those fields would be null.
        ViewUtils.inject(this, rootView);
        init();
        return rootView;
    }

    private void init() {
        // This list is the one backing store: the adapter renders it, the utility receives it, and
        // the logo check and onItemClick read it. It must not be replaced after construction.
        noticeBeans = new ArrayList<>();
        // 设置adapter
        adapter = new ViewMapListBindAdapter<>(getActivity(),
                SavNoticeItemView.class, noticeBeans);
        listView.setAdapter(adapter);
        // 设置上拉，下拉模式
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // 初始化工具类
        pullToRefreshUtils = new PullToRefreshUtils(listView,
                noticeBeans, adapter, "survey", "getnotices");

        // 设置固定参数
        HashMap<String, String> map = new HashMap<>();
        // A fixed extra parameter handed to the utility along with its survey/getnotices pair.
        map.put("ntype", String.valueOf(1));
        pullToRefreshUtils.setOtherParam(map);

        // 设置上拉，下拉监听
        pullToRefreshUtils
                .setOnRefreshUtilListener(new OnRefreshUtilListener() {

                    @Override
                    public void onNoData() {
                        // 如果没有数据
                        super.onNoData();
                        noDataView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDataLoadSuccess(List data) {
                        super.onDataLoadSuccess(data);
                        Log.e("data","data="+data);
                        // 如果有数据
                        for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
                            JSONObject next = (JSONObject)iterator.next();
                            // Copies each row's last_time value under the key lasttime as well. A
                            // row without last_time gets null under lasttime.
                            next.put("lasttime",next.getString("last_time"));
                            Log.e("data","data="+next.getString("last_time"));
                        }
                        noDataView.setVisibility(View.GONE);
                        // Both header images are hidden when the list is empty, its first entry is
                        // null, or that entry's logo is missing or an empty string. Any other logo
                        // shows both images and loads the logo into iv_notice.
                        if (noticeBeans == null || noticeBeans.size() <= 0 || noticeBeans.get(0) == null || noticeBeans.get(0).getString("logo") == null || noticeBeans.get(0).getString("logo").equals("")) {
                            iv_notice.setVisibility(View.GONE);
                            iv_place.setVisibility(View.GONE);
                        } else {
                            iv_notice.setVisibility(View.VISIBLE);
                            iv_place.setVisibility(View.VISIBLE);
                            Glide.with(getActivity()).load(noticeBeans.get(0).getString("logo")).into(iv_notice);
                        }
                    }

                });
        // Runs last, after the extra parameter and the listener are in place, so the first load
        // carries ntype and reports to this listener.
        pullToRefreshUtils.loadLocal(0);
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The row id is used as the index into noticeBeans, so ids must match list positions. An
        // id outside the list throws IndexOutOfBoundsException.
        intent.putExtra("url", noticeBeans.get((int) id).getString("url"));
        intent.putExtra("title",noticeBeans.get((int) id).getString("title"));
        startActivity(intent);
    }

}

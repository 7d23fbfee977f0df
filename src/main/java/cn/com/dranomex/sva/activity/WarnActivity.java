/*
 * Shows notices in a pull-to-refresh list that can load from either end. PullToRefreshUtils is
 * given the list view, the backing noticeBeans, the adapter, the "survey"/"getnotices" names and
 * an extra ntype parameter. It fills noticeBeans itself, while the listener here only shows or
 * hides the empty view. Tapping a row opens WebViewActivity with that notice's url and title.
 */
package cn.com.dranomex.sva.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.OnRefreshUtilListener;
import cn.com.dranomex.sva.utils.PullToRefreshUtils;
import cn.com.dranomex.sva.view.SavNoticeItemView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jkBindUtils.bindAdapter.ViewMapListBindAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarnActivity extends BaseActivity {


    @ViewInject(R.id.listview)
    private PullToRefreshListView listView;
    @ViewInject(R.id.no_data_view)
    private View noDataView;

    private ViewMapListBindAdapter<JSONObject> adapter;
    private PullToRefreshUtils pullToRefreshUtils;
    /**
     * A backing list shared three ways: the adapter reads it, PullToRefreshUtils fills it, and
     * onItemClick indexes into it.
     */
    private ArrayList<JSONObject> noticeBeans;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn);

        ViewUtils.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //沉浸式状态栏
            setStatusLine();
        }

        init();

    }

    private void init(){
        noticeBeans = new ArrayList<>();
        adapter = new ViewMapListBindAdapter<JSONObject>(this, SavNoticeItemView.class,noticeBeans);

        listView.setAdapter(adapter);
        // BOTH turns on pull-down and pull-up gestures on the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        pullToRefreshUtils = new PullToRefreshUtils(listView, noticeBeans, adapter, "survey", "getnotices");

        HashMap<String, String> otherParam = new HashMap<>();
        // Extra parameter ntype=2, handed to the loader alongside its own parameters.
        otherParam.put("ntype", String.valueOf(2));
        pullToRefreshUtils.setOtherParam(otherParam);
        pullToRefreshUtils.setOnRefreshUtilListener(new OnRefreshUtilListener() {
            @Override
            public void onNoData() {
                super.onNoData();
                // Shown when the loader reports no data. A later successful load hides it again.
                noDataView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDataLoadSuccess(List list) {
                super.onDataLoadSuccess(list);
                noDataView.setVisibility(View.GONE);
            }
        });

        // Starts the first load as soon as the screen is set up.
        pullToRefreshUtils.firstLoad();

    }


    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent,View view,int position,long id){
        Intent intent = new Intent(this,WebViewActivity.class);
        // Indexes noticeBeans by the row id rather than the position, so it relies on the
        // adapter's item id matching the list index.
        intent.putExtra("url",noticeBeans.get((int) id).getString("url"));
        intent.putExtra("title",noticeBeans.get((int) id).getString("title"));
        startActivity(intent);
    }
}

/*
 * Home screen whose image buttons are each bound by xUtils @OnClick to launch one activity:
 * project list, channel, map, warnings or offline tasks. Every handler goes through the private
 * startActivity(Class) helper, which builds the Intent from the host activity.
 */
package cn.com.dranomex.sva.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.ChannelActivity;
import cn.com.dranomex.sva.activity.MapActivity;
import cn.com.dranomex.sva.activity.OfflineTaskActivity;
import cn.com.dranomex.sva.activity.ProjectListActivity;
import cn.com.dranomex.sva.activity.WarnActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HomeFragment extends BaseFragment {


    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home,container,false);
        Log.d("Home","create");
        // Binds the @OnClick methods to views inside rootView. It has to run after inflation.
        ViewUtils.inject(this,rootView);

        return rootView;
    }

    /**
     * The task button opens ProjectListActivity.
     */
    @OnClick(R.id.tab_iv_task)
    public void startTaskListActivity(View view){
        startActivity(ProjectListActivity.class);

    }

    @OnClick(R.id.tab_iv_channel)
    public void startChannel(View view){
        startActivity(ChannelActivity.class);
    }

    /**
     * Needs the fragment to be attached, because it builds and starts the Intent through
     * getActivity().
     */
    private void startActivity(Class c){
        Intent intent = new Intent(getActivity(), c);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.tab_iv_map)
    public void startMap(View view){
        startActivity(MapActivity.class);
    }

    @OnClick(R.id.tab_iv_warnning)
    public void startWarm(View view){
        startActivity(WarnActivity.class);
    }

    @OnClick(R.id.tab_iv_offline)
    public void startOffline(View view){
        startActivity(OfflineTaskActivity.class);
    }


}

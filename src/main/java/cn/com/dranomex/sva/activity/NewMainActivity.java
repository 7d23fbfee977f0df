/*
 * Hosts the app's main two-tab screen and starts the background work that runs while the user is
 * logged in. onCreate inflates the layout, injects the views, wires a ViewPager to a RadioGroup so
 * that each one follows the other, checks the serial and the app version, subscribes to EventBus,
 * and writes device details to the execute log. It also starts both location services, which
 * onDestroy stops again. Location events are counted, and only some of them are sent to the
 * server. A second press of back within a time window exits the whole app. The class also holds
 * Baidu trace callbacks, which save the trace and gather state to SharedPreferences, and a
 * self-reposting task that requests the current location every few seconds.
 */
package cn.com.dranomex.sva.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.activity.fragment.HomeNewMainFragment;
import cn.com.dranomex.sva.activity.fragment.HomeNewPersonFragment;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.event.UpdateUserInfoEvent;
import cn.com.dranomex.sva.upgrade.XWBCheckUpdate;
import cn.com.dranomex.sva.utils.ExecuteLog;
import cn.com.dranomex.sva.utils.ExitManager;
import cn.com.dranomex.sva.utils.FLog;
import cn.com.dranomex.sva.utils.LocationConstant;
import cn.com.dranomex.sva.utils.LocationTool;
import cn.com.dranomex.sva.utils.LocationUtil;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.SvaApplication;
import cn.com.dranomex.sva.utils.baiduTr.CommonUtil;
import cn.com.dranomex.sva.utils.baiduTr.TrackReceiver;

import com.alibaba.fastjson.JSONObject;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TraceLocation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewMainActivity extends BaseActivity {
    @ViewInject(R.id.tab_menu)
    private RadioGroup radioGroup;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.tab_home)
    private RadioButton tab_home;
    @ViewInject(R.id.tab_notice)
    private RadioButton tab_notice;


    private ArrayList<Integer> rbIds;
    private List<Fragment> fragmentList;
    private static long exitClickTime;
    private int netLogin = 0;

    /**
     * Treats the string as epoch milliseconds and formats it in the device's default time zone, so
     * "0" gives "1970-01-01 00:00:00" under UTC. A non-numeric string throws
     * NumberFormatException.
     */
    public static String stringToDate(String time){
        long timeStamp = Long.parseLong(time);
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Main","0");
        setContentView(R.layout.activity_main_new);
        Log.e("Main","1");
        FLog.init();
        Log.e("Main","2");
        ExitManager.getInstance().addActivity(this);
        Log.e("Main","3");
        // The outcome is handled by checkSnCallBack, which either posts a user-info update or
        // opens the login screen.
        NetTool.checkSn(checkSnCallBack);
        Log.e("Main","4");
        // Stores the height in a shared constant for other screens to read. It is 0 if the
        // reflective lookup fails.
        LocationConstant.statusBarHeight = getStatusBarHeight();
        Log.e("Main","5");
        // Injection has to run before init(), because init() uses the injected viewPager and
        // radioGroup and relies on the tabChange handler already being bound.
        ViewUtils.inject(this);
        Log.e("Main","6");
        XWBCheckUpdate xwbCheckUpdate = new XWBCheckUpdate(this);
        Log.e("Main","7");
        xwbCheckUpdate.checkVersion("mHJCheckUpdate");
        Log.e("Main","8");
        EventBus.getDefault().register(this);
        Log.e("Main","9");
        init();
        Log.d("Main","oncreate");
        Log.d("stringToDate","stringToDate："+stringToDate("1552849793000"));

        // subscribeOn(Schedulers.io()) keeps the blocking sendSync call off the main thread. If an
        // HttpException or IOException is thrown, nothing is emitted, so the Action1 below never
        // runs.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HttpUtils httpUtils = new HttpUtils();
                try {
                    subscriber.onNext(httpUtils.sendSync(HttpRequest.HttpMethod.GET, "https://www.baidu.com/?tn=98050039_1_dg&ch=1").readString());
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

        UserBean loginUser = SvaApplication.getInstance().getLoginUser();
        String android_id = Settings.System.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The log file prefix has the form "execute-<nickname>-<android id>-", so each user and
        // device combination gets its own files.
        ExecuteLog.init(this, "execute-" + loginUser.getNickname() + "-" + android_id + "-", loginUser.getNickname());

                try {
                    // Writes the phone brand, model, labelled version and raw versionName as one
                    // four-field entry.
                    ExecuteLog.fw("手机品牌" + Build.BRAND, "手机型号" + Build.MODEL, getVersion(), getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                    Log.d("stringToDate","ver："+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
        ExecuteLog.fw("", "", "", "");
        LocationTool.getInstance().startService();
        LocationUtil.getInstance().startService();
        // svaApplication is assigned only here, and the trace callbacks and RealTimeLocRunnable
        // use it, so none of them may run before onCreate completes.
        svaApplication = SvaApplication.getInstance();
        svaApplication.entityName = loginUser.getNickname();
    }


    /**
     * Position i in rbIds and position i in fragmentList describe the same tab. Adding a tab
     * therefore needs a matching entry in both lists, in the same order.
     */
    private void init() {
        rbIds = new ArrayList<>();
        rbIds.add(R.id.tab_home);
        rbIds.add(R.id.tab_notice);

        fragmentList = new ArrayList<>();
        fragmentList.add(new HomeNewMainFragment());
        fragmentList.add(new HomeNewPersonFragment());

        // A limit of 2 keeps both pages alive when the user switches between them, so neither
        // fragment is torn down.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the radio button calls tabChange, which sets the same page again. That
                // call changes nothing, so the two-way sync does not loop.
                radioGroup.check(rbIds.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selecting the first tab here also drives tabChange, so the pager and the radio group
        // agree from the start.
        radioGroup.check(rbIds.get(0));
    }
    /**
     * Returns "版本：" followed by the versionName. Any exception from the package lookup gives the
     * fallback text instead.
     */
    public String getVersion() {
        try {
            //获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
            String version = packInfo.versionName;
            return "版本：" + version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "找不到版本号";
    }



    @OnRadioGroupCheckedChange(R.id.tab_menu)
    public void tabChange(RadioGroup group, int checkedId) {
        // The checked id must be in rbIds, because its index there is used directly as the page
        // position.
        viewPager.setCurrentItem(rbIds.indexOf(checkedId));
    }

    private void hideAll(FragmentTransaction transaction) {
        for (Fragment fragment : fragmentList) {
            transaction.hide(fragment);
        }
    }

    /**
     * Returns the same fragment instances that init() created, so the page count always equals the
     * size of fragmentList.
     */
    private class MyFragmentPageAdapter extends FragmentPagerAdapter {

        public MyFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }


        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * exitClickTime is static, so the timing is shared across instances. The timestamp is stored
     * only when the method returns false, so the window is counted from the first press. Example
     * with millis 3600: a press at 10000 ms stores 10000 and returns false, and a press at 12000
     * gives 2000 < 3600, so it returns true. If the second press comes at 15000 instead, the gap
     * is 5000, so 15000 is stored and false is returned. A gap of 0 or less also returns false.
     */
    public static boolean isFastDoubleClick(int millis) {
        long time = System.currentTimeMillis();   // 获取当前时间
        long timeD = time - exitClickTime;        // 获取与上次点击时,间差
        if (0 < timeD && timeD < millis) {
            return true;
        }
        exitClickTime = time;
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring a repeat count of 0 ignores the auto-repeat events sent while the back key is
        // held down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While fragments are on the back stack, back pops one of them and never counts toward
            // exiting.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (!isFastDoubleClick(3600))
                    NewToast.makeText(getApplicationContext(), "再按一次退出");
                else {
                    // Asks ExitManager, which onCreate registered this activity with, to exit, and
                    // then ends the process.
                    ExitManager.getInstance().exit();
                    System.exit(0);
                    finish();
                }
                return true;
            } else {
                getSupportFragmentManager().popBackStack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the two location services that onCreate started.
        LocationTool.getInstance().stopService();
        LocationUtil.getInstance().stopService();
    }

    /**
     * netLogin is read before it is incremented, so the first event is sent. Counts 0, 100, 200
     * and so on give n == 0 and are uploaded, while counts 1 to 99 are skipped. Whatever the
     * server returns is ignored.
     */
    public void onEventMainThread(LocationEvent locationEvent) {
        // only every 100th location event is uploaded
        int n = netLogin % 100;
        netLogin++;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SvaApplication.getInstance().getLoginUser().getUid() + "");
        params.addBodyParameter("lat", "" + locationEvent.getLat());
        params.addBodyParameter("lng", "" + locationEvent.getLong());
        params.addBodyParameter("address", "" + locationEvent.getAddress());
        if (n == 0) {
            NetTool.send("survey", "saveVisitorLocation", params, new NetToolCallBack() {
                @Override
                protected void onSuccess(JSONObject returnValue) {
                }
            });
        }
    }

    /**
     * A failure reported without an HttpException sends the user to LoginActivity. Failures that
     * do carry an HttpException are ignored, and the user stays on this screen.
     */
    private NetToolCallBack checkSnCallBack = new NetToolCallBack() {
        @Override
        public void onSuccess(JSONObject returnValue) {
            EventBus.getDefault().post(new UpdateUserInfoEvent());
        }


        @Override
        public void onFailure(HttpException e, String message) {
            if (e == null) {
                Intent intent = new Intent(NewMainActivity.this, LoginActivity.class);
                NewMainActivity.this.startActivity(intent);
            }
        }
    };


    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Reads the internal status_bar_height dimension id through reflection and turns it into
        // pixels. Any exception along the way leaves the height at 0.
        int statusHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * The interval is in seconds. RealTimeLocRunnable multiplies it by 1000 when it reposts
     * itself, so 30 means one location request every 30000 ms.
     */
    public int packInterval = 30;
    /**
     * The handler is created in a field initializer while the activity is being constructed on the
     * main thread, so its posted runnables run on the main looper.
     */
    private RealTimeHandler realTimeHandler = new RealTimeHandler();

    private RealTimeLocRunnable realTimeLocRunnable = null;
    /**
     * Each run checks this flag first. Setting it to false stops the task from posting itself
     * again, even if one post is still queued.
     */
    private boolean isRealTimeRunning = true;
    private TrackReceiver trackReceiver = null;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    //是否首次定位
    private boolean setLocation = true;
    SvaApplication svaApplication;

    /**
     * 实时定位任务
     */
    class RealTimeLocRunnable implements Runnable {

        private int interval = 0;

        public RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }

        /**
         * Requests the current location through svaApplication with both listeners, then schedules
         * itself again. An interval of 0 reposts it with no delay.
         */
        @Override
        public void run() {
            if (isRealTimeRunning) {
                svaApplication.getCurrentLocation(entityListener, trackListener);

                realTimeHandler.postDelayed(this, interval * 1000);
            }
        }
    }

    public OnTraceListener onTraceListener = new OnTraceListener() {

        @Override
        public void onBindServiceCallback(int i, String s) {
            Log.e("starkTrace", "" + i + s + "onBindServiceCallback");

        }

        // A code of 0 or any code of 10003 or above counts as started. The flag is set in memory
        // and also saved as "is_trace_started", so the state outlives the process.
        @Override
        public void onStartTraceCallback(int i, String s) {
            Log.e("starkTrace", "" + i + s + "onStartTraceCallback");
            if (i == 0 || 10003 <= i) {
                svaApplication.isTraceStarted = true;
                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.putBoolean("is_trace_started", true);
                editor.apply();
            }
        }

        @Override
        public void onStopTraceCallback(int i, String s) {
            // A stopped trace also clears the gather state, removes both saved keys and
            // unregisters the power receiver.
            if (i == 0 || 11004 == i) {
                svaApplication.isTraceStarted = false;
                svaApplication.isGatherStarted = false;
                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.remove("is_trace_started");
                editor.remove("is_gather_started");
                editor.apply();
                unregisterPowerReceiver();
            }
            Log.e("starkTrace", "" + i + s + "onStopTraceCallback");

        }

        @Override
        public void onStartGatherCallback(int i, String s) {
            // Only 0 or 12003 marks gathering as started. Any other code is just logged.
            if (i == 0 || 12003 == i) {

                svaApplication.isGatherStarted = true;
                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.putBoolean("is_gather_started", true);
                editor.apply();
            }
            Log.e("starkTrace", "" + i + s + "onStartGatherCallback");

        }

        @Override
        public void onStopGatherCallback(int i, String s) {
            // Only 0 or 13003 clears the gather flag and its saved key.
            if (i == 0 || 13003 == i) {

                svaApplication.isGatherStarted = false;
                SharedPreferences.Editor editor = svaApplication.trackConf.edit();
                editor.remove("is_gather_started");
                editor.apply();
            }
            Log.e("starkTrace", "" + i + s + "onStopGatherCallback");

        }

        // Push messages from the trace service are ignored.
        @Override
        public void onPushCallback(byte b, final PushMessage pushMessage) {
        }

        @Override
        public void onInitBOSCallback(int i, String s) {
            Log.e("starkTrace", "" + i + s + "onInitBOSCallback");
        }
    };


    private void startTyace() {
        // Starts the trace with onTraceListener and then begins polling every packInterval
        // seconds.
        svaApplication.mTraceClient.startTrace(svaApplication.mTrace, onTraceListener);
        startRealTimeLoc(packInterval);
    }

    /**
     * 停止实时位置
     */
    public void stopRealTimeLoc() {
        // The flag is cleared before the pending runnable is removed, so a run already queued
        // cannot schedule another one.
        isRealTimeRunning = false;
        // 移除实时定位回调任务
        if (null != realTimeHandler && null != realTimeLocRunnable) {
            realTimeHandler.removeCallbacks(realTimeLocRunnable);
        }
        // 停止实时定位
        svaApplication.mTraceClient.stopRealTimeLoc();
    }

    /**
     * 开启实时定位
     */
    public void startRealTimeLoc(int interval) {
        isRealTimeRunning = true;
        // A new runnable is created on every call, and post runs its first location request right
        // away instead of waiting one interval.
        realTimeLocRunnable = new RealTimeLocRunnable(interval);
        realTimeHandler.post(realTimeLocRunnable);
    }


    /**
     * 实时定位请求回调接口
     */
    public OnTrackListener trackListener = new OnTrackListener() {

        @Override
        public void onLatestPointCallback(LatestPointResponse response) {
            // Responses with a non-zero status are dropped before the point is read.
            if (0 != response.getStatus()) {
                return;
            }

            LatestPoint point = response.getLatestPoint();
            // The point is null-checked before getLocation() is called on it. Points that
            // CommonUtil.isZeroPoint reports as zero are skipped.
            if (null == point || CommonUtil.isZeroPoint(point.getLocation().getLatitude(), point.getLocation().getLongitude())) {

                return;
            }
        }
    };
    /**
     * 实时定位
     */
    static class RealTimeHandler extends Handler {

        /**
         * Adds no handling of its own; the handler is used only to post and remove runnables.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public OnEntityListener entityListener = new OnEntityListener() {
        @Override
        public void onReceiveLocation(TraceLocation location) {
            // Only a status of 0 leads to the zero-point check.
            if (location.getStatus() == 0) {
                if (CommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {

                    return;
                }


            }
        }
    };

    private void unregisterPowerReceiver() {
        // The application-wide flag stops a second unregister, since Android's unregisterReceiver
        // throws for a receiver that is not registered. The flag is reset even when trackReceiver
        // is null.
        if (!svaApplication.isRegisterReceiver) {
            return;
        }
        if (null != trackReceiver) {
            svaApplication.unregisterReceiver(trackReceiver);
        }

        svaApplication.isRegisterReceiver = false;
    }

}

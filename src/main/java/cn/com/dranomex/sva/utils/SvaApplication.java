/*
 * Application object that stores itself as a static singleton and sets up process-wide services in
 * onCreate. It restores the logged-in user from the "config" preferences, initializes maps,
 * sharing and crash handling, and asks for an OCR access token. It also creates the trace client
 * objects. User changes are written back to the same preferences as JSON through setLoginUser and
 * updateUser. Other classes reach it through getInstance, which returns null until onCreate has
 * run.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.com.dranomex.sva.bean.UserBean;
import cn.jiguang.share.android.api.JShareInterface;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.OnTrackListener;

import java.util.concurrent.atomic.AtomicInteger;

import org.litepal.LitePalApplication;

public class SvaApplication extends LitePalApplication  {

    private static final String TAG = "Tinker.SampleApp";

    private static SvaApplication svaApplication;
    /**
     * Set only by the OCR token success callback; it stays false if the request fails.
     */
    private boolean hasGotToken = false;

    public static boolean isTakePhoto = false;
    public static boolean DownLoadFlag;
    public static int project_list_pager = 0;
    boolean isNeedObjectStorage = false;
    /**
     * Service id and entity name are used to build both the LocRequest and the Trace in onCreate;
     * changing them afterwards does not affect those objects.
     */
    public long serviceId = 211661;
    public String entityName = "myTrace";
    public SharedPreferences trackConf = null;
    private UserBean loginUser;
    public LBSTraceClient mTraceClient;
    public Trace mTrace;
    private LocRequest locRequest = null;
    /**
     * Starts at 0, so getTag hands out 1, 2, 3 and so on.
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    public boolean isTraceStarted = false;
    public boolean isGatherStarted = false;
    public boolean isRegisterReceiver = false;
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before anything else, so getInstance works for code reached from the steps
        // below.
        svaApplication = this;
        // When no user is stored, an empty UserBean is serialized as the default and parsed back,
        // so a fresh install still gets a UserBean.
        loginUser = JSON.parseObject(getConfigSharePreferences().getString("user", JSON.toJSONString(new UserBean())), UserBean.class);
        SDKInitializer.initialize(getApplicationContext());
        // Map coordinates use the BD09LL system.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        JShareInterface.setDebugMode(true);
        JShareInterface.init(this);
        CrashHandler.getInstance().init(this);
        initAccessTokenLicenseFile();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy with no detections enabled, replacing the platform's default VM
        // policy.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        trackConf = getSharedPreferences("track_conf", MODE_PRIVATE);
        locRequest = new LocRequest(serviceId);
        mTrace = new Trace(serviceId, entityName, isNeedObjectStorage);
        mTraceClient = new LBSTraceClient(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    public static SvaApplication getInstance() {
        return svaApplication;
    }
    public SharedPreferences getConfigSharePreferences() {
        // Gets the preferences on every call; the user JSON and the sn value share this "config"
        // file.
        return getSharedPreferences("config", MODE_PRIVATE);
    }

    public void clearSn() {
        SharedPreferences preferences = getConfigSharePreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("sn", "");
        // commit writes synchronously, so the emptied sn is on disk when this returns.
        edit.commit();
    }

    public UserBean getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(UserBean loginUser) {
        this.loginUser = loginUser;
        // Persists at once, so the user survives a restart.
        saveUser();
    }

    private void saveUser() {
        SharedPreferences.Editor editor = getConfigSharePreferences().edit();
        editor.putString("user", JSON.toJSONString(loginUser));
        editor.commit();
    }

    /**
     * Copies only nickname, mobile, user number and balance onto the existing user and keeps the
     * rest, such as uid. It then persists and returns that same object.
     */
    public UserBean updateUser(UserBean userBean){
        loginUser.setNickname(userBean.getNickname());
        loginUser.setMobile(userBean.getMobile());
        loginUser.setUserNo(userBean.getUserNo());
        loginUser.setBalance(userBean.getBalance());
        saveUser();
        return loginUser;
    }

    private void initAccessTokenLicenseFile() {
        // Asynchronous: the token arrives in a callback after onCreate has returned, and a failure
        // only logs an error.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                hasGotToken = true;
                Log.e("tokenerror","token获取成功");
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Log.e("tokenerror","token获取失败");
            }
        },"aip.license", getApplicationContext());
    }




    private void clearTraceStatus() {
        // Touches storage only when either flag exists; apply writes in the background.
        if (trackConf.contains("is_trace_started") || trackConf.contains("is_gather_started")) {
            SharedPreferences.Editor editor = trackConf.edit();
            editor.remove("is_trace_started");
            editor.remove("is_gather_started");
            editor.apply();
        }
    }

    /**
     * 判断当前设备是否连接网络
     *
     * @param context
     * @return boolean 网络是否连接
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // All three conditions must hold. A missing network or any exception gives false.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();

        } catch (Exception e) {
            Log.e("starkTrace", "current network is not available");
            return false;
        }
    }

    public void getCurrentLocation(OnEntityListener entityListener, OnTrackListener trackListener) {
        if (isNetworkAvailable(getApplicationContext())
                && trackConf.contains("is_trace_started")
                && trackConf.contains("is_gather_started")) {
            boolean isTraceStarted = trackConf.getBoolean("is_trace_started", false);
            boolean isGatherStarted = trackConf.getBoolean("is_gather_started", false);
            if (isTraceStarted && isGatherStarted) {

            }
        }
    }

    public int getTag() {
        // The atomic increment gives each caller a distinct value, even across threads.
        return mSequenceGenerator.incrementAndGet();
    }

}

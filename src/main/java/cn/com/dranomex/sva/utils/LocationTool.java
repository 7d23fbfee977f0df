/*
 * Wraps the location SDK client so that periodic fixes are logged, copied into
 * LocationMapConstant's static latitude, longitude and radius, and broadcast as a LocationEvent on
 * the default EventBus. The constructor configures the client, but it only runs after startService
 * is called. Each SDK callback goes through setLocation, which falls back to the system
 * LocationManager's last known fix when the result text carries the placeholder coordinate value.
 * The first callback after each start schedules a background thread that restarts the client five
 * minutes later, and the shared counter i gates that scheduling. getAddress works on its own and
 * turns coordinates into address text through a reverse geocode.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import cn.com.dranomex.sva.event.LocationEvent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import de.greenrobot.event.EventBus;

public class LocationTool implements BDLocationListener{
    private static LocationTool locationTool;
    private final LocationClient mLocationClient;
    private Context context;
    /**
     * Restart gate: 0 means no restart is pending. setLocation sets it to 1 when it schedules one,
     * and the restart thread puts it back to 0.
     */
    private int i=0;

    /**
     * Lazily creates the shared instance from the application's base context. It is synchronized
     * so two first callers cannot build two clients. The constructor is public, so other
     * instances, each with its own client, can still be made.
     */
    public static synchronized LocationTool getInstance() {
        if (locationTool == null) {
            locationTool = new LocationTool(SvaApplication.getInstance().getBaseContext());
        }
        return locationTool;
    }
    public LocationTool(Context context){
        this.context = context;
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(this);
        // Options are bd09ll coordinates, GPS allowed, a fix every 3000 ms, address text included
        // and high-accuracy mode. The client is not started here.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        mLocationClient.setLocOption(option);
    }
    @Override
    public  void onReceiveLocation(BDLocation location) {
        setLocation(location);
    }
    /**
     * GPS定位
     * */
    private void getLocation(BDLocation bdLocation) {
        Log.e("BaiduLocationApiDem","2");
        // Asks for the best enabled provider for a fine, medium-power fix. If no provider is
        // enabled, location is null, updateToNewLocation does nothing and the SDK result is left
        // unchanged.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 查找到服务信息
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM); // 中等功耗
        String provider = locationManager.getBestProvider(criteria, true); // 获取GPS信息
        Location location = provider == null ? null : locationManager.getLastKnownLocation(provider); // 通过GPS获取位置
        updateToNewLocation(location,bdLocation);
        Log.e("BaiduLocationApiDem","3");
    }

    private void updateToNewLocation(Location location, BDLocation bdLocation) {
        double latitude = 0;
        double longitude = 0;
        // Only a non-null system fix is used. Its latitude and longitude overwrite the same
        // BDLocation object, and setLocation runs again with it, so that nested call posts a
        // LocationEvent.
        if (location != null) {
            latitude = location.getLatitude(); // 纬度
            longitude = location.getLongitude(); // 经度
            bdLocation.setLatitude(latitude);
            bdLocation.setLongitude(longitude);
            setLocation(bdLocation);
        }
    }
    /**
     * 获取定位信息
     */
    // 返回码的含义可参考百度的开发文档
    private void setLocation(BDLocation location){
        // The text is built for the log and is also what the placeholder check below searches. The
        // three static assignments run before any fallback, so LocationMapConstant briefly holds
        // the SDK values.
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.getTime());
        sb.append("\nerror code : ");
        sb.append(location.getLocType());
        sb.append("\nlatitude : ");
        sb.append(location.getLatitude());
        LocationMapConstant.latitude = location.getLatitude();
        sb.append("\nlontitude : ");
        sb.append(location.getLongitude());
        LocationMapConstant.longitude = location.getLongitude();
        sb.append("\nradius : ");
        sb.append(location.getRadius());
        LocationMapConstant.radius = location.getRadius();
        // Extra fields depend on the fix type. GPS adds speed, satellites, direction and address;
        // network adds address and operators; offline adds a note and address. Other types log
        // only the common fields.
        if (location.getLocType() == BDLocation.TypeGpsLocation){
            sb.append("\nspeed : ");
            sb.append(location.getSpeed());
            sb.append("\nsatellite : ");
            sb.append(location.getSatelliteNumber());
            sb.append("\ndirection : ");
            sb.append(location.getDirection());
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            //运营商信息
            sb.append("\noperationers : ");
            sb.append(location.getOperators());
        } else if (location.getLocType() == BDLocation.TypeOffLineLocation){
            sb.append("\ndescribe : ");
            sb.append("离线定位成功，离线定位结果也是有效的");
            Log.e("BaiduLocationApiDem", "离线");
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
        }
        Log.i("BaiduLocationApiDem", sb.toString());

        // 百度定位未取得坐标时改用系统定位
        if (sb.toString().contains("4.9E-324")){;
            getLocation(location);
        }
        EventBus.getDefault().post(new LocationEvent(location));
        // Only the first callback after a restart schedules the next one, so at most one restart
        // thread is pending at a time.
        if (i==0) {
            i++;
            sleep();
        }
    }
    /**
     * Starts a thread that waits 300 000 ms (5 * 60 * 1000), stops and restarts the client, and
     * then clears i. Inside the anonymous Thread, sleep resolves to Thread.sleep, not to this
     * method. i is cleared even when the wait is interrupted, but the restart is then skipped.
     */
    public void sleep(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    sleep(5*60*1000);
                    stopService();
                    startService();
                    Log.e("BaiduLocationApiDem","重启");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i=0;
            }
        };
        thread.start();
    }

    public void startService() {
        mLocationClient.start();
    }

    public void stopService() {
        mLocationClient.stop();
    }

    /**
     * Creates a new GeoCoder on every call and returns whether the reverse-geocode request was
     * started. The address arrives later through getAddressCallBack. Forward geocode results are
     * ignored.
     */
    public boolean getAddress(double lat,double lng , final GetAddressCallBack getAddressCallBack) {
        // 根据经纬度获取地址
        GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                return;
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                String address = result.getAddress();

                getAddressCallBack.result(address);
        }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);

        // 定义一个经纬度
        LatLng point = new LatLng(lat, lng);
        // 创建反地理编码相关对象
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(point);
        // 开始反地理编码
        return mSearch.reverseGeoCode(reverseGeoCodeOption);

    }
    public interface GetAddressCallBack {
        public void result(String address);
    }
}

/*
 * Shows a Baidu map that holds one marker per saved answer and is centred on the device's current
 * position. The map SDK is initialised before the layout is inflated. Each stored AnswerBean's
 * coordinates are parsed into a marker titled with its project name. The activity registers with
 * EventBus and starts LocationTool, so the first LocationEvent moves the map to the device and
 * then stops location updates. The title bar's submit button asks for confirmation and then wipes
 * both the stored visit records and everything drawn on the map, and the map view's lifecycle
 * follows the activity's.
 */
package cn.com.dranomex.sva.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.dao.AnswerDao;
import cn.com.dranomex.sva.dao.VisitDao;
import cn.com.dranomex.sva.event.LocationEvent;
import cn.com.dranomex.sva.utils.LocationTool;
import cn.com.dranomex.sva.view.TitleBarView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MapActivity extends BaseActivity {
    MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private TitleBarView title_bar;
    private LocationTool locationTool;
    private VisitDao visitDao;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
       //在使用SDK各组件之前初始化context信息，传入ApplicationContext
       //注意该方法要再setContentView方法之前实现
       SDKInitializer.initialize(getApplicationContext());
      setContentView(R.layout.activity_map);
      //获取地图控件引用
       mMapView = (MapView) findViewById(R.id.bmapView);
       title_bar = (TitleBarView) findViewById(R.id.title_bar);
       title_bar.setActivity(this);
       // The title bar's submit button is reused as the trigger for clearing the track, not for
       // submitting anything.
       title_bar.getBtnSubmit().setOnClickListener(clearMap);

       // All markers and location data go through this BaiduMap, so it must be fetched before any
       // addMarker call or location event.
       mBaiduMap = mMapView.getMap();

       locationTool = LocationTool.getInstance();
       visitDao = new VisitDao(this);
       // Registering before the location service starts means this activity is already subscribed
       // when the first LocationEvent is posted.
       EventBus.getDefault().register(this);//注册
       locationTool.startService();

       GregorianCalendar calendar = new GregorianCalendar();
       calendar.setTime(new Date());
       calendar.add(Calendar.DATE, -7);
       // Every stored answer becomes a marker, with no filter on date or project.
       List<AnswerBean> beans = new AnswerDao().findAll();
       for (AnswerBean bean : beans) {
           Log.e("baiduMap", "bean:" + bean.toString());

           // Latitude and longitude are stored as strings, the longitude followed by "%" and the
           // location time; a null or non-numeric value throws here and aborts onCreate before the
           // remaining markers are drawn.
           addMarker(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude().split("%")[0]), bean.getProjectName());
       }

   }

    /**
     * Each call adds a new overlay and nothing removes duplicates, so two answers at the same
     * coordinates give two stacked markers with the same icon.
     */
    private void addMarker(double latitude, double longitude, String modenName) {
        LatLng point = new LatLng(latitude, longitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .title(modenName);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * EventBus calls this on the main thread, where the map may be changed. It turns on the
     * my-location layer, places the location dot with a fixed direction of 300, and animates the
     * camera to that point at zoom level 18.
     */
    public void onEventMainThread(LocationEvent locationEvent) {
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locationData = new MyLocationData.Builder()
                .direction(300)
                .latitude(locationEvent.getLat())
                .longitude(locationEvent.getLong())
                .build();
        mBaiduMap.setMyLocationData(locationData);
        MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(locationEvent.getLat(), locationEvent.getLong())).zoom(18).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.animateMapStatus(update);
        // Stopping the service after the first fix recentres the map once and leaves the camera
        // where the user moves it afterwards.
        locationTool.stopService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (null != mMapView) {
            // The null check covers the case where onCreate failed before the map view was found.
            mMapView.onDestroy();
        }
        // Unregistering stops EventBus from delivering location events to a destroyed activity
        // whose map view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * The dialog keeps its default cancel behaviour for "否", so nothing is deleted unless "是" is
     * pressed.
     */
    private View.OnClickListener clearMap = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            SweetAlertDialog dialog = new SweetAlertDialog(MapActivity.this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("是否清空轨迹信息")
                    .setCancelText("否")
                    .setConfirmText("是")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Stored visit records are deleted first, and then every overlay,
                            // including the answer markers, is removed from the map. In this
                            // activity markers are added only in onCreate, so they do not come
                            // back until the activity is created again.
                            visitDao.clear();
                            mBaiduMap.clear();
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .show();
        }
    };
}

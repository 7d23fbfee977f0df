/*
 * Shows a Baidu map with one marker per point passed in the launching intent's "mapl" extra,
 * follows the device position, and plans a transit route from that position to a tapped marker. A
 * background loop started in onCreate calls setMap every five seconds. setMap copies the
 * coordinates in LocationMapConstant into nowLatLng and the map's location layer, and it centres
 * the map only on its first pass. Tapping a marker starts a reverse geocode that updates
 * cityString and opens a dialog whose confirm button sends a transit search in that city. The
 * answer is drawn with the shared transitRouteOverlay and listed in routeListView through
 * routeList and routeAdapter, and onDestroy ends the loop by clearing isWhileLoc.
 */
package cn.com.dranomex.sva.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.RouteAdapter;
import cn.com.dranomex.sva.bean.MapLatLngBean;
import cn.com.dranomex.sva.utils.LocationMapConstant;
import cn.com.dranomex.sva.utils.LocationTool;
import cn.com.dranomex.sva.utils.LocationUtil;
import cn.com.dranomex.sva.utils.NewToast;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProjectMapActivity extends BaseActivity {

    @ViewInject(R.id.project_mapview)
    private MapView mapView;

    @ViewInject(R.id.route_listview)
    private ListView routeListView;
    private BaiduMap baiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Stays true until the first setMap call, which clears it so the camera is moved to the user
     * only once.
     */
    boolean isFirstLoc = true;
    /**
     * Condition of the loop in mapThread; onDestroy sets it false, and the thread then exits at
     * its next check, up to five seconds later.
     */
    boolean isWhileLoc = true;
    RoutePlanSearch mapSearch;
    GeoCoder geoCoder = null;//地址编码
    /**
     * City passed to every transit search; each successful reverse geocode replaces this default.
     */
    String cityString = "重庆";
    /**
     * A single overlay, created in onCreate, is reused for every transit result.
     */
    TransitRouteOverlay transitRouteOverlay;//路线
    ArrayList<MapLatLngBean> mapDatas;
    /**
     * Backing list of routeAdapter: the first entry is the distance and time summary, and the
     * numbered steps follow it.
     */
    List<String> routeList;
    Context context;
    /**
     * Written by setMap on the loop thread; it is the start point of both the distance shown in
     * the dialog and the route search.
     */
    LatLng nowLatLng;
    RouteAdapter routeAdapter;

    OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {


        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            //逆地理编码
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAddress() == null) {
                return;
            }
            Log.i("marker", "result:" + result.getAddress());
            // Keeps the text before the first "市". For example, "A市B区" gives "A", and an address
            // without "市" is kept whole.
            cityString = result.getAddress().split("市")[0];
            Log.i("marker", "resultcity:" + cityString);
        }
    };
    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            //计算距离
            final double distance = DistanceUtil.getDistance(nowLatLng, marker.getPosition());
            // Hides the steps of any earlier route while the new marker is handled.
            routeListView.setVisibility(View.GONE);

            Log.i("marker", "marker:" + marker.toString());
            // The reverse geocode answers later, through onGetReverseGeoCodeResult, so cityString
            // changes only when that callback runs.
            cityMap(marker);
            if (marker.getTitle() != null) {
                if (marker.getTitle() != "") {
                    Log.i("marker", "marker:" + marker.getTitle());
                    // addOverlayMap stores the title as name!address. For example, "Depot!1 Road"
                    // gives the title "Depot" and the address "1 Road", and a title without "!"
                    // gives an empty address.
                    final String title = marker.getTitle().split("!")[0];
                    final String address = marker.getTitle().split("!").length != 1 ? marker.getTitle().split("!")[1] : "";
                    // Two fixed decimals: a distance of 2500 m is shown as "2.50".
                    DecimalFormat df = new DecimalFormat("#####0.00");

                    new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                            .setContentText("网点地址:" + address + "(" + df.format(distance / 1000) + "km)")
                            .setTitleText("网点名称:" + title)
                            .setConfirmText("到这去")
                            .setCancelText("我知道了")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sWeetAlertDialog) {


                                    PlanNode startNode = PlanNode.withLocation(nowLatLng);
                                    PlanNode endNode = PlanNode.withLocation(marker.getPosition());

                                    // The result arrives in
                                    // routePlanListener.onGetTransitRouteResult, which draws it
                                    // and fills the step list.
                                    TransitRoutePlanOption transitRoutePlanOption = new TransitRoutePlanOption().from(startNode).to(endNode).city(cityString);
                                    mapSearch.transitSearch(transitRoutePlanOption);
                                    sWeetAlertDialog.cancel();
                                }
                            }).show();

                }
            }
            Log.i("marker", "zoom:" + baiduMap.getMapStatus().zoom);


            Log.i("marker", "to marker:" + marker.getPosition().latitude + ";" + marker.getPosition().longitude + ";" + marker.getPeriod() + ";" + marker.getTitle());
            return false;
        }
    };

    //路线规划
    OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // The walking and driving handlers build a fresh overlay each time and draw only the
            // first route line found.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                NewToast.makeText("抱歉，未找到结果");

            } else {
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                NewToast.makeText("抱歉，未找到公交车结果，请尝试步行前往");

            } else {
                // Only the first of the returned route lines is drawn and listed.
                transitRouteOverlay.setData(result.getRouteLines().get(0));
                transitRouteOverlay.addToMap();
                transitRouteOverlay.zoomToSpan();
                Log.i("marker", "tran:" + result.getRouteLines().get(0).getDuration());
                Log.i("marker", "tran:" + result.getRouteLines().get(0).getDistance());

                int indexStep = 1;
                routeList.clear();
                // Distance in metres is divided by 1000.0, and duration in seconds by 60 with
                // integer division. For example, 12345 and 1830 give "12.345km" and "30分钟".
                String routeTitle = "距离:" + result.getRouteLines().get(0).getDistance() / 1000.0 + "km" + "   预计耗时:" + result.getRouteLines().get(0).getDuration() / 60 + "分钟";
                routeList.add(routeTitle);
                for (TransitRouteLine.TransitStep x : result.getRouteLines().get(0).getAllStep()) {
                    // Steps are numbered from 1 and placed after the summary line at index 0.
                    String routeStep = (indexStep) + " . " + x.getInstructions();
                    routeList.add(routeStep);
                    indexStep++;
                }


                Log.i("marker", "route:" + routeList);
                // routeList is changed in place, so the adapter, which holds the same list, only
                // needs this notification to redraw.
                routeAdapter.notifyDataSetChanged();
                routeListView.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            Log.i("value", "driving");
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                NewToast.makeText("抱歉，未找到结果");

            } else {
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                Log.i("value", "driving2");

            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult result) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_map);
        ViewUtils.inject(this);
        context = this;
        //获取地图定位显示图层
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap = mapView.getMap();
        //地图设置
        baiduMap.setMyLocationEnabled(true);

        mapDatas = new ArrayList<>();
        // Replaces the empty list with the list from the intent. The extra must be present,
        // because addMaker iterates over it.
        mapDatas = (ArrayList<MapLatLngBean>) getIntent().getSerializableExtra("mapl");


        LocationTool.getInstance().startService();
        LocationUtil.getInstance().startService();
        routeList = new ArrayList<>();
        // The adapter wraps routeList itself, so the later clear and add calls show up after
        // notifyDataSetChanged.
        routeAdapter = new RouteAdapter(this, routeList);
        routeListView.setAdapter(routeAdapter);
        // Created before any search is possible, because onGetTransitRouteResult uses it directly.
        transitRouteOverlay = new TransitRouteOverlay(baiduMap);
        // The loop starts before mapSearch and geoCoder are assigned below; those two are only
        // used after a marker tap.
        mapThread();
        addMaker();
        //缩放等地图设置
        MapStatus ms = new MapStatus.Builder().zoom(15).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        mapSearch = RoutePlanSearch.newInstance();
        mapSearch.setOnGetRoutePlanResultListener(routePlanListener);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
    }


    /**
     * Runs setMap on this background thread rather than the UI thread, then sleeps 5000 ms. An
     * interruption is only printed, and the loop continues while isWhileLoc is true.
     */
    public void mapThread() {
        new Thread() {
            @Override
            public void run() {
                while (isWhileLoc) {
                    ProjectMapActivity.this.setMap();
                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }
            }
        }.start();
    }

    /**
     * Each call rebuilds the location data, with accuracy from LocationMapConstant.radius and a
     * fixed direction of 300, and pushes it together with the layer configuration.
     */
    private void setMap() {
        Log.i("value", "radius1:" + LocationMapConstant.latitude + ";" + LocationMapConstant.longitude);
        nowLatLng = new LatLng(LocationMapConstant.latitude, LocationMapConstant.longitude);


        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(LocationMapConstant.radius)
                // 方向信息，顺时针0-360
                .direction(300).latitude(LocationMapConstant.latitude)
                .longitude(LocationMapConstant.longitude).build();

        baiduMap.setMyLocationData(locData);
        //配置定位图层显示方式
        MyLocationConfiguration configuration
                = new MyLocationConfiguration(mCurrentMode, true, null);
        baiduMap.setMyLocationConfigeration(configuration);


        //判断是否为第一次定位,是的话需要定位到用户当前位置
        if (isFirstLoc) {
            isFirstLoc = false;

            LatLng ll = new LatLng(LocationMapConstant.latitude,
                    LocationMapConstant.longitude);

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(15.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }


    }


    /**
     * Adds one marker per bean in mapDatas, then registers the tap handler that reads each
     * marker's title.
     */
    public void addMaker() {
        Log.i("marker", "mapDatas:" + mapDatas.toString());
        //画图标
        for (MapLatLngBean x : mapDatas
                ) {
            addOverlayMap(x.getLat(), x.getLng(), x.getId(), x.getName(), x.getAddaddress());
        }
        //设置点击事件
        baiduMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    /**
     * The bean id is carried in the marker's period, and name and address are packed into the
     * title with "!" between them. For example, "Depot" and "1 Road" become "Depot!1 Road", which
     * onMarkerClick splits again.
     */
    public void addOverlayMap(double Lat, double Lng, int id, String name, String addaddress) {

        //定义Maker坐标点
        LatLng point = new LatLng(Lat, Lng);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .period(id)
                .position(point)
                .title(name + "!" + addaddress)
                .icon(bitmap);
        Log.i("marker", "addmar:" + id + ";" + name + ";" + Lat + ";" + Lng);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }


    /**
     * Reverse-geocodes the tapped marker's position so the transit search uses the city around the
     * destination.
     */
    public void cityMap(Marker marker) {

        LatLng ptCenter = new LatLng((marker.getPosition().latitude), (marker.getPosition().longitude));// 反Geo搜索
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));

    }

    /**
     * Releases the location layer, the map view, the route search and the geocoder, then stops the
     * location loop through isWhileLoc.
     */
    @Override
    protected void onDestroy() {

        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapSearch.destroy();
        geoCoder.destroy();
        mapView = null;
        isWhileLoc = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // MapView must follow the activity lifecycle, so resume and pause are forwarded to it.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

}

/*
 * Lets the user pick a place on a Baidu map and hands its name and coordinates back to the calling
 * activity. A background loop redraws the location dot every 5 seconds from the static values in
 * LocationMapConstant, and it centres the map on the first pass only. A place is chosen in one of
 * two ways: long-pressing the map drops a marker and reverse-geocodes the point, or a keyword
 * search draws result markers that start a detail lookup when tapped. Both paths fill the same
 * details panel. The confirm button reads that panel's text back, strips the label prefixes and
 * returns the values with RESULT_OK.
 */
package cn.com.dranomex.sva.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.LocationMapConstant;
import cn.com.dranomex.sva.utils.LocationTool;
import cn.com.dranomex.sva.utils.LocationUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

public class ChooseMapActivity extends BaseActivity {

    /**
     * Shown when a reverse-geocode or detail result fills it, and hidden when a reverse geocode
     * fails. Its three text views also hold the values the confirm button returns.
     */
    @ViewInject(R.id.choose_details_view)
    private AutoLinearLayout datailsView;
    @ViewInject(R.id.choose_details_name)
    private TextView nameText;
    @ViewInject(R.id.choose_details_lng)
    private TextView lngText;
    @ViewInject(R.id.choose_details_lat)
    private TextView latText;
    @ViewInject(R.id.choose_details_button)
    private Button determineButton;

    @ViewInject(R.id.choose_mapview)
    private MapView mapView;
    @ViewInject(R.id.et_search)
    private EditText searchEdit;
    @ViewInject(R.id.bt_search_go)
    private Button searchButton;
    /**
     * Set to NORMAL in onCreate and reused by every setMap pass when it rebuilds the location
     * configuration.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;
    PoiSearch choosePoiSearch;
    GeoCoder chooseGeoCoder;
    LatLng nowLatLng;
    private BaiduMap baiduMap;
    Context context;
    /**
     * Cleared on the first setMap pass, so the map is animated to the user's position once and
     * later polls do not pull the view back after the user pans.
     */
    boolean isFirstLoc = true;
    /**
     * Written by onDestroy on the main thread and read by the polling thread, so volatile lets the
     * loop see the change and stop.
     */
    volatile boolean isWhileLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_map);
        // Must follow setContentView so the @ViewInject fields resolve; mapView is used on the
        // next lines.
        ViewUtils.inject(this);
        context = this;


        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap = mapView.getMap();

        // 开启定位图层
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);

        // The polling thread starts right after these calls, so its first pass reads whatever
        // LocationMapConstant holds at that moment.
        LocationTool.getInstance().startService();
        LocationUtil.getInstance().startService();
        mapThread();

        // Zoom 15 matches the level setMap animates to on its first pass.
        MapStatus mapStatus = new MapStatus.Builder().zoom(15).build();

        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

        choosePoiSearch = PoiSearch.newInstance();
        chooseGeoCoder = GeoCoder.newInstance();

        // Every lookup is asynchronous: the long press, the search button and a tapped result only
        // send requests, and the answers arrive in the listeners registered here.
        baiduMap.setOnMapLongClickListener(onMapLongClickListener);
        choosePoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
        chooseGeoCoder.setOnGetGeoCodeResultListener(listener);

        searchButton.setOnClickListener(onClickListener);
        determineButton.setOnClickListener(returnClickListener);
    }

    /**
     * Polls the shared location every 5 seconds on a plain background thread until isWhileLoc is
     * false; onDestroy sets it false, so the loop ends with the activity.
     */
    public void mapThread() {
        Thread myThread = new Thread() {
            @Override
            public void run() {
                while (isWhileLoc) {

                    // setMap is called directly on this background thread.
                    setMap();
                    try {
                        // An interrupt is only logged, and the loop keeps running until isWhileLoc
                        // turns false.
                        sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        myThread.start();
    }

    private void setMap() {
        Log.i("value", "radius1:" + LocationMapConstant.latitude + ";" + LocationMapConstant.longitude);
        nowLatLng = new LatLng(LocationMapConstant.latitude, LocationMapConstant.longitude);
        // Accuracy comes from the radius in LocationMapConstant, while direction is fixed at 100
        // on every update.
        MyLocationData myLocationData = new MyLocationData.Builder()
                .accuracy(LocationMapConstant.radius).
                        direction(100).latitude(LocationMapConstant.latitude).
                        longitude(LocationMapConstant.longitude).build();

        baiduMap.setMyLocationData(myLocationData);

        // Rebuilt on every pass with the same mode; true enables the direction arrow and null
        // keeps the SDK's default location icon.
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, null);
        baiduMap.setMyLocationConfigeration(config);
        if (isFirstLoc) {
            isFirstLoc = false;
            // 更新地图状态(设置地图中心点)
            LatLng latLng = new LatLng(LocationMapConstant.latitude, LocationMapConstant.longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(15.0f);
            // For example, if the first poll reads latitude 29.5 and longitude 106.5, the map
            // animates to that point at zoom 15; later polls only move the dot.
            baiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builder.build()));
        }
    }


    /**
     * Clears the map and starts a reverse geocode of the pressed point, whose answer goes to
     * onGetReverseGeoCodeResult. It places a marker on the point at once, without waiting for that
     * answer.
     */
    BaiduMap.OnMapLongClickListener onMapLongClickListener = new BaiduMap.OnMapLongClickListener() {

        @Override
        public void onMapLongClick(LatLng latLng) {
            Log.e("ChooseMap", "latLng:" + latLng.toString());
            // Clearing first keeps a single chosen marker on the map and also removes any
            // search-result markers.
            baiduMap.clear();
            chooseGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_gcoding);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            baiduMap.addOverlay(option);
        }
    };
    /**
     * Only NO_ERROR results are drawn. A null result, RESULT_NOT_FOUND or any other error leaves
     * the map as the search button cleared it.
     */
    OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult poiResult) {
            //获取POI检索结果
            if (poiResult != null && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Log.e("ChooseMap", "poiResult:" + poiResult.toString());
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    baiduMap.clear();
                    // The overlay becomes the marker click listener so that tapping a result
                    // reaches onPoiClick.
                    MyPoiOverlay overlay = new MyPoiOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(poiResult);
                    overlay.addToMap();
                    // Zooms the map so that all result markers fit on screen.
                    overlay.zoomToSpan();
                    return;
                }
                if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                    //当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                    String strInfo = "在";
                    // For suggested cities A and B this builds "在A,B,找到结果", trailing comma
                    // included.
                    for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                        strInfo += cityInfo.city;
                        strInfo += ",";
                    }
                    strInfo += "找到结果";
                }
            }
        }

        // Fills the details panel from a tapped result; a failed lookup is ignored.
        public void onGetPoiDetailResult(PoiDetailResult poiDetailRe) {
            //获取Place详情页检索结果
            if (poiDetailRe == null || poiDetailRe.error != SearchResult.ERRORNO.NO_ERROR
                    || poiDetailRe.getLocation() == null) {
                return;
            }
            Log.e("ChooseMap", "poiDetailRe:" + poiDetailRe.getName() + ";" + poiDetailRe.getAddress());
            datailsView.setVisibility(View.VISIBLE);
            nameText.setText("地址:" + poiDetailRe.getName());
            lngText.setText("经度:" + poiDetailRe.getLocation().longitude);
            latText.setText("纬度:" + poiDetailRe.getLocation().latitude);
        }

        public void onGetPoiDetailResult(PoiDetailSearchResult result) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {

        }
    };
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null ||
                    result.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址有问题

            }
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                //获取地理编码结果

            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A failure hides the panel but leaves the text views as they were, so the confirm
            // button still returns the last values written to them.
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR
                    || result.getPoiList() == null || result.getPoiList().isEmpty()) {
                //没有找到检索结果
                datailsView.setVisibility(View.GONE);
                return;
            }
            datailsView.setVisibility(View.VISIBLE);
            // Uses the first nearby POI's name and location rather than the exact pressed point;
            // an empty POI list hides the panel above.
            nameText.setText("地址:" + result.getPoiList().get(0).name);
            lngText.setText("经度:" + result.getPoiList().get(0).location.longitude);
            latText.setText("纬度:" + result.getPoiList().get(0).location.latitude);
            //获取反向地理编码结果
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Removes the long-press marker and earlier results before the new search; the results
            // arrive in onGetPoiResult.
            baiduMap.clear();
            // The search city is always fixed and only the first page is requested.
            choosePoiSearch.searchInCity((new PoiCitySearchOption())
                    .city("重庆")
                    .keyword(searchEdit.getText().toString())
                    .pageNum(0));

        }
    };
    View.OnClickListener returnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The values go back as strings, not numbers. For example, "经度:106.55" becomes
            // "106.55" under the "lng" key.
            Intent intent = new Intent();
            intent.putExtra("lng", lngText.getText().toString().replace("经度:", ""));
            intent.putExtra("lat", latText.getText().toString().replace("纬度:", ""));
            intent.putExtra("name", nameText.getText().toString().replace("地址:", ""));
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // The search objects are released before super; the polling thread is told to stop here.
        isWhileLoc = false;
        // The polling loop stops at its next check of isWhileLoc, which can be up to one 5-second
        // sleep later.
        choosePoiSearch.destroy();
        chooseGeoCoder.destroy();
        super.onDestroy();
    }

    /**
     * Turns a tap on a search-result marker into a detail search for that place, keyed by its uid.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // The index refers to the result list passed to setData. The detail answer goes to
            // onGetPoiDetailResult, which fills the panel.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            choosePoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poi.uid));


            // Returning true marks the tap as handled.
            return true;
        }
    }
}

package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu Location SDK's LocationClient (no registry serves the SDK, and it reads the
 * phone's GPS and cells). The device here is a setting: the JVM system property "sva.location",
 * "lat,lng" in degrees (BD09LL). Once started the client reports that position to its listeners on
 * the main thread, then again every scan span until stopped; with no (or an unreadable) setting it
 * reports no fix. With an address asked for, the address is that of the nearest place of the map
 * stand-ins' table of places.
 */
public class LocationClient {
    public static final String POSITION_PROPERTY = "sva.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored in this stub, whereas the SDK needs it to reach the phone's location
     * services.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        String setting = System.getProperty(POSITION_PROPERTY);
        String[] parts = setting == null ? new String[0] : setting.split(",");
        if (parts.length != 2) {
            return location;
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return location;
        }
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Any readable setting gives a GPS-type fix with a fixed radius of 10 m, unlike the SDK,
        // whose type and radius follow the source and accuracy of each real fix.
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setRadius(10);
        if (option.isNeedAddress) {
            PoiInfo place = Places.nearest(new LatLng(latitude, longitude));
            location.setAddrStr(place.address);
            location.setCity(place.city);
        }
        return location;
    }
}

/*
 * A started, unbound service that listens to the GPS and network providers from onCreate until
 * onDestroy. It posts every fix on the default EventBus.
 */
package cn.com.dranomex.sva.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.com.dranomex.sva.event.NormalLocationEvent;

import de.greenrobot.event.EventBus;

/**
 * Follows Android's own location providers (GPS and network) while started and posts each fix as a
 * NormalLocationEvent.
 */
public class LocationService extends Service {
    /**
     * Minimum time between updates, in milliseconds. With a minimum distance of 0, a fix can come
     * every 3 s even without moving.
     */
    private static final long MIN_TIME = 3000;
    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            EventBus.getDefault().post(new NormalLocationEvent(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // getProvider gives null on devices without that provider, which is then skipped.
                // Each provider has its own try, so a refusal for one still lets the other start.
                if (locationManager.getProvider(provider) != null) {
                    // No Looper is passed, so callbacks come on the thread running onCreate, which
                    // is the main thread.
                    locationManager.requestLocationUpdates(provider, MIN_TIME, 0, locationListener);
                }
            } catch (SecurityException e) {
                Log.e("LocationService", "no location permission: " + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Without this, the system keeps calling the listener after the service is gone.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only through startService.
        return null;
    }
}

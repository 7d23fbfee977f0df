/*
 * isOPen asks LocationManager about two providers; turnGPSOn only opens the settings screen, so
 * the caller has to check isOPen again once the user comes back.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Whether location is on, and the way to turn it on: apps cannot switch GPS themselves, so the
 * system's location settings are opened for the user.
 */
public class GpsTools {

    /** True when the GPS or the network provider is enabled. */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Network location alone counts as on, so true does not mean that GPS fixes are available.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void turnGPSOn(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

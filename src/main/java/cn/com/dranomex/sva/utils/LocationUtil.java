/*
 * Starts and stops LocationService through a lazily created, app-wide singleton bound to the
 * application's base context.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.content.Intent;

public class LocationUtil {
    private static LocationUtil locationUtil;
    private Context context;
    private Intent intent;
    public static synchronized LocationUtil getInstance() {
        if (locationUtil == null) {
            locationUtil = new LocationUtil(SvaApplication.getInstance().getBaseContext());
        }
        return locationUtil;
    }
    private LocationUtil(Context context){
        this.context=context;
    }
    public void startService(){
        // The Intent is built once and reused, so start and stop always target the same
        // LocationService component. Either method creates it if needed, so either may be called
        // first.
        if (intent==null){
            intent=new Intent(context,LocationService.class);
        }
        context.startService(intent);
    }
    public void stopService(){
        if (intent==null){
            intent=new Intent(context,LocationService.class);
        }
        context.stopService(intent);
    }

}

/*
 * Shows short messages in one app-wide Toast that uses the transient_notification layout.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dranomex.sva.R;

/**
 * Toast显示
 *
 */
public class NewToast {
    /**
     * Created on the first call with that call's context and duration. Later calls only replace
     * its view and show it again, so the first duration stays.
     */
    protected static Toast toast;
    public static void makeText(Context context, String info, int duration){
        // A null context or null text shows nothing. Exceptions while inflating or showing are
        // printed and swallowed.
        if (context!=null && info != null) {
            try {
                View v = LayoutInflater.from(context).inflate(R.layout.transient_notification, null);
                TextView tv = (TextView) v.findViewById(R.id.notifactiontxt);
                tv.setText(info);
                if (toast ==null) {
                    toast = Toast.makeText(context, info, duration);
                }
                toast.setView(v);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static void makeText(Context context, int resId){
        makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, String info){
        makeText(context, info, Toast.LENGTH_SHORT);
    }

    public static void makeText(final String info){
        Context context = SvaApplication.getContext();
        makeText(context, info, Toast.LENGTH_SHORT);
    }

}

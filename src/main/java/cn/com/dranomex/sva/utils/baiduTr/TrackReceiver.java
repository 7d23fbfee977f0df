/*
 * Takes or frees the wake lock it is handed, depending on the broadcast received. Which broadcasts
 * arrive depends on how the receiver is registered.
 */
package cn.com.dranomex.sva.utils.baiduTr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

/**
 * Keeps the CPU awake while the screen is off, so that the trace keeps gathering: the wake lock is
 * taken when the screen goes off and let go when it comes back on or the user unlocks.
 */
public class TrackReceiver extends BroadcastReceiver {
    private final PowerManager.WakeLock wakeLock;

    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The isHeld checks keep the lock held at most once, so one release frees it. A null
            // lock turns both screen cases into no-ops.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            // When screen on and unlock both arrive, the second finds the lock already free and
            // skips release, which would fail on an unheld lock.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if ("com.baidu.trace.action.GPS_STATUS".equals(action)) {
            Log.i("TrackReceiver", "GPS status changed");
        }
    }
}

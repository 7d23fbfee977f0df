package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.model.OnTraceListener;

/**
 * Stand-in for the Baidu Trace SDK's LBSTraceClient (no registry serves the SDK; the service is
 * Baidu's cloud): starting the trace and the gathering report success (0) to the listener on the
 * main thread.
 */
public class LBSTraceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBindServiceCallback(0, "success");
                listener.onStartTraceCallback(0, "success");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(0, "success");
            }
        });
    }

    /**
     * Empty here, so nothing is stopped, unlike the SDK.
     */
    public void stopRealTimeLoc() {
    }
}

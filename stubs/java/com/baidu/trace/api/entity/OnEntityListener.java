package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

/**
 * Stand-in for the Baidu Trace SDK's OnEntityListener (no registry serves the SDK).
 */
public interface OnEntityListener {
    void onReceiveLocation(TraceLocation location);
}

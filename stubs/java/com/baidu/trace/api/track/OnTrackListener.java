package com.baidu.trace.api.track;

/**
 * Stand-in for the Baidu Trace SDK's OnTrackListener (no registry serves the SDK).
 */
public interface OnTrackListener {
    void onLatestPointCallback(LatestPointResponse response);
}

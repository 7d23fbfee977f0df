package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's BDLocationListener (no registry serves the SDK).
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

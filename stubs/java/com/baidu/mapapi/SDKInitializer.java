package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK's SDKInitializer (the SDK is a native, cloud-backed library that no
 * registry serves). The stand-ins need no set-up and work in BD09LL, the only type the app asks for.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}

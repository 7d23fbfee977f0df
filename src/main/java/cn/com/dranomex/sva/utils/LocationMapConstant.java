/*
 * Process-wide static values; all read 0 before the first fix arrives.
 */
package cn.com.dranomex.sva.utils;

/**
 * The latest fix of LocationTool, which the map screens poll.
 */
public class LocationMapConstant {
    public static double latitude;
    public static double longitude;
    public static float radius;
}

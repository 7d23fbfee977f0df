/*
 * Process-wide static values shared across screens; each stays 0 or null until something sets it.
 */
package cn.com.dranomex.sva.utils;

/**
 * The last good position (from the location events the questionnaire screens receive) and the
 * status bar height measured by the main screen.
 */
public class LocationConstant {
    public static double latitude;
    public static double longitude;
    public static String locaaddress;
    public static int statusBarHeight;
}

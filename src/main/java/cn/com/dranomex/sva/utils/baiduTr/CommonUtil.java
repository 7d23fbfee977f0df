/*
 * One check on coordinates from the trace service.
 */
package cn.com.dranomex.sva.utils.baiduTr;

/**
 * Helpers for the trace service's answers.
 */
public class CommonUtil {

    /** True for the 0,0 point that the trace service gives when it has no position. */
    public static boolean isZeroPoint(double latitude, double longitude) {
        // Both values must lie within 1e-8 of zero, so 0.0,0.0 passes and 0.0,0.00001 does not.
        return Math.abs(latitude) < 1e-8 && Math.abs(longitude) < 1e-8;
    }
}

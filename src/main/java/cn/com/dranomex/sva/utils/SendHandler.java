/*
 * Declares a single cancel operation with no arguments or result.
 */
package cn.com.dranomex.sva.utils;

public interface SendHandler {
    void cancel();
}

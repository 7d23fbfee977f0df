/*
 * Declares one no-argument callback, sendStopUp, for implementers to supply.
 */
package cn.com.dranomex.sva.utils;

public interface UploadStopInter {
    void sendStopUp();
}

/*
 * Declares one no-argument callback, sendStartUp, for implementers to supply.
 */
package cn.com.dranomex.sva.utils;

public interface UploadStartInter {
    void sendStartUp();
}

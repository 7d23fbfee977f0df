/*
 * Declares one callback that passes a single int value to its implementer.
 */
package cn.com.dranomex.sva.utils;

public interface  UploadInterface {
    public void sendUploadInt(int dataValue);
}

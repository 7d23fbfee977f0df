/*
 * Carries an upload status code and message, both fixed at construction and read through getters.
 */
package cn.com.dranomex.sva.event;

/**
 * Upload state message; code 2 lets the upload button be used again.
 */
public class UploadEvent {
    private int code;
    private String msg;

    public UploadEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

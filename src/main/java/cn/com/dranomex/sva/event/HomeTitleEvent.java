/*
 * Event carrying one int code, fixed at construction and read through getCode.
 */
package cn.com.dranomex.sva.event;

public class HomeTitleEvent {
    private int code;

    public HomeTitleEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

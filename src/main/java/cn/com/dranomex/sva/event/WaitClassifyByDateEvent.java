/*
 * Event carrying an int classify code, fixed at construction and read through getClassifyCode.
 */
package cn.com.dranomex.sva.event;

public class WaitClassifyByDateEvent {
    private int classifyCode;

    public WaitClassifyByDateEvent(int classifyCode) {
        this.classifyCode = classifyCode;
    }

    public int getClassifyCode() {
        return classifyCode;
    }
}

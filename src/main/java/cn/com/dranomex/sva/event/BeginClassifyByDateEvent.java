/*
 * Event carrying an int classify code, set once in the constructor and read through
 * getClassifyCode.
 */
package cn.com.dranomex.sva.event;

public class BeginClassifyByDateEvent {
    private int classifyCode;

    public BeginClassifyByDateEvent(int classifyCode) {
        this.classifyCode = classifyCode;
    }

    public int getClassifyCode() {
        return classifyCode;
    }
}

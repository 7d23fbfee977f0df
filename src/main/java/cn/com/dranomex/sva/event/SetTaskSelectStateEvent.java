/*
 * Event carrying one int selection state, fixed at construction and read through getState.
 */
package cn.com.dranomex.sva.event;

public class SetTaskSelectStateEvent {
    private int state;

    public SetTaskSelectStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}

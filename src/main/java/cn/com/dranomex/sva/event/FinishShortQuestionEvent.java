/*
 * Event carrying a text message about finishing a short question.
 */
package cn.com.dranomex.sva.event;

public class FinishShortQuestionEvent {
    private String mMsg;

    public FinishShortQuestionEvent(String msg) {
        mMsg = msg;
    }

    /**
     * Defaults the message to an empty string instead of leaving it null.
     */
    public FinishShortQuestionEvent() {
        mMsg = "";
    }

    public String getMsg() {
        return mMsg;
    }
}

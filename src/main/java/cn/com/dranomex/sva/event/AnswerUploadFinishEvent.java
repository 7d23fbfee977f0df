/*
 * Event carrying the single answer whose upload finished.
 */
package cn.com.dranomex.sva.event;

import cn.com.dranomex.sva.bean.AnswerBean;

/**
 * 上传成功事件
 */
public class AnswerUploadFinishEvent {
    AnswerBean answerBean;

    public AnswerUploadFinishEvent(AnswerBean answerBean) {
        this.answerBean = answerBean;
    }

    /**
     * Leaves answerBean null, so getAnswerBean returns null for events built this way.
     */
    public AnswerUploadFinishEvent() {

    }

    public AnswerBean getAnswerBean() {
        return answerBean;
    }
}

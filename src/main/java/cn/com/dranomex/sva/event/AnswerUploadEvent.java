/*
 * Event carrying a list of answers to upload; the list reference is stored and returned as given.
 */
package cn.com.dranomex.sva.event;

import cn.com.dranomex.sva.bean.AnswerBean;

import java.util.List;

/**
 * 回答上传事件
 */
public class AnswerUploadEvent {
    protected List<AnswerBean> answerBeanList;
    public AnswerUploadEvent(List<AnswerBean> answerBeanList) {
        this.answerBeanList = answerBeanList;
    }

    public List<AnswerBean> getAnswerBeanList() {
        return answerBeanList;
    }
}

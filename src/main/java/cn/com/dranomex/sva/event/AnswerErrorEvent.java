package cn.com.dranomex.sva.event;

/**
 * 回答的出错事件
 */
public class AnswerErrorEvent {
}

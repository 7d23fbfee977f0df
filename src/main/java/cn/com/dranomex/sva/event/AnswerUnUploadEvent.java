package cn.com.dranomex.sva.event;

/**
 * 回答的失败事件
 */
public class AnswerUnUploadEvent {
}

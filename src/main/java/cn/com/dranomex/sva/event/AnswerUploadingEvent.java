package cn.com.dranomex.sva.event;

/**
 * 回答上传中事件
 */
public class AnswerUploadingEvent {
}

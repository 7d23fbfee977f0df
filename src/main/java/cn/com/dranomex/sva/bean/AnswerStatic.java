/*
 * Defines int codes from -1 to 5 for the states of a locally stored answer. The class holds only
 * constants, so stored state values can be compared against these names instead of raw numbers.
 */
package cn.com.dranomex.sva.bean;

public class AnswerStatic {

    /**
     * 本地答案已经修改,立即更新
     */
    static  final public int STATE_UPDATE_ERROR = -1;
    /**
     * 本地答案异常(上传没上出来，无法提供数据)
     */
    static  final public int STATE_ERROR = 0;

    /**
     * 本地答案正常但没有上传
     */
    static  final public int STATE_NORMAL = 1;

    /**
     * 本地答案正在排队上传中
     */
    static  final public int STATE_WATE = 2;

    /**
     * 本地答案上传中，等待服务器返回答案是否正确
     */
    static  final public int STATE_UPLOADING = 3;

    /**
     * 本地答案上传完成
     */
    static  final public int STATE_FINISH =4;

    /**
     * 等待删除本地记录
     */
    public static final int STATE_REMOVE = 5;
}

/*
 * Describes a file attached to an answer: the question number, local path, a type code from the
 * TYPE_ constants, the id of the owning answer, the answer object itself and an upload-success
 * flag. When fastjson serializes an instance, the getters marked @JSONField(serialize = false)
 * keep the AnswerBean reference and the upload flag out. Only no, filePath, type and answerId are
 * written to the JSON output.
 */
package cn.com.dranomex.sva.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FileBean {


    /**
     * 文件答案标识
     */

    protected boolean uploadSuccess;
    /**
     *文件表示 的答案实例
     */
    protected AnswerBean answerBean;

    /**
     * 题目no
     */
    private String no;

    /**
     * 文件路径
     */
    private String filePath;

    /**
     * 文件类型
     */
    private int type;

    /**
     * These are the codes for the type field, usually passed to the three-argument constructor.
     * The no-argument constructor leaves type at 0, which matches none of them until setType() is
     * called.
     */
    public static final int TYPE_IMG = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_STATE = 4;
    public static final int TYPE_AUDIOAPI = 5;

    public FileBean() {
    }

    /**
     * Leaves answerId, answerBean and uploadSuccess at their defaults (null, null and false) until
     * they are set separately.
     */
    public FileBean(String no, String filePath, int type) {
        this.no = no;
        this.filePath = filePath;
        this.type = type;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * 答案实例
     */
    private String answerId ;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }


    @JSONField(serialize = false)
    public AnswerBean getAnswerBean() {
        return answerBean;
    }

    public void setAnswerBean(AnswerBean answerBean) {
        this.answerBean = answerBean;
    }


    /**
     * 得到文件标识
     * @return
     */
    @JSONField(serialize = false)
    public boolean isUploadSuccess(){
        return uploadSuccess;
    }

    /**
     * 设置文件标识
     */
    public void setUploadSuccess(boolean uploadSuccess){
        this.uploadSuccess=uploadSuccess;
    }


    @Override
    public String toString() {
     // Unlike the JSON output, this string includes uploadSuccess, so a new instance ends with
     // ",uploadSuccess='false'".
     return  "no='" + no + "',filePath='" + filePath + "',type='" + type + "',answerId='" + answerId + "',uploadSuccess='" + uploadSuccess+"'";
    }


}

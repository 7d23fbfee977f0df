/*
 * Links a question id to its default answer text, so content "a;b" gives the first option "a" and
 * the second "b".
 */
package cn.com.dranomex.sva.bean;

/**
 * Default answer of one question (survey/getDefaultContent): content fills the options in
 * order, separated by ";".
 */
public class DefaultAns {
    private String qid;
    private String content;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

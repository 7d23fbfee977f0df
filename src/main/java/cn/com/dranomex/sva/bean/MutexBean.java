/*
 * Describes which options of another question are switched off, and which are checked, when option
 * no is chosen. All values are text lists to be split on commas.
 */
package cn.com.dranomex.sva.bean;

/**
 * One "outer" mutex rule of an option: choosing option no turns off the listed options of
 * question qid.
 */
public class MutexBean {
    /**
     * Option number, counted from 1, whose choice fires the rule.
     */
    private String no;
    private String qid;
    /**
     * Comma-separated option numbers from 1.
     */
    private String options;
    /**
     * Comma-separated option numbers to check, or empty.
     */
    private String checked;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
}

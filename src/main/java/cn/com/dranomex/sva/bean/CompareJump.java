/*
 * Holds one jump rule. It links an option of the current question to an option of a compared
 * question and names the target question by number and qid. All values are strings. A style field
 * decides whether the jump applies when the option is left unselected or when it is selected. The
 * class only stores the rule and performs no jumping itself.
 */
package cn.com.dranomex.sva.bean;

public class CompareJump {
    private String cur_no;//当前题的题号
    private String compare_no;//点击选项-要看其他题某一选项
    private String cur_qid;
    private String compare_qid;
    private String cur_option_no;
    private String compare_option_no;
    private String jumo_no;
    private String jumo_qid;

    public String getJumo_qid() {
        return jumo_qid;
    }

    public void setJumo_qid(String jumo_qid) {
        this.jumo_qid = jumo_qid;
    }

    public String getJumo_no() {
        return jumo_no;
    }

    public void setJumo_no(String jumo_no) {
        this.jumo_no = jumo_no;
    }

    public String getCompare_no() {
        return compare_no;
    }

    public void setCompare_no(String compare_no) {
        this.compare_no = compare_no;
    }

    public String getCompare_option_no() {
        return compare_option_no;
    }

    public void setCompare_option_no(String compare_option_no) {
        this.compare_option_no = compare_option_no;
    }

    public String getJumo_style() {
        return jumo_style;
    }

    public void setJumo_style(String jumo_style) {
        this.jumo_style = jumo_style;
    }

    public String getCompare_qid() {
        return compare_qid;
    }

    public void setCompare_qid(String compare_qid) {
        this.compare_qid = compare_qid;
    }

    /**
     * Declared after its own getter and setter. That is legal Java, because field position does
     * not affect methods. The flag is kept as text ("0" or "1"), not as an int or boolean.
     */
    private String jumo_style;//是否不选则跳题 1不选跳，0选则跳
    public String getCur_qid() {
        return cur_qid;
    }

    public void setCur_qid(String cur_qid) {
        this.cur_qid = cur_qid;
    }

    public String getCur_no() {
        return cur_no;
    }

    public void setCur_no(String cur_no) {
        this.cur_no = cur_no;
    }

    public String getCur_option_no() {
        return cur_option_no;
    }

    public void setCur_option_no(String cur_option_no) {
        this.cur_option_no = cur_option_no;
    }
}

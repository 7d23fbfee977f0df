/*
 * Plain holder for one fill rule: five strings set and read through getters and setters, with no
 * checks on them.
 */
package cn.com.dranomex.sva.question.vo;

/**
 * A fill rule of a text question (thisQid): option option_no of question qid takes text.
 */
public class Padding {
	private String thisQid;
	private String qid;
	private String no;
	/**
	 * The accessor names follow this field name, underscore included, so renaming the field means
	 * renaming getOption_no and setOption_no as well.
	 */
	private String option_no;
	private String text;

	public String getThisQid() {
		return thisQid;
	}

	public void setThisQid(String thisQid) {
		this.thisQid = thisQid;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getOption_no() {
		return option_no;
	}

	public void setOption_no(String option_no) {
		this.option_no = option_no;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

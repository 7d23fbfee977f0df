/*
 * A saved answer to one question: its id, title, value, type, number, skip flag, titno and a
 * visibility flag. The value field is mapped to the JSON key "answer" through fastjson.
 */
package cn.com.dranomex.sva.question.vo;

import com.alibaba.fastjson.annotation.JSONField;

public class QuestionAnswer {
	private String qid;
	private String title;
	/**
	 * fastjson writes and reads this field under the key "answer" rather than "value".
	 */
	@JSONField(name = "answer")
	private String value;
	private String qtype;
	private String no;
	private boolean isSkip;
	private String titno;
	/**
	 * Starts at 1 unless set. setIsSkip and isSkip likewise start from false.
	 */
	private int isVisble= 1;
	public String getTitno() {
		return titno;
	}
	public void setTitno(String titno) {
		this.titno = titno;
	}
	public int getIsVisble() {
		return isVisble;
	}
	public void setIsVisble(int isVisble) {
		this.isVisble = isVisble;
	}
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getQtype() {
		return qtype;
	}
	public void setQtype(String qtype) {
		this.qtype = qtype;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public boolean isSkip() {
		return isSkip;
	}
	public void setIsSkip(boolean isSkip) {
		this.isSkip = isSkip;
	}
	/**
	 * 方便打印日志
	 */
	@Override
	public String toString() {
		// isVisble is left out of this log string.
		return "isSkip:" + isSkip +";qtype:" +qtype+ ";title:" +title+ ";value:"+value + ";no:"+no + ";qid:" +qid + ";titno:" +titno;
	}
	
}

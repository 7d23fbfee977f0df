/*
 * Stores four strings that link a question, by number and qid, to the current question's qid and
 * number. Only accessors are defined and there is no toString override. Printing an instance shows
 * Object's default class name and hash.
 */
package cn.com.dranomex.sva.bean;

public class KsTableLogic {
	private String ksNo;
	private String ksQid;
	private String ksthisQid;
	private String nowNo;
	public String getKsNo() {
		return ksNo;
	}
	public void setKsNo(String ksNo) {
		this.ksNo = ksNo;
	}
	public String getKsQid() {
		return ksQid;
	}
	public void setKsQid(String ksQid) {
		this.ksQid = ksQid;
	}
	public String getKsthisQid() {
		return ksthisQid;
	}
	public void setKsthisQid(String ksthisQid) {
		this.ksthisQid = ksthisQid;
	}
	public String getNowNo() {
		return nowNo;
	}
	public void setNowNo(String nowNo) {
		this.nowNo = nowNo;
	}
	
	
}

/*
 * Stores the number, option number and qid of one referenced question, as strings, together with
 * the qid of the question it belongs to. It is a plain holder with accessors and a one-line
 * toString.
 */
package cn.com.dranomex.sva.bean;

public class AssociationDisplay {
	private String miNo;
	private String miOption_no;
	private String miQid;
	
	private String thisQid;
	
	public String getThisQid() {
		return thisQid;
	}
	public void setThisQid(String thisQid) {
		this.thisQid = thisQid;
	}
	
	public String getMiNo() {
		return miNo;
	}
	public void setMiNo(String miNo) {
		this.miNo = miNo;
	}
	public String getMiQid() {
		return miQid;
	}
	public void setMiQid(String miQid) {
		this.miQid = miQid;
	}
	public String getMiOption_no() {
		return miOption_no;
	}
	public void setMiOption_no(String miOption_no) {
		this.miOption_no = miOption_no;
	}
	@Override
	public String toString() {
		// Fields are separated by commas in the order no, options, qid, thisQid, for example
		// "no:2,options:1,qid:7,thisQid:9".
		return "no:"+miNo+",options:"+miOption_no+",qid:"+miQid+",thisQid:"+thisQid;
	}
	
	
}

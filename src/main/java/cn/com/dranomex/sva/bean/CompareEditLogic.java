/*
 * Describes one comparison rule. It links the question holding an editable control to the question
 * holding the finished text view, each identified by number and qid, and adds the entered content
 * and a comparison type. Every value, including the type code, is stored as a string such as "2",
 * not an int. The class only stores these values and evaluates nothing itself.
 */
package cn.com.dranomex.sva.bean;

public class CompareEditLogic {
	/**
	 * 可编辑的控件所在题的题目
	 */
	private String compareNo; //所在的 no
	/**
	 * 可编辑的控件所在题的题目
	 */
	private String compareQid;//所在的qid
	
	/**
	 * 编辑完成的textview所在的 题号
	 */
	private String comparethisNo;//所属的no
	
	/**
	 * 编辑完成的textview所在的 qid
	 */
	private String comparethisQid;//所属的qid
	
	/**
	 * 填写的内容
	 */
	private String options;
	
	
	/**
	 * 逻辑对应的 yesorno类型
	 */
	private String type;//【0等于 1等于 2大于 3小于 4大于等于 5小于等于】
	public String getCompareNo() {
		return compareNo;
	}
	public void setCompareNo(String compareNo) {
		this.compareNo = compareNo;
	}
	public String getCompareQid() {
		return compareQid;
	}
	public void setCompareQid(String compareQid) {
		this.compareQid = compareQid;
	}
	public String getComparethisQid() {
		return comparethisQid;
	}
	public void setComparethisQid(String comparethisQid) {
		this.comparethisQid = comparethisQid;
	}
	public String getComparethisNo() {
		return comparethisNo;
	}
	public void setComparethisNo(String comparethisNo) {
		this.comparethisNo = comparethisNo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOptions() {
		return options;
	}
	public void setOptions(String options) {
		this.options = options;
	}
	
	
}

package cn.com.dranomex.sva.question.vo;

/**
 * Rule attached to a question. Every field is a string, including ruNum.
 */
public class Rules {
	
	private String ruNo;
	private String ruType;
	private String ruVal;
	private String ruNum;
	private String ruReg;
	private String ruTip;
	private String ruQid;
	/**
	 * @return the ruQid
	 */
	public String getRuQid() {
		return ruQid;
	}
	/**
	 * @param ruQid the ruQid to set
	 */
	public void setRuQid(String ruQid) {
		this.ruQid = ruQid;
	}
	/**
	 * @return the ruNo
	 */
	public String getRuNo() {
		return ruNo;
	}
	/**
	 * @param ruNo the ruNo to set
	 */
	public void setRuNo(String ruNo) {
		this.ruNo = ruNo;
	}
	/**
	 * @return the ruType
	 */
	public String getRuType() {
		return ruType;
	}
	/**
	 * @param ruType the ruType to set
	 */
	public void setRuType(String ruType) {
		this.ruType = ruType;
	}
	/**
	 * @return the ruVal
	 */
	public String getRuVal() {
		return ruVal;
	}
	/**
	 * @param ruVal the ruVal to set
	 */
	public void setRuVal(String ruVal) {
		this.ruVal = ruVal;
	}
	/**
	 * @return the ruNum
	 */
	public String getRuNum() {
		return ruNum;
	}
	/**
	 * @param ruNum the ruNum to set
	 */
	public void setRuNum(String ruNum) {
		this.ruNum = ruNum;
	}
	/**
	 * @return the ruReg
	 */
	public String getRuReg() {
		return ruReg;
	}
	/**
	 * @param ruReg the ruReg to set
	 */
	public void setRuReg(String ruReg) {
		this.ruReg = ruReg;
	}
	/**
	 * @return the ruTip
	 */
	public String getRuTip() {
		return ruTip;
	}
	/**
	 * @param ruTip the ruTip to set
	 */
	public void setRuTip(String ruTip) {
		this.ruTip = ruTip;
	}
	/**
	 * Joins the fields with ";" in declaration order, with ruQid last. Fields that are null show
	 * as "null".
	 */
	@Override
	public String toString() {
		return ruNo+";"+ruType+";"+ruVal+";"+ruNum+";"+ruReg+";"+ruTip+";"+ruQid;
	}
}

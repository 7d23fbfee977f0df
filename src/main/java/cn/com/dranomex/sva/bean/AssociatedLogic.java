/*
 * Carries one linked-logic record that ties the current question and its option to another
 * question, each named by number and qid. It also keeps a check flag. Every value is a string, so
 * the flag holds the text "0" or "1", not an int.
 */
package cn.com.dranomex.sva.bean;

public class AssociatedLogic {
	private String assNo;//关联逻辑的那道题  如0.1
	private String assQid;//关联逻辑题的qid 如 6935
	private String assOption_no;//当前题的 选项
	private String assthisQid;//当前题的 qid
	private String is_check; //0代表没选，1代表选了。
	private String nowNo;//当前题号
	public String getNowNo() {
		return nowNo;
	}
	public void setNowNo(String nowNo) {
		this.nowNo = nowNo;
	}
	public String getIs_check() {
		return is_check;
	}
	public void setIs_check(String is_check) {
		this.is_check = is_check;
	}
	public String getAssNo() {
		return assNo;
	}
	public void setAssNo(String assNo) {
		this.assNo = assNo;
	}
	public String getAssQid() {
		return assQid;
	}
	public void setAssQid(String assQid) {
		this.assQid = assQid;
	}
	public String getAssOption_no() {
		return assOption_no;
	}
	public void setAssOption_no(String assOption_no) {
		this.assOption_no = assOption_no;
	}
	public String getAssthisQid() {
		return assthisQid;
	}
	public void setAssthisQid(String assthisQid) {
		this.assthisQid = assthisQid;
	}
	@Override
	public String toString() {
		// Each field goes on its own line as "name:value;". A record with assNo "0.1" therefore
		// starts with "assNo:0.1;" and then a newline. Null fields print as "null".
		return "assNo:" + assNo + ";\nassQid:" + assQid + ";\nassOption_no:"
				+ assOption_no + ";\nassthisQid:" + assthisQid + ";\nis_check:"
				+ is_check + ";\nnowNo:" + nowNo+";\n";
	}
	
	
}

/*
 * Data holder for one answer option. Its String fields are stored and returned as given. A private
 * other map starts empty, and otherData comes from OtherData. toString covers qoId, title, no,
 * action, skip, img, imgs, textbox and otherData, leaving out width, titno and other.
 */
package cn.com.dranomex.sva.question.vo;

import java.util.HashMap;
import java.util.Map;

public class Option extends OtherData{
	private String qoId;
	private String title;
	private String no;
	private String action;
	private String skip;
	private String img;
	/**
	 * A single String holding several image addresses separated by commas. Splitting it is up to
	 * the caller.
	 */
	private String imgs;  //图片显示地址，用逗号隔开
 
	private String textbox;
	private String width;  //作答的宽度
	private String titno;  //title综合NO
	private Map<String, Object> other = new HashMap<String, Object>();
	public String getTitno() {
		return titno;
	}
	public void setTitno(String titno) {
		this.titno = titno;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getImgs(){
		return imgs;
	}
	public void setImgs(String imgs){
		this.imgs=imgs;
	}	
	public String getQoId() {
		return qoId;
	}
	public void setQoId(String qoId) {
		this.qoId = qoId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getSkip() {
		return skip;
	}
	public void setSkip(String skip) {
		this.skip = skip;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getTextbox() {
		return textbox;
	}
	public void setTextbox(String textbox) {
		this.textbox = textbox;
	}

	@Override
	public String toString() {
		// Calls otherData.toString(), so otherData must be non-null whenever an Option is printed.
		return "Option{" +
				"qoId='" + qoId + '\'' +
				", title='" + title + '\'' +
				", no='" + no + '\'' +
				", action=" + action +
				", skip='" + skip + '\'' +
				", img=" + img +
				", imgs='" + imgs + '\'' +
				", textbox='" + textbox + '\'' +
				", OtherData='" + otherData.toString() + '\'' +
				'}';
	}
}

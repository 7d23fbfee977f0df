/*
 * Describes one question: its identifiers, title, type, flags and options, plus the feature rules
 * kept as unparsed text. Values with no field go to the inherited otherData map, and getData reads
 * the "data" entry from there, so that entry is only available after the map has been filled.
 * Apart from getData every member is a plain field with its getter and setter.
 */
package cn.com.dranomex.sva.question.vo;

import java.util.List;

/**
 * One question of a questionnaire. Keys with no field here, such as "data", stay in otherData.
 */
public class Question extends OtherData {
	private String qid;
	private String no;
	private String title;
	/**
	 * Question type, e.g. "q_radio", "q_check", "q_text".
	 */
	private String qTypeId;
	/**
	 * A primitive, so a question whose value was never set reads as not required.
	 */
	private boolean required;
	/**
	 * JSON text of extra rules ("style", "relate_show", "batch_show", ...).
	 */
	private String feature;
	private String isDown;
	private String imglist;
	private String action;
	private String skip;
	/**
	 * "1" shows the options in random order.
	 */
	private String sortStyle;
	/**
	 * Null until set.
	 */
	private List<Option> options;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The accessors put a lowercase q after get and set (getqTypeId, setqTypeId), matching the
	 * field qTypeId; keep this form if the field is renamed.
	 */
	public String getqTypeId() {
		return qTypeId;
	}

	public void setqTypeId(String qTypeId) {
		this.qTypeId = qTypeId;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getIsDown() {
		return isDown;
	}

	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}

	public String getImglist() {
		return imglist;
	}

	public void setImglist(String imglist) {
		this.imglist = imglist;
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

	public String getSortStyle() {
		return sortStyle;
	}

	public void setSortStyle(String sortStyle) {
		this.sortStyle = sortStyle;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	/**
	 * Casts the stored value to String: this returns null when the key is absent and throws
	 * ClassCastException when the value is of another type, such as a parsed JSON object.
	 */
	public String getData() {
		return (String) otherData.get("data");
	}
}

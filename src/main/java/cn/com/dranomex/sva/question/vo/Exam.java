/*
 * Holds a questionnaire's title, version and question list; any other key of the same JSON object
 * lands in the otherData map inherited from OtherData.
 */
package cn.com.dranomex.sva.question.vo;

import java.util.List;

/**
 * A questionnaire as survey/getQuestion sends it.
 */
public class Exam extends OtherData {
	private String title;
	private String version;
	/**
	 * Null until set; the setter keeps the list it is given, not a copy.
	 */
	private List<Question> questions;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}
}

/*
 * Pairs a question number with a numeric income answer; a plain value holder with no logic.
 */
package cn.com.dranomex.sva.question.vo;

/**
 * One income answer, by question number.
 */
public class OneIncome {
	private String questionNo;
	/**
	 * A primitive float: it reads 0 when never set, and large amounts keep only about seven
	 * significant digits.
	 */
	private float number;

	public String getQuestionNo() {
		return questionNo;
	}

	public void setQuestionNo(String questionNo) {
		this.questionNo = questionNo;
	}

	public float getNumber() {
		return number;
	}

	public void setNumber(float number) {
		this.number = number;
	}
}

/*
 * Gathers one answer sheet: answer lists per question, the identifiers pid, qid, tid and ukey, the
 * site data, and the start and end times. Getters and setters are its only members, so it adds no
 * checks of its own.
 */
package cn.com.dranomex.sva.question.vo;

import java.util.List;

/**
 * The answers of one run of a questionnaire; saved and uploaded as JSON (answer_data), so
 * the field names are the keys the server reads.
 */
public class TempAnswers {
	/**
	 * One list per question, in question order.
	 */
	private List<List<QuestionAnswer>> answers;
	/**
	 * pid and qid are Integer and may be null, while tid is an int that reads 0 when never set.
	 */
	private Integer pid;
	private Integer qid;
	private int tid;
	private String ukey;
	private String siteName;
	/**
	 * The underscore field names (site_id, begin_time, end_time) carry into their accessor names,
	 * so renaming a field also renames its getter and setter.
	 */
	private String site_id;
	/**
	 * Epoch seconds.
	 */
	private int begin_time;
	/**
	 * Epoch seconds.
	 */
	private int end_time;

	public List<List<QuestionAnswer>> getAnswers() {
		return answers;
	}

	/**
	 * The outer list is kept as given, so a change made to it later shows up in this object.
	 */
	public void setAnswers(List<List<QuestionAnswer>> answers) {
		this.answers = answers;
	}

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public Integer getQid() {
		return qid;
	}

	public void setQid(Integer qid) {
		this.qid = qid;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getUkey() {
		return ukey;
	}

	public void setUkey(String ukey) {
		this.ukey = ukey;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public int getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(int begin_time) {
		this.begin_time = begin_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}
}

/*
 * Gives each subclass a map of its own, filled through addOtherData and read back by subclasses
 * such as Question.getData.
 */
package cn.com.dranomex.sva.question.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the JSON keys that have no field of their own (VoExtraProcessor puts them here).
 */
public class OtherData {
	/**
	 * Created with each object, so getOtherData never returns null.
	 */
	protected Map<String, Object> otherData = new HashMap<String, Object>();

	public Map<String, Object> getOtherData() {
		return otherData;
	}

	public void addOtherData(String key, Object value) {
		// A repeated key replaces the earlier value.
		otherData.put(key, value);
	}
}

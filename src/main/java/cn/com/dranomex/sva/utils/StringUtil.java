/*
 * Strips every leading and trailing comma recursively, one per call; for example, ",,a,b," becomes
 * "a,b".
 */
package cn.com.dranomex.sva.utils;

public class StringUtil {

	public static String trimOne(String str) {
		if (str.startsWith(",")) {
			return trimOne(new String(new StringBuffer(str).deleteCharAt(0)));
		}
		if (str.endsWith(",")) {
			return trimOne(new String(new StringBuffer(str).deleteCharAt(str
					.length() - 1)));
		}
		return str;
	}
}

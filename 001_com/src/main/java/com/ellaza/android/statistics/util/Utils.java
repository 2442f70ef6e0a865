/*
 * String checks for statistics code: isEmpty counts only null or zero length as empty, while
 * isNull also counts text that is all whitespace.
 */
package com.ellaza.android.statistics.util;

/**
 * 统计用的字符串工具
 */
public class Utils {

	/** null or "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null, "" or only blanks */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}
}

package com.ellaza.android.machine;

/**
 * 字符串操作器
 */
public class StringOperator {
	
	/**
	 * <p>String is null or "".</p>
	 * 
	 * @param s_string the string to check
	 * @return true if it is null or ""
	 */
	public static boolean isNullOrEmpty (String s_string){
		// Only the exact empty string counts; a string of spaces is not empty here, use
		// isNullOrEmptyOrSpace for that.
		return s_string==null||"".equals(s_string);
	}
	
	/**
	 * <p>String is null or "" or " ".</p>
	 * 
	 * @param s_string the string to check
	 * @return true if it is null, "" or only whitespace
	 */
	public static boolean isNullOrEmptyOrSpace (String s_string){
		// Trimming makes a string of only whitespace count as empty, so "  " returns true.
		return s_string==null||"".equals(s_string.trim());
	}
}

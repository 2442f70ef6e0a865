/*
 * Parses a decimal string to a double, giving 0.0 for null, empty or unparseable input.
 */
package com.ellaza.yijia.android.ExternalInvoke;

public class MapUtils {
	public static double str2Double(String str) {
		double retval = 0.0;
		try {
			if (str != null && (!"".equals(str))) {
				retval = Double.parseDouble(str);
			}
		} catch (Exception ex) {
		}
		return retval;
	}
}

/*
 * Joins strings with commas, e.g. [a, b, c] gives "a,b,c"; an empty list gives null rather than an
 * empty string.
 */
package com.ellaza.android.teamlocation.utils;

import java.util.ArrayList;

public class Utils {
	/**
	 * 将链表字符串转化为","分割开来的字符串, 链表为空时返回null
	 */
	public static String List2String(ArrayList<String> aPhoneNum)
	{
		if (aPhoneNum.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < aPhoneNum.size(); i++) {
				if (i == 0)
					sb.append(aPhoneNum.get(i));
				else
					sb.append("," + aPhoneNum.get(i));
			}
			return sb.toString();
		} else
			return null;
	}
}

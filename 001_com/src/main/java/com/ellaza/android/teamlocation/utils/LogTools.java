/*
 * Writes debug messages to logcat under the tag AHD while isDebug is true.
 */
package com.ellaza.android.teamlocation.utils;

import android.util.Log;

public class LogTools {

	private static final boolean isDebug = true;

	/**
	 * 输出调试日志
	 */
	public static void d(String msg) {
		if (isDebug) {
			Log.d("AHD", msg);
		}
	}
}
